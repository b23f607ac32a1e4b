package com.Bralenor.rest;

import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.utils.DominosLog;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A callback that hands a 2xx response to onSuccess; a non-2xx response goes to onError with the
 * server's error body read as a BaseResponseModel (null when there is none or it is unreadable),
 * and a failed call goes to onError(null). A cancelled call reports nothing.
 */
public abstract class ResponseCallback<T> implements Callback<T> {

    protected final Call<T> call;

    public ResponseCallback(Call<T> call) {
        this.call = call;
    }

    public abstract void onSuccess(Response<T> response);

    public abstract void onError(BaseResponseModel baseResponseModel);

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
        } catch (Exception e) {
            DominosLog.log(ResponseCallback.class.getSimpleName(), e.getMessage());
        }
        onError(error);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (call.isCanceled()) {
            return;
        }
        DominosLog.log(ResponseCallback.class.getSimpleName(), t.getMessage());
        onError(null);
    }
}
