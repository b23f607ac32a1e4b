package com.Bralenor.models;

/**
 * The answer to an order submission: the confirmed order and, for an online payment, the
 * gateway's answer (initiateOrderPaymentResponse).
 */
public class SubmitOrderModel extends BaseResponseModel {
    public ConfirmOrderModel confirmOrderBatchResponse;
    public com.Bralenor.models.payment.PaymentWebResponse initiateOrderPaymentResponse;
}
