package com.Bralenor.models;

/**
 * The answer to an order submission: the confirmed order. (The payment half adds
 * initiateOrderPaymentResponse, the gateway's answer, with its payment model.)
 */
public class SubmitOrderModel extends BaseResponseModel {
    public ConfirmOrderModel confirmOrderBatchResponse;
}
