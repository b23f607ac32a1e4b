package com.Bralenor.interfaces;

import com.Bralenor.models.payment.PaymentWebResponse;

/** The wallet sheet's steps (link, link OTP, submit) with the server's answer, or cancelled. */
public interface PaytmSheetListener {
    void onResult(String callBackAction, PaymentWebResponse paymentResponse);

    void onCancel();
}
