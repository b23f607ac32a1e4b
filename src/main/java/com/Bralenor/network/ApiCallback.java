package com.Bralenor.network;

import android.content.Context;

import com.Bralenor.ApiConstants;
import com.Bralenor.Constants;
import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.BaseStoreResponse;
import com.Bralenor.models.MyAddress;
import com.Bralenor.rest.API;
import com.Bralenor.rest.ResponseCallback;
import com.Bralenor.utils.Util;
import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/** Store lookups for a place: by point, by a saved address, and the localities a store serves. */
public class ApiCallback {

    /** Told the store answer (a BaseStoreResponse) or the error: its body, button text (header) and message. */
    public interface LocalityCallback {
        void onSuccess(Object response);

        void onFailure(BaseResponseModel error, String header, String message);
    }

    private final Context context;

    public ApiCallback(Context context) {
        this.context = context;
    }

    /** The store that delivers to the point (Constants.nearestStoreUrl). */
    public void fetchStoreByLocation(String latitude, String longitude, LocalityCallback callback) {
        String url = Constants.nearestStoreUrl + "?latitude=" + latitude + "&longitude=" + longitude;
        enqueue(API.getApiService(false, false).getStore(Util.getHeaders(null, false), url), callback);
    }

    /** The store serving a saved address without a point: asked by its city and locality. */
    public void fetchStoreByAddress(MyAddress address, LocalityCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("addressRequired", true);
        body.addProperty("city", address.city);
        body.addProperty("locality", address.city_region);
        ApiRequest.postRequest(ApiConstants.STORE_URL, body, Util.getHeaders(null, false), callback);
    }

    /** The store with its localities list (BaseStoreResponse.localities). */
    public void fetchLocalities(String storeId, LocalityCallback callback) {
        String url = Constants.storesUrl + "/" + storeId + "/localities";
        enqueue(API.getApiService(false, false).getStore(Util.getHeaders(null, false), url), callback);
    }

    static void enqueue(Call<BaseStoreResponse> call, LocalityCallback callback) {
        call.enqueue(new ResponseCallback<BaseStoreResponse>(call) {
            @Override
            public void onSuccess(Response<BaseStoreResponse> response) {
                BaseStoreResponse body = response.body();
                if (body != null && body.data != null) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailure(body, body != null ? body.header : null, body != null ? body.displayMsg : null);
                }
            }

            @Override
            public void onError(BaseResponseModel error) {
                callback.onFailure(error, error != null ? error.header : null, error != null ? error.displayMsg : null);
            }
        });
    }

    /** POSTs of a place to the store endpoint. */
    public static final class ApiRequest {
        private ApiRequest() {
        }

        public static void postRequest(String url, JsonObject body, Map<String, String> headers, LocalityCallback callback) {
            Map<String, String> all = Util.getHeaders(headers, false);
            enqueue(API.getApiService(false, false).findStore(body, all, url), callback);
        }
    }
}
