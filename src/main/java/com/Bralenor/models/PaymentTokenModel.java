/*
 * Response model holding a payment token and its payment request URL.
 */
package com.Bralenor.models;

public class PaymentTokenModel extends BaseResponseModel {
    public String token;
    public String payment_request_url;
}
