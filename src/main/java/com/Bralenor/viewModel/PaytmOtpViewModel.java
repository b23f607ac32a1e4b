/*
 * Runs the two requests of wallet OTP linking: sendOtp posts the mobile number to paytmLinkUrl,
 * and verifyOtp posts the number, the OTP the user typed and the send's state to paytmVerifyUrl.
 * Both go through PaymentCalls.enqueue, which returns a LiveData of the named response class.
 */
package com.Bralenor.viewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.Bralenor.Constants;
import com.Bralenor.models.payment.PaytmResponseModel;
import com.Bralenor.models.payment.PaytmVerifyResponse;
import com.Bralenor.payment.PaymentCalls;
import com.Bralenor.rest.API;
import com.Bralenor.utils.Util;
import com.google.gson.JsonObject;

/** The OTP that verifies the user's number for saved cards: send, then verify with the state the send gave. */
public class PaytmOtpViewModel extends ViewModel {

    public LiveData<PaytmResponseModel> sendOtp(String mobile) {
        JsonObject body = new JsonObject();
        body.addProperty("mobile", mobile);
        return PaymentCalls.enqueue(API.getApiService(false, false).sendPaymentOtp(body, Util.getHeaders(null, true), Constants.paytmLinkUrl),
                PaytmResponseModel.class);
    }

    /**
     * The mobile passed here should match the one given to sendOtp.
     */
    public LiveData<PaytmVerifyResponse> verifyOtp(String mobile, String otp, String state) {
        JsonObject body = new JsonObject();
        body.addProperty("mobile", mobile);
        body.addProperty("otp", otp);
        // Gson writes a null state as JSON null rather than leaving the key out.
        body.addProperty("state", state);
        return PaymentCalls.enqueue(API.getApiService(false, false).verifyPaymentOtp(body, Util.getHeaders(null, true), Constants.paytmVerifyUrl),
                PaytmVerifyResponse.class);
    }
}
