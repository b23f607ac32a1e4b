/*
 * Fetches the payment options in the background and keeps the answer in a static field that every
 * instance shares. refresh clears that field first, and only the newest request's callback may
 * write it, so readers see either null or the latest answer.
 */
package com.Bralenor.repository;

import android.content.Context;

import com.Bralenor.Constants;
import com.Bralenor.models.payment.PaymentOptions;
import com.Bralenor.models.payment.PaymentOptionsResponse;
import com.Bralenor.rest.API;
import com.Bralenor.utils.Util;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The payment options kept for the session: refresh() fetches them again (the cart does after
 * each change of its last payment option); until they arrive the screens fetch them themselves.
 */
public class PaymentRepository {
    public static PaymentOptionsResponse cachedPaymentOptions;
    public static List<PaymentOptions> cashCardOptions;

    /**
     * The call that the most recent refresh sent; callbacks compare their own call against it to
     * drop stale answers.
     */
    private static Call<PaymentOptionsResponse> latestRequest;

    private final Context context;

    public PaymentRepository(Context context) {
        this.context = context;
    }

    public void refresh(boolean orderForSomeoneElse) {
        // Cleared before sending, so anyone reading during the fetch gets null rather than options
        // for the previous flag.
        cachedPaymentOptions = null;
        // With orderForSomeoneElse true, "yyy" in the URL becomes "true".
        String url = Constants.paymentOptionsV4Url.replace("xxx", "android").replace("yyy", String.valueOf(orderForSomeoneElse));
        final Call<PaymentOptionsResponse> request = API.getApiService(false, false).getPaymentOptions(Util.getHeaders(null, true), url);
        latestRequest = request;
        request.enqueue(new Callback<PaymentOptionsResponse>() {
            @Override
            public void onResponse(Call<PaymentOptionsResponse> call, Response<PaymentOptionsResponse> response) {
                // If refresh runs twice, the first call's late answer stops here and cannot
                // overwrite the newer one.
                if (request != latestRequest) return;
                if (response.isSuccessful() && response.body() != null) cachedPaymentOptions = response.body();
            }

            @Override
            public void onFailure(Call<PaymentOptionsResponse> call, Throwable t) {
                if (request != latestRequest) return;
                cachedPaymentOptions = null;
            }
        });
    }
}
