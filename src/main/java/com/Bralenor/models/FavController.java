/*
 * Keeps the signed-in user's favourite product ids in step with the server through a lazily
 * created singleton. getFavItems downloads the ids, saves them through FavItemORM and replaces the
 * shared static favList. putFavItems uploads the pending adds and deletes recorded by FavItemORM
 * and clears them once the server reports success. Both act only when the is_login preference is
 * true, and both return before their asynchronous requests finish.
 */
package com.Bralenor.models;

import android.content.Context;
import android.util.Log;

import com.Bralenor.Constants;
import com.Bralenor.database.FavItemORM;
import com.Bralenor.network.ResponseListener;
import com.Bralenor.rest.API;
import com.Bralenor.rest.ApiCallback;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.Util;
import com.google.gson.JsonParser;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class FavController {


    private static FavController favController;
    /**
     * Static and shared by every caller. A successful fetch replaces its contents, while a failed
     * fetch leaves the previous ids.
     */
    public static ArrayList<String> favList = new ArrayList<>();
    public static ArrayList<String> bestSellerIdList = new ArrayList<>();

    /**
     * Guards the lazy creation in getInstance so concurrent first callers create only one
     * instance.
     */
    private static Object moduleLockObject = new Object();

    private FavController(){

    }

    public static FavController getInstance(){
        synchronized (moduleLockObject){
            if(favController==null)
                favController = new FavController();
        }
        return favController;
    }

    public void getFavItems(Context context){
        try{
            // When not logged in, no request is sent and neither favList nor the local store
            // changes.
            if(PrefsUtil.getBoolean(context, "is_login", false)){
                Call call =  API.getApiService(false, false).
                        getFavouriteProducts(Util.getHeaders(null, false),Constants.favouriteProductsUrl);
                call.enqueue(new ApiCallback<BaseFavResponse>(call) {
                    @Override
                    public void onError(BaseResponseModel errorResponse) {
                        // Errors are only logged, so favList and the local store keep their
                        // previous contents.
                        Log.i("Fav", "error");
                    }

                    @Override
                    public void onSuccess(Response<BaseFavResponse> response) {
                        try {
                            if (response != null && response.body() != null) {
                                Log.i("Fav", "Step1");
                                BaseFavResponse result = response.body();
                                // The match ignores case, so SUCCESS also counts; any other status
                                // changes nothing.
                                if ("success".equalsIgnoreCase(result.status)) {
                                    // The ORM receives productIds even when it is null or empty.
                                    // The in-memory list is replaced by the server's list.
                                    FavItemORM.saveFavItems(context,result.productIds);
                                    if(favList!=null)
                                        favList.clear();
                                    if(result.productIds!=null && result.productIds.size()>0) {
                                        if(favList==null)
                                            favList = new ArrayList<>();
                                        // favList was cleared above, so it holds only the
                                        // server's current ids.
                                        favList.addAll(result.productIds);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            DominosLog.log("FavController",e.getMessage());
                        }
                    }
                });
            }
        }catch (Exception e){
            DominosLog.log("FavController",e.getMessage());
        }
    }

    public void putFavItems(final Context context, final ResponseListener listener){
        try{
            // When not logged in, no request is sent and the listener is never called.
            if(PrefsUtil.getBoolean(context, "is_login", false)){
                // Pending changes are read from the local store before the request is built.
                FavAddandDelete favAddandDelete = FavItemORM.getFavAddAndDelete(context);
                // The object is serialised to JSON text with Gson and parsed back into a
                // JsonObject, which serves as the request body.
                Call call =  API.getApiService(false, false).
                        updateFavouriteProducts(new JsonParser().parse(Util.getGson().toJson(favAddandDelete)).getAsJsonObject(),
                                Util.getHeaders(null, false),Constants.favouriteProductsUrl);
                call.enqueue(new ApiCallback<BaseFavResponse>(call) {
                    @Override
                    public void onError(BaseResponseModel errorResponse) {
                        listener.onResponse(errorResponse);
                    }

                    @Override
                    public void onSuccess(Response<BaseFavResponse> response) {
                        try {
                            // A missing status throws inside this try and is logged. Pending items
                            // stay stored unless the status is success, ignoring case.
                            if (response != null && response.body() != null &&
                                    response.body().status.equalsIgnoreCase("success")) {
                                FavItemORM.clearSyncedFavItems(context);
                            }
                        } catch (Exception e) {
                            DominosLog.log("FavController",e.getMessage());
                        }
                        // The listener gets the body whether or not the synced items were cleared.
                        listener.onResponse(response.body());
                    }
                });
            }
        }catch (Exception e){
            DominosLog.log("FavController",e.getMessage());
            // Setup failures still answer the listener, with null.
            listener.onResponse(null);
        }
    }

}
