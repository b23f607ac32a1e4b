/*
 * Loads one page's banner widgets and publishes them through LiveData. fetchBannerWidgets builds
 * the URL by filling the template's placeholders with the stored store id, the page name and the
 * order type. It then calls the API without waiting for the answer, and posts the parsed JSON
 * object when one arrives. Observers get their data only through getBannerWidgetLiveData.
 */
package com.Bralenor.viewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.Bralenor.Constants;
import com.Bralenor.MyApplication;
import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.widgetStaticData.BannerWidgetDataResponse;
import com.Bralenor.rest.API;
import com.Bralenor.rest.ResponseCallback;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.Util;
import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.Response;

/** The banner widgets of a page (Constants.widgetStaticDataUrl), for the store and order type chosen. */
public class BannerWidgetViewModel extends ViewModel {
    private final MutableLiveData<BannerWidgetDataResponse> bannerWidgets = new MutableLiveData<>();

    public void fetchBannerWidgets(String page) {
        // The order type is one letter: "D" when the delivery flag is set, otherwise "P".
        String deliveryType = PrefsUtil.getBoolean(MyApplication.getInstance(), "pref_is_delivery", false) ? "D" : "P";
        // Each placeholder is replaced by plain text substitution. For example, store id 42, page
        // "home" and delivery fill xxx, yyy and zzz with "42", "home" and "D".
        String url = Constants.widgetStaticDataUrl.replace("xxx", PrefsUtil.getString(MyApplication.getInstance(), "pref_store_id", ""))
                .replace("yyy", page).replace("zzz", deliveryType);
        Call<JsonElement> call = API.getApiService(false, false).getJson(Util.getHeaders(null, false), url);
        call.enqueue(new ResponseCallback<JsonElement>(call) {
            @Override
            public void onSuccess(Response<JsonElement> response) {
                JsonElement body = response.body();
                // A missing body or a non-object body is ignored, so the LiveData keeps its
                // previous value. postValue can be called from any thread.
                if (body != null && body.isJsonObject()) {
                    bannerWidgets.postValue(Util.getGson().fromJson(body, BannerWidgetDataResponse.class));
                }
            }

            @Override
            public void onError(BaseResponseModel error) {
                // no banners: the cart shows none
            }
        });
    }

    /**
     * Exposed as read-only LiveData, so only this ViewModel can set the value.
     */
    public LiveData<BannerWidgetDataResponse> getBannerWidgetLiveData() {
        return bannerWidgets;
    }
}
