package com.Bralenor.viewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.Bralenor.Constants;
import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.ErrorResponseModel;
import com.Bralenor.models.orders.OrderHistoryResponse;
import com.Bralenor.models.orders.OrderResponse;
import com.Bralenor.models.orders.TrackOrderResponse;
import com.Bralenor.rest.API;
import com.Bralenor.rest.ResponseCallback;
import com.Bralenor.utils.Util;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The track-other-order screen's requests. Each returns its LiveData at once and posts the body
 * when the call ends; a server error arrives as the body's errorResponseModel, a failed call as null.
 */
public class TrackOtherOrderViewModel extends ViewModel {

    public LiveData<OrderHistoryResponse> getOrderHistory() {
        final MutableLiveData<OrderHistoryResponse> result = new MutableLiveData<>();
        Call<OrderHistoryResponse> call = API.getApiService(false, false).getOrderHistory(Util.getHeaders(null, true), Constants.ordersUrl);
        call.enqueue(new ResponseCallback<OrderHistoryResponse>(call) {
            @Override
            public void onSuccess(Response<OrderHistoryResponse> response) {
                result.postValue(response.body());
            }

            @Override
            public void onError(BaseResponseModel error) {
                if (error == null) {
                    result.postValue(null);
                    return;
                }
                OrderHistoryResponse model = new OrderHistoryResponse();
                model.errorResponseModel = toError(error);
                result.postValue(model);
            }
        });
        return result;
    }

    /** The tracker of one of the user's orders by its id (Constants.trackerStatusUrl). */
    public LiveData<TrackOrderResponse> trackOrderById(String orderId) {
        return track(Constants.trackerStatusUrl.replace("xxx", orderId));
    }

    /** The tracker of the order with this id placed from this phone number (Constants.trackerOrderUrl). */
    public LiveData<TrackOrderResponse> trackOtherOrder(String mobile, String orderId) {
        return track(Constants.trackerOrderUrl.replace("number", mobile).replace("orderId", orderId));
    }

    public LiveData<BaseResponseModel> cancelOrder(OrderResponse order) {
        final MutableLiveData<BaseResponseModel> result = new MutableLiveData<>();
        JsonObject body = new JsonObject();
        body.addProperty("orderId", order.orderId);
        body.addProperty("storeId", order.store != null ? order.store.id : null);
        Call<BaseResponseModel> call = API.getApiService(false, false).cancelOrder(body, Util.getHeaders(null, true), Constants.cancelOrderUrl);
        call.enqueue(new ResponseCallback<BaseResponseModel>(call) {
            @Override
            public void onSuccess(Response<BaseResponseModel> response) {
                result.postValue(response.body());
            }

            @Override
            public void onError(BaseResponseModel error) {
                if (error == null) {
                    result.postValue(null);
                    return;
                }
                BaseResponseModel model = new BaseResponseModel();
                model.errorResponseModel = toError(error);
                result.postValue(model);
            }
        });
        return result;
    }

    private LiveData<TrackOrderResponse> track(String url) {
        final MutableLiveData<TrackOrderResponse> result = new MutableLiveData<>();
        Call<TrackOrderResponse> call = API.getApiService(false, false).trackOrder(Util.getHeaders(null, false), url);
        call.enqueue(new ResponseCallback<TrackOrderResponse>(call) {
            @Override
            public void onSuccess(Response<TrackOrderResponse> response) {
                result.postValue(response.body());
            }

            @Override
            public void onError(BaseResponseModel error) {
                if (error == null) {
                    result.postValue(null);
                    return;
                }
                TrackOrderResponse model = new TrackOrderResponse();
                model.errorResponseModel = toError(error);
                result.postValue(model);
            }
        });
        return result;
    }

    private static ErrorResponseModel toError(BaseResponseModel error) {
        ErrorResponseModel model = new ErrorResponseModel();
        model.status = error.status;
        model.displayMsg = error.displayMsg;
        model.header = error.header;
        model.errors = error.errors;
        return model;
    }
}
