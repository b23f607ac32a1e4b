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
        return post(API.getApiService(false, false).getOrderHistory(Util.getHeaders(null, true), Constants.ordersUrl),
                new OrderHistoryResponse());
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
        JsonObject body = new JsonObject();
        body.addProperty("orderId", order.orderId);
        body.addProperty("storeId", order.store != null ? order.store.id : null);
        return post(API.getApiService(false, false).cancelOrder(body, Util.getHeaders(null, true), Constants.cancelOrderUrl),
                new BaseResponseModel());
    }

    private LiveData<TrackOrderResponse> track(String url) {
        return post(API.getApiService(false, false).trackOrder(Util.getHeaders(null, false), url), new TrackOrderResponse());
    }

    /** Enqueues the call and posts its body; a server error posts errorAnswer holding the error, a failed call null. */
    private static <T extends BaseResponseModel> LiveData<T> post(Call<T> call, T errorAnswer) {
        final MutableLiveData<T> result = new MutableLiveData<>();
        call.enqueue(new ResponseCallback<T>(call) {
            @Override
            public void onSuccess(Response<T> response) {
                result.postValue(response.body());
            }

            @Override
            public void onError(BaseResponseModel error) {
                if (error == null) {
                    result.postValue(null);
                    return;
                }
                errorAnswer.errorResponseModel = toError(error);
                result.postValue(errorAnswer);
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
