/*
 * Response model for the last payment option: URL, option, blocked flag and last card details.
 */
package com.Bralenor.models.payment;

import com.Bralenor.models.BaseResponseModel;

public class BaseLastPaymentOption extends BaseResponseModel {
    public String paymentUrl;
    public PaymentOptions paymentOption;
    public boolean isPaymentOptionBlocked;
    public Cards lastUsedCardDetails;
}
