package com.Bralenor.viewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.Bralenor.Constants;
import com.Bralenor.models.payment.PaymentWebResponse;
import com.Bralenor.models.payment.PaytmUPIResponse;
import com.Bralenor.models.payment.PaytmUPIStatusResponse;
import com.Bralenor.models.payment.UnifiedWebResponse;
import com.Bralenor.payment.PaymentCalls;
import com.Bralenor.rest.API;
import com.Bralenor.utils.Util;
import com.google.gson.JsonObject;

import java.util.HashMap;

/**
 * The UPI screen's calls: start the UPI transaction, then learn whether the UPI app paid (the
 * unified poll, or the gateway's status through the status request the app's server gives), and
 * the order's state once the gateway has answered.
 */
public class UpiPaymentViewModel extends ViewModel {

    public LiveData<PaytmUPIResponse> initiatePaytmUpi(PaymentWebResponse.PaytmUpiPayload payload, String url) {
        return PaymentCalls.enqueue(API.getApiService(false, false).initiateUpi(payload, Util.getHeaders(null, true), url),
                PaytmUPIResponse.class);
    }

    public LiveData<UnifiedWebResponse> getTransactionStatus(String url) {
        return PaymentCalls.enqueue(API.getApiService(false, false).getTransactionStatus(Util.getHeaders(null, true), url),
                UnifiedWebResponse.class);
    }

    /** The gateway's status URL and the form to post to it, for this transaction. */
    public LiveData<PaymentWebResponse> getPaytmStatusRequest(String mid, String orderId, String orderAmount, String mercUnqRef) {
        JsonObject body = new JsonObject();
        body.addProperty("mid", mid);
        body.addProperty("orderId", orderId);
        body.addProperty("orderAmount", orderAmount);
        body.addProperty("mercUnqRef", mercUnqRef);
        return PaymentCalls.enqueue(API.getApiService(false, false).postPayment(body, Util.getHeaders(null, true),
                Constants.paytmPgVerifyUrl.replace("xxx", orderId == null ? "" : orderId)), PaymentWebResponse.class);
    }

    public LiveData<PaytmUPIStatusResponse> getPaytmStatus(String url, HashMap<String, String> request) {
        return PaymentCalls.enqueue(API.getApiService(false, false).getUpiStatus(request, Util.getHeaders(null, false), url),
                PaytmUPIStatusResponse.class);
    }

    /** Submits the UPI payment for the order; "THANKYOU" once the gateway has it paid. */
    public LiveData<PaymentWebResponse> getOrderStatus(String mid, String orderId, String orderAmount, String mercUnqRef, String orderTransactionId) {
        JsonObject body = new JsonObject();
        body.addProperty("mid", mid);
        body.addProperty("orderId", orderId);
        body.addProperty("orderAmount", orderAmount);
        body.addProperty("mercUnqRef", mercUnqRef);
        body.addProperty("orderTransactionId", orderTransactionId);
        return PaymentCalls.enqueue(API.getApiService(false, false).postPayment(body, Util.getHeaders(null, true), Constants.paytmPgSubmitUrl),
                PaymentWebResponse.class);
    }
}
