/*
 * Response model pairing deal offers with payment offers in one payload.
 */
package com.Bralenor.models;

public class PaymentEdvOfferModel extends BaseResponseModel {
    public EdvOfferModel deals;
    public PaymentOfferModel paymentOffers;
}
