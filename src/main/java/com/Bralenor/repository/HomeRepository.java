package com.Bralenor.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.Bralenor.Constants;
import com.Bralenor.MyApplication;
import com.Bralenor.models.BaseLanguageFileModel;
import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.BaseWidgetResponse;
import com.Bralenor.models.ErrorResponseModel;
import com.Bralenor.models.TrackOrderMapResponse;
import com.Bralenor.models.WelcomeOfferModel;
import com.Bralenor.models.WidgetModel;
import com.Bralenor.models.alerts.BaseAlertsResponse;
import com.Bralenor.models.orders.TrackOrderResponse;
import com.Bralenor.models.reward.PotpEnrollResponse;
import com.Bralenor.rest.API;
import com.Bralenor.rest.ErrorHandlingCallback;
import com.Bralenor.rest.ResponseCallback;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.Util;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The home screen's requests. Every fetch returns its LiveData at once; the body (or null, or an
 * error model where the type carries one) is posted when the call ends.
 */
public class HomeRepository {

    public LiveData<WelcomeOfferModel> getWelcomeOffer(String url) {
        return bodyOrNull(API.getApiService(false, false).getWelcomeOffer(Util.getHeaders(null, false), url));
    }

    /** longTimeout: the file can be large, so the caller may ask for the long-timeout service. */
    public LiveData<BaseLanguageFileModel> getLanguageFile(String url, boolean longTimeout) {
        final MutableLiveData<BaseLanguageFileModel> result = new MutableLiveData<>();
        Call<BaseLanguageFileModel> call = API.getApiService(false, longTimeout).getLanguageFile(Util.getHeaders(null, false), url);
        call.enqueue(new ErrorHandlingCallback<BaseLanguageFileModel>(call) {
            @Override
            public void onSuccess(Response<BaseLanguageFileModel> response) {
                result.postValue(response.body());
            }

            @Override
            public void onError(ErrorResponseModel errorResponseModel) {
                BaseLanguageFileModel model = new BaseLanguageFileModel();
                model.errorResponseModel = errorResponseModel;
                result.postValue(model);
            }
        });
        return result;
    }

    /** The alerts live now; the stored store id travels as the "storeId" header (alerts can be per city). */
    public LiveData<BaseAlertsResponse> getAlerts() {
        Map<String, String> map = new HashMap<>();
        map.put("storeId", PrefsUtil.getString(MyApplication.getInstance(), "pref_store_id", ""));
        return bodyOrNull(API.getApiService(false, false).getAlerts(Util.getHeaders(map, false), Constants.alertsUrl));
    }

    /** The user's loyalty (POTP) enrollment as the server holds it. */
    public LiveData<PotpEnrollResponse> getPotpStatus() {
        return bodyOrNull(API.getApiService(false, false).getPotpStatus(Util.getHeaders(null, false), Constants.loyaltyUserUrl));
    }

    /**
     * Enrolls the user into the program named by the body's loyaltyCardCode. isAppLifeCycle travels
     * as the "isAppLifeCycle" header: true when the enrollment comes from the app's own start-up
     * rather than from a user action.
     */
    public LiveData<PotpEnrollResponse> enrollPotp(JsonObject body, boolean isAppLifeCycle) {
        Map<String, String> map = new HashMap<>();
        map.put("isAppLifeCycle", String.valueOf(isAppLifeCycle));
        return bodyOrNull(API.getApiService(false, false).enrollPotp(body, Util.getHeaders(map, false), Constants.loyaltyRegisterUrl));
    }

    /** The tracker of one order; an error arrives as a response whose errorResponseModel is set. */
    public LiveData<TrackOrderResponse> trackOrder(String orderId) {
        final MutableLiveData<TrackOrderResponse> result = new MutableLiveData<>();
        String url = Constants.trackerStatusUrl.replace("xxx", orderId);
        Call<TrackOrderResponse> call = API.getApiService(false, false).trackOrder(Util.getHeaders(null, false), url);
        call.enqueue(new ErrorHandlingCallback<TrackOrderResponse>(call) {
            @Override
            public void onSuccess(Response<TrackOrderResponse> response) {
                result.postValue(response.body());
            }

            @Override
            public void onError(ErrorResponseModel errorResponseModel) {
                TrackOrderResponse model = new TrackOrderResponse();
                model.errorResponseModel = errorResponseModel;
                result.postValue(model);
            }
        });
        return result;
    }

    /**
     * The tracker behind a track-order widget: the user's last order ("pref_last_order_id"). The
     * widget itself only decides that the request is made.
     */
    public LiveData<TrackOrderResponse> getTrackOrder(WidgetModel widget) {
        return trackOrder(PrefsUtil.getString(MyApplication.getInstance(), "pref_last_order_id", ""));
    }

    /** Reports what the user said about the order ("delivered" / "not_delivered"); no answer is kept. */
    public void updateDeliveryStatus(String storeId, String orderId, String status) {
        JsonObject body = new JsonObject();
        body.addProperty("storeId", storeId);
        body.addProperty("orderId", orderId);
        body.addProperty("status", status);
        Call<BaseResponseModel> call = API.getApiService(false, false).updateDeliveryStatus(body, Util.getHeaders(null, false), Constants.sendUserTrackerStatusUrl);
        call.enqueue(new ResponseCallback<BaseResponseModel>(call) {
            @Override
            public void onSuccess(Response<BaseResponseModel> response) {
            }

            @Override
            public void onError(BaseResponseModel baseResponseModel) {
            }
        });
    }

    public LiveData<BaseWidgetResponse> getWidgets(String url) {
        return bodyOrNull(API.getApiService(false, false).getWidgets(Util.getHeaders(null, false), url));
    }

    /** Delivery ETA of an order; orderTime (epoch ms) goes at the end of trackOnMapUrl. */
    public LiveData<TrackOrderMapResponse> getTrackOrderMap(String orderId, String storeId, long orderTime) {
        String url = Constants.trackOnMapUrl.replace("xxx", storeId).replace("yyy", orderId) + orderTime;
        return bodyOrNull(API.getApiService(false, false).getTrackOrderMap(Util.getHeaders(null, false), url));
    }

    /** Enqueues call; its LiveData gets the body, or null when the call fails. */
    private static <T> LiveData<T> bodyOrNull(Call<T> call) {
        final MutableLiveData<T> result = new MutableLiveData<>();
        call.enqueue(new ResponseCallback<T>(call) {
            @Override
            public void onSuccess(Response<T> response) {
                result.postValue(response.body());
            }

            @Override
            public void onError(BaseResponseModel baseResponseModel) {
                result.postValue(null);
            }
        });
        return result;
    }
}
