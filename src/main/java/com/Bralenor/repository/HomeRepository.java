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
        final MutableLiveData<WelcomeOfferModel> result = new MutableLiveData<>();
        Call<WelcomeOfferModel> call = API.getApiService(false, false).getWelcomeOffer(Util.getHeaders(null, false), url);
        call.enqueue(new ResponseCallback<WelcomeOfferModel>(call) {
            @Override
            public void onSuccess(Response<WelcomeOfferModel> response) {
                result.postValue(response.body());
            }

            @Override
            public void onError(BaseResponseModel baseResponseModel) {
                result.postValue(null);
            }
        });
        return result;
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
        final MutableLiveData<BaseAlertsResponse> result = new MutableLiveData<>();
        Map<String, String> map = new HashMap<>();
        map.put("storeId", PrefsUtil.getString(MyApplication.getInstance(), "pref_store_id", ""));
        Call<BaseAlertsResponse> call = API.getApiService(false, false).getAlerts(Util.getHeaders(map, false), Constants.alertsUrl);
        call.enqueue(new ResponseCallback<BaseAlertsResponse>(call) {
            @Override
            public void onSuccess(Response<BaseAlertsResponse> response) {
                result.postValue(response.body());
            }

            @Override
            public void onError(BaseResponseModel baseResponseModel) {
                result.postValue(null);
            }
        });
        return result;
    }

    /** The user's loyalty (POTP) enrollment as the server holds it. */
    public LiveData<PotpEnrollResponse> getPotpStatus() {
        final MutableLiveData<PotpEnrollResponse> result = new MutableLiveData<>();
        Call<PotpEnrollResponse> call = API.getApiService(false, false).getPotpStatus(Util.getHeaders(null, false), Constants.loyaltyUserUrl);
        call.enqueue(new ResponseCallback<PotpEnrollResponse>(call) {
            @Override
            public void onSuccess(Response<PotpEnrollResponse> response) {
                result.postValue(response.body());
            }

            @Override
            public void onError(BaseResponseModel baseResponseModel) {
                result.postValue(null);
            }
        });
        return result;
    }

    /**
     * Enrolls the user into the program named by the body's loyaltyCardCode. isAppLifeCycle travels
     * as the "isAppLifeCycle" header: true when the enrollment comes from the app's own start-up
     * rather than from a user action.
     */
    public LiveData<PotpEnrollResponse> enrollPotp(JsonObject body, boolean isAppLifeCycle) {
        final MutableLiveData<PotpEnrollResponse> result = new MutableLiveData<>();
        Map<String, String> map = new HashMap<>();
        map.put("isAppLifeCycle", String.valueOf(isAppLifeCycle));
        Call<PotpEnrollResponse> call = API.getApiService(false, false).enrollPotp(body, Util.getHeaders(map, false), Constants.loyaltyRegisterUrl);
        call.enqueue(new ResponseCallback<PotpEnrollResponse>(call) {
            @Override
            public void onSuccess(Response<PotpEnrollResponse> response) {
                result.postValue(response.body());
            }

            @Override
            public void onError(BaseResponseModel baseResponseModel) {
                result.postValue(null);
            }
        });
        return result;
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
        final MutableLiveData<BaseWidgetResponse> result = new MutableLiveData<>();
        Call<BaseWidgetResponse> call = API.getApiService(false, false).getWidgets(Util.getHeaders(null, false), url);
        call.enqueue(new ResponseCallback<BaseWidgetResponse>(call) {
            @Override
            public void onSuccess(Response<BaseWidgetResponse> response) {
                result.postValue(response.body());
            }

            @Override
            public void onError(BaseResponseModel baseResponseModel) {
                result.postValue(null);
            }
        });
        return result;
    }

    /** Delivery ETA of an order; orderTime (epoch ms) goes at the end of trackOnMapUrl. */
    public LiveData<TrackOrderMapResponse> getTrackOrderMap(String orderId, String storeId, long orderTime) {
        final MutableLiveData<TrackOrderMapResponse> result = new MutableLiveData<>();
        String url = Constants.trackOnMapUrl.replace("xxx", storeId).replace("yyy", orderId) + orderTime;
        Call<TrackOrderMapResponse> call = API.getApiService(false, false).getTrackOrderMap(Util.getHeaders(null, false), url);
        call.enqueue(new ResponseCallback<TrackOrderMapResponse>(call) {
            @Override
            public void onSuccess(Response<TrackOrderMapResponse> response) {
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
