package com.Bralenor.interfaces;

import com.google.gson.JsonObject;

/** A payment sheet's answer: submit the order with this payment, or cancelled. */
public interface PaymentSheetCallback {
    void onSubmit(String value, JsonObject paymentRequest);

    void cancel();
}
