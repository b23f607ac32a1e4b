package com.Bralenor.rest;

import com.Bralenor.models.ErrorResponseModel;
import com.Bralenor.utils.DominosLog;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A callback that hands a 2xx response to onSuccess and anything else to onError as an
 * ErrorResponseModel: the server's error body when it has one, else a model with status "error"
 * and no errors list (a failed or unreadable call). A cancelled call reports nothing.
 */
public abstract class ErrorHandlingCallback<T> implements Callback<T> {

    protected final Call<T> call;

    public ErrorHandlingCallback(Call<T> call) {
        this.call = call;
    }

    public abstract void onSuccess(Response<T> response);

    public abstract void onError(ErrorResponseModel errorResponseModel);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response);
            return;
        }
        ErrorResponseModel error = null;
        try {
            if (response.errorBody() != null) {
                error = new Gson().fromJson(response.errorBody().charStream(), ErrorResponseModel.class);
            }
        } catch (Exception e) {
            DominosLog.log(ErrorHandlingCallback.class.getSimpleName(), e.getMessage());
        }
        if (error == null) {
            error = new ErrorResponseModel();
            error.status = "error";
        }
        onError(error);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (call.isCanceled()) {
            return;
        }
        DominosLog.log(ErrorHandlingCallback.class.getSimpleName(), t.getMessage());
        ErrorResponseModel error = new ErrorResponseModel();
        error.status = "error";
        onError(error);
    }
}
