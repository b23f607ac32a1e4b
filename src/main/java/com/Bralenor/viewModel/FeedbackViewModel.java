/*
 * Wraps each feedback-screen request in LiveData: a Retrofit call is built with the app's headers,
 * enqueued with ErrorHandlingCallback, and its outcome is posted from the callback. Issue
 * categories go into one field shared by every fetch, while the order lists, submit and status
 * calls each return a new holder per request. Submit and status share one helper because both
 * answer with FeedbackSubmitResponse. The loading flag is the only state that callers set
 * directly.
 */
package com.Bralenor.viewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.Bralenor.Constants;
import com.Bralenor.MyApplication;
import com.Bralenor.models.ErrorResponseModel;
import com.Bralenor.models.feedback.FeedbackSubmitResponse;
import com.Bralenor.models.feedback.IssuesCategoriesFeedbackResponse;
import com.Bralenor.models.orders.IrctcOrderResponse;
import com.Bralenor.models.orders.OrderHistoryResponse;
import com.Bralenor.rest.API;
import com.Bralenor.rest.ErrorHandlingCallback;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.Util;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Order feedback's requests: the user's orders, train orders, the issue categories, submitting
 * feedback and asking for a PROCESSING decision. Each answer is posted as its model (with
 * errorResponseModel set when the server refused it).
 */
public class FeedbackViewModel extends ViewModel {

    /**
     * Nothing in this class changes this flag around its requests, so callers toggle it
     * themselves; setValue means setLoading must run on the main thread.
     */
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    /**
     * Every fetch posts into this same holder, so a later answer replaces an earlier one for all
     * observers, and a new observer receives the latest one.
     */
    private final MutableLiveData<IssuesCategoriesFeedbackResponse> feedbackCategories = new MutableLiveData<>();

    public void setLoading(boolean isLoading) {
        loading.setValue(isLoading);
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public LiveData<IssuesCategoriesFeedbackResponse> getFeedbackCategories() {
        return feedbackCategories;
    }

    /**
     * Returns nothing; the answer arrives through getFeedbackCategories, which must be observed to
     * see it.
     */
    public void fetchFeedbackCategories() {
        Call<IssuesCategoriesFeedbackResponse> call = API.getApiService(false, false)
                .getIssueCategories(Util.getHeaders(null, true), Constants.issueCategoriesV2Url);
        call.enqueue(new ErrorHandlingCallback<IssuesCategoriesFeedbackResponse>(call) {
            @Override
            public void onSuccess(Response<IssuesCategoriesFeedbackResponse> response) {
                feedbackCategories.postValue(response.body());
            }

            @Override
            public void onError(ErrorResponseModel errorResponseModel) {
                // Wrapping the error in an empty model gives observers one type to handle; they
                // tell failure apart by a non-null errorResponseModel, since the other fields keep
                // their defaults.
                IssuesCategoriesFeedbackResponse model = new IssuesCategoriesFeedbackResponse();
                model.errorResponseModel = errorResponseModel;
                feedbackCategories.postValue(model);
            }
        });
    }

    public LiveData<OrderHistoryResponse> getOrderHistory(String url) {
        // A new holder per call keeps two overlapping requests from overwriting each other's
        // answer.
        MutableLiveData<OrderHistoryResponse> result = new MutableLiveData<>();
        Call<OrderHistoryResponse> call = API.getApiService(false, false)
                .getOrderHistory(Util.getHeaders(null, true), url);
        call.enqueue(new ErrorHandlingCallback<OrderHistoryResponse>(call) {
            @Override
            public void onSuccess(Response<OrderHistoryResponse> response) {
                result.postValue(response.body());
            }

            @Override
            public void onError(ErrorResponseModel errorResponseModel) {
                OrderHistoryResponse model = new OrderHistoryResponse();
                model.errorResponseModel = errorResponseModel;
                result.postValue(model);
            }
        });
        return result;
    }

    public LiveData<IrctcOrderResponse> getIrctcOrders() {
        MutableLiveData<IrctcOrderResponse> result = new MutableLiveData<>();
        // When no user_id is stored this is "", so every "xxx" in the URL becomes empty; with "42"
        // stored, each "xxx" becomes "42".
        String userId = PrefsUtil.getString(MyApplication.getInstance(), "user_id", "");
        Call<IrctcOrderResponse> call = API.getApiService(false, false)
                .getIrctcOrders(Util.getHeaders(null, true), Constants.irctcOrdersUrl.replace("xxx", userId));
        call.enqueue(new ErrorHandlingCallback<IrctcOrderResponse>(call) {
            @Override
            public void onSuccess(Response<IrctcOrderResponse> response) {
                result.postValue(response.body());
            }

            @Override
            public void onError(ErrorResponseModel errorResponseModel) {
                IrctcOrderResponse model = new IrctcOrderResponse();
                model.errorResponseModel = errorResponseModel;
                result.postValue(model);
            }
        });
        return result;
    }

    public LiveData<FeedbackSubmitResponse> submitFeedback(JsonObject body, String url) {
        return feedbackCall(API.getApiService(false, false).submitFeedback(body, Util.getHeaders(null, true), url));
    }

    public LiveData<FeedbackSubmitResponse> getFeedbackStatus(String url) {
        return feedbackCall(API.getApiService(false, false).getFeedbackStatus(Util.getHeaders(null, true), url));
    }

    /**
     * postValue lets the callback deliver from any thread; the holder is returned before the call
     * ends and stays empty until then.
     */
    private LiveData<FeedbackSubmitResponse> feedbackCall(Call<FeedbackSubmitResponse> call) {
        MutableLiveData<FeedbackSubmitResponse> result = new MutableLiveData<>();
        call.enqueue(new ErrorHandlingCallback<FeedbackSubmitResponse>(call) {
            @Override
            public void onSuccess(Response<FeedbackSubmitResponse> response) {
                result.postValue(response.body());
            }

            @Override
            public void onError(ErrorResponseModel errorResponseModel) {
                FeedbackSubmitResponse model = new FeedbackSubmitResponse();
                model.errorResponseModel = errorResponseModel;
                result.postValue(model);
            }
        });
        return result;
    }
}
