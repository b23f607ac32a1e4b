package com.Bralenor.models.payment;

import com.Bralenor.models.BaseResponseModel;

import java.util.ArrayList;

/** The payment options of the cart: the saved-cards entry, the wallets and the other methods. */
public class PaymentOptionsResponse extends BaseResponseModel {
    public PaymentOptions savedCards;
    public ArrayList<PaymentOptions> wallet;
    public ArrayList<PaymentOptions> payment;
}
