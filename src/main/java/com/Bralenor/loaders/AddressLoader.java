/*
 * loadAddresses picks a source and reports the result through one of two callback methods.
 * onAddressesReceived gets lists read from the device or from memory. onAddressResponse gets the
 * server's answer or a made-up error. Both paths share MyApplication.savedAddresses, which later
 * calls use as a cache.
 */
package com.Bralenor.loaders;

import android.app.Activity;

import com.Bralenor.Constants;
import com.Bralenor.MyApplication;
import com.Bralenor.callbacks.AddressCallback;
import com.Bralenor.database.SavedAddressORM;
import com.Bralenor.models.BaseAddressResponse;
import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.rest.API;
import com.Bralenor.rest.ResponseCallback;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.Util;

import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Loads the user's saved addresses: a signed-in user's from the server (Constants.userAddressesUrl),
 * a guest's from the device. The list is kept in MyApplication.savedAddresses.
 */
public final class AddressLoader {
    private AddressLoader() {
    }

    /** fresh: ask the server even when addresses are already kept. */
    public static void loadAddresses(android.content.Context activity, AddressCallback callback, boolean fresh) {
        MyApplication app = MyApplication.getInstance();
        // A guest's list is always reread from the device and replaces the kept list; fresh has no
        // effect here.
        if (!PrefsUtil.getBoolean(activity, "is_login", false)) {
            app.savedAddresses.clear();
            app.savedAddresses.addAll(SavedAddressORM.getAddresses(activity));
            // A copy, so the callback's list is separate from the kept one.
            callback.onAddressesReceived(new CopyOnWriteArrayList<>(app.savedAddresses));
            return;
        }
        // The cache is used only when fresh is false and the list is non-empty, so an empty list
        // always asks the server.
        if (!fresh && !app.savedAddresses.isEmpty()) {
            callback.onAddressesReceived(new CopyOnWriteArrayList<>(app.savedAddresses));
            return;
        }
        // The user id replaces "xxx" in the URL, or an empty string when none is saved.
        String url = Constants.userAddressesUrl.replace("xxx", PrefsUtil.getString(activity, "user_id", ""));
        Call<BaseAddressResponse> call = API.getApiService(false, false).getAddresses(Util.getHeaders(null, true), url);
        call.enqueue(new ResponseCallback<BaseAddressResponse>(call) {
            @Override
            public void onSuccess(Response<BaseAddressResponse> response) {
                BaseAddressResponse body = response.body();
                // Only an answer with data replaces the kept list; otherwise the earlier addresses
                // stay.
                if (body != null && body.data != null) {
                    app.savedAddresses.clear();
                    app.savedAddresses.addAll(body.data);
                }
                // A missing body is turned into an error response, so the callback never gets
                // null.
                callback.onAddressResponse(body != null ? body : failed(null));
            }

            @Override
            public void onError(BaseResponseModel error) {
                callback.onAddressResponse(failed(error));
            }
        });
    }

    /**
     * Status "error", copying the server's message and header when an error answer exists.
     */
    private static BaseAddressResponse failed(BaseResponseModel error) {
        BaseAddressResponse response = new BaseAddressResponse();
        response.status = "error";
        if (error != null) {
            response.displayMsg = error.displayMsg;
            response.header = error.header;
        }
        return response;
    }
}
