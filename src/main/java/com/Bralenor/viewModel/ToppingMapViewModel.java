package com.Bralenor.viewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.Bralenor.MyApplication;
import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.BaseToppingMapResponse;
import com.Bralenor.rest.API;
import com.Bralenor.rest.ResponseCallback;
import com.Bralenor.utils.ConfigUtils;
import com.Bralenor.Constants;
import com.Bralenor.utils.Util;

import retrofit2.Call;
import retrofit2.Response;

/** The toppings of the chosen store, keyed by topping id. */
public class ToppingMapViewModel extends ViewModel {

    /**
     * Loads the store's topping map; without refresh, the map the app already holds is given back
     * when there is one. Errors are posted as null.
     */
    public LiveData<BaseToppingMapResponse> getToppingMap(boolean refresh) {
        MutableLiveData<BaseToppingMapResponse> result = new MutableLiveData<>();
        BaseToppingMapResponse held = MyApplication.getInstance().toppingMapResponse;
        if (!refresh && held != null) {
            result.setValue(held);
            return result;
        }
        String url = Constants.toppingsDataUrl.replace("xxx", ConfigUtils.INSTANCE.getStoreId());
        Call<BaseToppingMapResponse> call = API.getApiService(false, false).getToppingMap(Util.getHeaders(null, false), url);
        call.enqueue(new ResponseCallback<BaseToppingMapResponse>(call) {
            @Override
            public void onSuccess(Response<BaseToppingMapResponse> response) {
                result.postValue(response.body());
            }

            @Override
            public void onError(BaseResponseModel error) {
                result.postValue(null);
            }
        });
        return result;
    }
}
