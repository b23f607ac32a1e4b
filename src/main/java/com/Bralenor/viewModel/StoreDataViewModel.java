package com.Bralenor.viewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.Bralenor.Constants;
import com.Bralenor.MyApplication;
import com.Bralenor.models.AdvanceStoreTimeResponse;
import com.Bralenor.models.ErrorResponseModel;
import com.Bralenor.rest.API;
import com.Bralenor.rest.ApiResult;
import com.Bralenor.rest.ErrorHandlingCallback;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.Util;
import com.google.gson.JsonObject;
import com.jubilantfoodworks.androidnetworking.RequestType;
import com.jubilantfoodworks.androidnetworking.constants.RequestError;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The advance-order slots of the stores that can serve the cart: the answer goes to getStoreData
 * (SUCCESS with the AdvanceStoreTimeResponse, FAILURE on a server error); a call that could not
 * reach the server also goes to getApiStatus as a no-internet RequestError.
 */
public class StoreDataViewModel extends ViewModel {

    private final MutableLiveData<ApiResult> storeData = new MutableLiveData<>();
    private final MutableLiveData<RequestError> apiStatus = new MutableLiveData<>();

    /** Asks for the slots of the selected store (pref_store_id) for the cart's address (body). */
    public void fetchStoreData(Map<String, String> query, JsonObject body) {
        if (!query.containsKey("storeId")) {
            query.put("storeId", PrefsUtil.getString(MyApplication.getInstance(), "pref_store_id", ""));
        }
        Call<AdvanceStoreTimeResponse> call = API.getApiService(false, false)
                .getAdvanceOrderTime(body, Util.getHeaders(null, true), Constants.advanceOrderTimeUrl, query);
        call.enqueue(new ErrorHandlingCallback<AdvanceStoreTimeResponse>(call) {
            @Override
            public void onSuccess(Response<AdvanceStoreTimeResponse> response) {
                storeData.postValue(new ApiResult(ApiResult.Status.SUCCESS, response.body()));
            }

            @Override
            public void onError(ErrorResponseModel error) {
                if (error.errors == null && error.displayMsg == null) {
                    apiStatus.postValue(new RequestError(RequestError.ErrorType.INTERNET, RequestType.REQUEST_STORE_ADVANCE_ORDER_TIME));
                }
                storeData.postValue(new ApiResult(ApiResult.Status.FAILURE, null));
            }
        });
    }

    public LiveData<ApiResult> getStoreData() {
        return storeData;
    }

    public LiveData<RequestError> getApiStatus() {
        return apiStatus;
    }
}
