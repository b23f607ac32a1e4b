package com.Bralenor.interfaces;

import com.google.gson.JsonObject;

/** A card sheet's answer: pay with this request (and whether to save the card), or cancelled. */
public interface PaymentCallback {
    void onSubmit(String value, JsonObject paymentRequest, boolean isSaveCard, String edvPrice);

    void cancel();
}
