package com.Bralenor.payment;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.Bralenor.utils.DominosLog;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs a payment call and posts its answer: the body, or for an error status the server's error
 * body read as the same answer type (status "error", displayMsg, header, errors), or null when
 * the call failed.
 */
public final class PaymentCalls {
    private PaymentCalls() {
    }

    public static <T> LiveData<T> enqueue(Call<T> call, final Class<T> type) {
        final MutableLiveData<T> result = new MutableLiveData<>();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful()) {
                    result.postValue(response.body());
                    return;
                }
                T error = null;
                try {
                    if (response.errorBody() != null) {
                        error = new Gson().fromJson(response.errorBody().charStream(), type);
                    }
                } catch (Exception e) {
                    DominosLog.log(PaymentCalls.class.getSimpleName(), e.getMessage());
                }
                result.postValue(error);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                DominosLog.log(PaymentCalls.class.getSimpleName(), t.getMessage());
                result.postValue(null);
            }
        });
        return result;
    }
}
