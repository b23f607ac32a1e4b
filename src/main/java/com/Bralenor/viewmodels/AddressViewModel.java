/*
 * Sends a delete for one saved address through the shared API service. It returns a LiveData that
 * is made new for each call and is filled once, when the enqueued request finishes.
 */
package com.Bralenor.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.rest.API;
import com.Bralenor.rest.ResponseCallback;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/** Deletes a saved address on the server. */
public class AddressViewModel extends ViewModel {

    /** The server's answer (its error body when refused); null when the call fails. */
    public LiveData<BaseResponseModel> deleteAddress(Map<String, String> headers, String url) {
        MutableLiveData<BaseResponseModel> data = new MutableLiveData<>();
        Call<BaseResponseModel> call = API.getApiService(false, false).deleteAddress(headers, url);
        // The callback sets the value directly, so it has to run on the main thread. A success and
        // a refusal both reach observers as a BaseResponseModel.
        call.enqueue(new ResponseCallback<BaseResponseModel>(call) {
            @Override
            public void onSuccess(Response<BaseResponseModel> response) {
                data.setValue(response.body());
            }

            @Override
            public void onError(BaseResponseModel error) {
                data.setValue(error);
            }
        });
        return data;
    }
}
