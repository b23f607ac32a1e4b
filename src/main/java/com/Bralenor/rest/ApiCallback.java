package com.Bralenor.rest;

import com.Bralenor.models.BaseResponseModel;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit callback that hands a successful answer to onSuccess and an error answer (or a
 * failed call) to onError, read as a BaseResponseModel where the body allows.
 */
public abstract class ApiCallback<T> implements Callback<T> {
    protected final Call<T> call;

    public ApiCallback(Call<T> call) {
        this.call = call;
    }

    public abstract void onSuccess(Response<T> response);

    public abstract void onError(BaseResponseModel errorResponse);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response);
            return;
        }
        BaseResponseModel error = null;
        try {
            if (response.errorBody() != null) {
                error = new Gson().fromJson(response.errorBody().charStream(), BaseResponseModel.class);
            }
        } catch (Exception ignored) {
            // an unreadable error body gives a null error
        }
        onError(error);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onError(null);
    }
}
