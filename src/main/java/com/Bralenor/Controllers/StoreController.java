package com.Bralenor.Controllers;

import com.Bralenor.Constants;
import com.Bralenor.MyApplication;
import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.BaseStoreResponse;
import com.Bralenor.rest.API;
import com.Bralenor.rest.ResponseCallback;
import com.Bralenor.utils.Util;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Store lookups for the screens.
 */
public class StoreController {

    /** Told the store answer (onSuccess, a BaseStoreResponse) or why there is none (onError). */
    public interface StoreCallback {
        void onSuccess(Object result);

        /** error: the server's error body, null when the call failed; msg: its message, if any. */
        void onError(BaseResponseModel error, String url, String msg);
    }

    /**
     * Asks the server for the store that delivers to the point (Constants.nearestStoreUrl). A
     * store in the answer goes to onSuccess; an answer without one, or a failed call, to onError.
     */
    public void getNearestStore(double latitude, double longitude, StoreCallback callback) {
        final String url = Constants.nearestStoreUrl + "?latitude=" + latitude + "&longitude=" + longitude;
        Call<BaseStoreResponse> call = API.getApiService(false, false).getNearestStore(Util.getHeaders(null, false), url);
        call.enqueue(new ResponseCallback<BaseStoreResponse>(call) {
            @Override
            public void onSuccess(Response<BaseStoreResponse> response) {
                BaseStoreResponse body = response.body();
                if (body != null && body.data != null) {
                    callback.onSuccess(body);
                } else {
                    callback.onError(body, url, body != null ? body.displayMsg : null);
                }
            }

            @Override
            public void onError(BaseResponseModel baseResponseModel) {
                callback.onError(baseResponseModel, url, baseResponseModel != null ? baseResponseModel.displayMsg : null);
            }
        });
    }

    /**
     * Location permission was just granted: the device location now decides the store, so an
     * IP-based location answer that has not been handled yet is no longer applied.
     */
    public void onLocationPermissionGranted() {
        MyApplication.getInstance().ipLocationHandled = true;
    }

    /** A store's details with its time slots (url: Constants.storeTimeSlotsUrl with the store id). */
    public void fetchStoreDetails(String url, com.google.gson.JsonObject body, java.util.Map<String, String> headers, StoreCallback callback) {
        Call<BaseStoreResponse> call = API.getApiService(false, false).getNearestStore(Util.getHeaders(headers, false), url);
        call.enqueue(new ResponseCallback<BaseStoreResponse>(call) {
            @Override
            public void onSuccess(Response<BaseStoreResponse> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onError(BaseResponseModel error) {
                callback.onError(error, url, error != null ? error.displayMsg : null);
            }
        });
    }

    /** A pick-up store with its stations' time slots (url: Constants.storeStationTimeSlotsUrl). */
    public void getPickupStore(String url, com.google.gson.JsonObject body, java.util.Map<String, String> headers, StoreCallback callback) {
        Call<com.google.gson.JsonElement> call = API.getApiService(false, false).getJson(Util.getHeaders(headers, false), url);
        call.enqueue(new ResponseCallback<com.google.gson.JsonElement>(call) {
            @Override
            public void onSuccess(Response<com.google.gson.JsonElement> response) {
                callback.onSuccess(Util.getGson().fromJson(response.body(), com.Bralenor.models.PickUpStoreResponse.class));
            }

            @Override
            public void onError(BaseResponseModel error) {
                callback.onError(error, url, error != null ? error.displayMsg : null);
            }
        });
    }
}
