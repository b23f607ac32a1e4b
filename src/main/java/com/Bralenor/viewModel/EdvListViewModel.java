package com.Bralenor.viewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.edv.EdvMixMatchList;
import com.Bralenor.rest.API;
import com.Bralenor.rest.ResponseCallback;
import com.Bralenor.utils.Util;

import retrofit2.Call;
import retrofit2.Response;

/** The EDV deals of a store and the items each can hold. */
public class EdvListViewModel extends ViewModel {

    /**
     * The store's EDV mix-and-match list. A server error is posted as a list carrying the error's
     * status, message and header; a failed call as null.
     */
    public LiveData<EdvMixMatchList> getEdvList(String storeId) {
        MutableLiveData<EdvMixMatchList> result = new MutableLiveData<>();
        String url = Util.getBaseUrl() + Util.getAppPath() + "/" + storeId + "/edv/mixmatch";
        Call<EdvMixMatchList> call = API.getApiService(false, false).getEdvMixMatchList(Util.getHeaders(null, false), url);
        call.enqueue(new ResponseCallback<EdvMixMatchList>(call) {
            @Override
            public void onSuccess(Response<EdvMixMatchList> response) {
                result.postValue(response.body());
            }

            @Override
            public void onError(BaseResponseModel error) {
                if (error == null) {
                    result.postValue(null);
                    return;
                }
                EdvMixMatchList list = new EdvMixMatchList();
                list.status = error.status;
                list.displayMsg = error.displayMsg;
                list.header = error.header;
                result.postValue(list);
            }
        });
        return result;
    }
}
