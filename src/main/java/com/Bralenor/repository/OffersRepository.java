/*
 * Fetches offer lists over Retrofit and exposes each result as LiveData. Each method fills
 * placeholders in a Constants URL template from stored preferences (cart id or store id). It then
 * enqueues the call asynchronously and returns a fresh MutableLiveData at once. The callback later
 * posts either the body or an error model to it, so callers must observe the returned LiveData
 * rather than read it right away. No state is shared between calls.
 */
package com.Bralenor.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.Bralenor.Constants;
import com.Bralenor.Controllers.AddressController;
import com.Bralenor.MyApplication;
import com.Bralenor.models.BaseOffersModel;
import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.ErrorResponseModel;
import com.Bralenor.models.PaymentEdvOfferModel;
import com.Bralenor.rest.API;
import com.Bralenor.rest.ErrorHandlingCallback;
import com.Bralenor.rest.ResponseCallback;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.Util;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class OffersRepository {

    /**
     * Fills "xxx" with the stored cart id and "yyy" with offerId; with no stored cart id, "xxx"
     * becomes an empty string.
     */
    public LiveData<BaseOffersModel>fetchItemOffers(String offerId){
        // The raw type lets both bodies and error models be posted; postValue works from any
        // thread the callback runs on.
        final MutableLiveData result = new MutableLiveData<>();
        String url = Constants.cartPromoApplyUrl.replace("xxx", PrefsUtil.getString(MyApplication.getInstance(), "pref_cart_id", "")).replace("yyy", offerId);
        Call<BaseOffersModel> call = API.getApiService(false,false).getItemOffers(Util.getHeaders(null, false) , url);
        call.enqueue(new ErrorHandlingCallback<BaseOffersModel>(call) {
            @Override
            public void onSuccess(Response<BaseOffersModel> response) {
                // A null response posts nothing, so observers never fire; a null body is posted as
                // null.
                if(response!=null)
                    result.postValue(response.body());


            }

            @Override
            public void onError(ErrorResponseModel errorResponseModel) {

                try {
                    // Errors arrive as ErrorResponseModel here and are wrapped in a fresh
                    // BaseOffersModel, so observers still get a value whose errorResponseModel
                    // marks the failure.
                    BaseOffersModel baseResponseModel = new BaseOffersModel();
                    baseResponseModel.errorResponseModel = errorResponseModel;
                    result.postValue(baseResponseModel);


                } catch (Exception ex2) {
                    // The log calls are themselves guarded, so nothing thrown here escapes the
                    // callback.
                    try {
                        DominosLog.log(AddressController.class.getSimpleName(), ex2.getMessage());
                    } catch (Exception ex) {
                        DominosLog.log(OffersRepository.class.getSimpleName(), ex.getMessage());

                    }
                }
            }
        });
        return result;
    }

    /**
     * Store offers: "xxx" in the left-nav offers URL becomes the stored store id; errors come
     * through ResponseCallback as a BaseResponseModel.
     */
    public LiveData<BaseOffersModel>fetchStoreOffers(){
        final MutableLiveData result = new MutableLiveData<>();
        String url = Constants.leftNavOffersUrl.replace("xxx", PrefsUtil.getString(MyApplication.getInstance(), "pref_store_id", ""));
        Call<BaseOffersModel> call = API.getApiService(false,false).getStoreOffers(Util.getHeaders(null, false) , url);
        call.enqueue(new ResponseCallback<BaseOffersModel>(call) {
            @Override
            public void onSuccess(Response<BaseOffersModel> response) {
                if(response!=null)
                    result.postValue(response.body());


            }

            @Override
            public void onError(BaseResponseModel baseResponseModel) {

                try {
                    BaseOffersModel baseOffersModel;
                    // Copies the base fields into a BaseOffersModel so the LiveData keeps one
                    // type; a null error model posts null.
                    if(baseResponseModel!=null) {
                        baseOffersModel = new BaseOffersModel();
                        baseOffersModel.displayMsg = baseResponseModel.displayMsg;
                        baseOffersModel.header = baseResponseModel.header;
                        baseOffersModel.status= baseResponseModel.status;
                        baseOffersModel.errors = baseResponseModel.errors;

                    }else{
                        baseOffersModel=null;
                    }
                    result.postValue(baseOffersModel);


                } catch (Exception ex) {
                    DominosLog.log(OffersRepository.class.getSimpleName(), ex.getMessage());

                }
            }


        });
        return result;
    }

    /**
     * Cart offers: the cart id fills the URL, and the store id is handed to Util.getHeaders as a
     * storeId entry.
     */
    public LiveData<BaseOffersModel>fetchCartOffers(){
        final MutableLiveData result = new MutableLiveData<>();

        Map<String, String> map = new HashMap<>();
        map.put("storeId", PrefsUtil.getString(MyApplication.getInstance(), "pref_store_id", ""));

        String url = Constants.cartOffersUrl.replace("xxx", PrefsUtil.getString(MyApplication.getInstance(), "pref_cart_id", ""));
        // Unlike the other calls, the URL comes first and the headers second.
        Call<BaseOffersModel> call = API.getApiService(false,false).getCartOffers(url, Util.getHeaders(map,false));
        call.enqueue(new ResponseCallback<BaseOffersModel>(call) {
            @Override
            public void onSuccess(Response<BaseOffersModel> response) {
                if(response!=null)
                    result.postValue(response.body());


            }

            @Override
            public void onError(BaseResponseModel baseResponseModel) {

                try {
                    BaseOffersModel baseOffersModel;
                    // Same error mapping as fetchStoreOffers: the base fields are copied, and null
                    // posts null.
                    if(baseResponseModel!=null) {
                        baseOffersModel = new BaseOffersModel();
                        baseOffersModel.displayMsg = baseResponseModel.displayMsg;
                        baseOffersModel.header = baseResponseModel.header;
                        baseOffersModel.status= baseResponseModel.status;
                        baseOffersModel.errors = baseResponseModel.errors;

                    }else{
                        baseOffersModel=null;
                    }
                    result.postValue(baseOffersModel);


                } catch (Exception ex) {
                    DominosLog.log(OffersRepository.class.getSimpleName(), ex.getMessage());

                }
            }


        });
        return result;
    }

    /**
     * offerPath must not be null, since contains is called on it; a path without "http", such as
     * "offers/list", becomes Constants.baseUrl + "offers/list".
     */
    public LiveData<BaseResponseModel>fetchOffersByUrl(String offerPath){
        final MutableLiveData result = new MutableLiveData<>();

        String url = offerPath;
        if(!offerPath.contains("http")){
            url= Constants.baseUrl+offerPath;
        }

        Call<BaseResponseModel> call = API.getApiService(false,false).getOffers(Util.getHeaders(null, false) , url);
        call.enqueue(new ResponseCallback<BaseResponseModel>(call) {
            @Override
            public void onSuccess(Response<BaseResponseModel> response) {
                if(response!=null)
                    result.postValue(response.body());


            }



            @Override
            public void onError(BaseResponseModel baseResponseModel) {

                try {
                    // The error model is posted as is, null included, because the LiveData already
                    // holds BaseResponseModel.
                    result.postValue(baseResponseModel);


                } catch (Exception ex) {
                    DominosLog.log(OffersRepository.class.getSimpleName(), ex.getMessage());

                }
            }


        });
        return result;
    }


    /**
     * Deals plus payment offers: "xxx" in the left-nav cart offers URL becomes the stored store
     * id.
     */
    public LiveData<PaymentEdvOfferModel>fetchEdvOffers(){
        final MutableLiveData result = new MutableLiveData<>();

        String url = Constants.leftNavCartOffersUrl.replace("xxx", PrefsUtil.getString(MyApplication.getInstance(), "pref_store_id", ""));
        Call<PaymentEdvOfferModel> call = API.getApiService(false,false).getPaymentEdvOffers(Util.getHeaders(null, false) , url);
        call.enqueue(new ResponseCallback<PaymentEdvOfferModel>(call) {
            @Override
            public void onSuccess(Response<PaymentEdvOfferModel> response) {
                if(response!=null) {
                    PaymentEdvOfferModel paymentOfferModel = response.body();
                    result.postValue(paymentOfferModel);
                }


            }



            @Override
            public void onError(BaseResponseModel baseResponseModel) {

                // Every error posts null, so observers see null both for an error and for an empty
                // body.
                result.postValue(null);
            }


        });
        return result;
    }
}
