package com.Bralenor.models;

import java.util.ArrayList;

/** The payment offers section of the offers screen. */
public class PaymentOfferModel {
    public String title;
    public String subTitle;
    public ArrayList<OffersResponseData> data;
}
