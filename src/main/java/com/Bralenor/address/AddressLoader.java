/*
 * Builds the user's addresses URL from the stored user id and requests it asynchronously through
 * Retrofit. Each element of the response's data array is parsed into a MyAddress, the list is
 * stored on the application, and then it is passed to the callback. An unsuccessful response or an
 * empty body reaches onError with the response, and a failed call reaches it with the throwable.
 * fetchAddresses does exactly what loadAddresses does.
 */
package com.Bralenor.address;

import android.content.Context;

import com.Bralenor.Constants;
import com.Bralenor.MyApplication;
import com.Bralenor.listeners.AddressCallback;
import com.Bralenor.models.MyAddress;
import com.Bralenor.rest.API;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the logged-in user's saved addresses into MyApplication.savedAddresses and tells the
 * callback. withAuth sends the stored access token.
 */
public final class AddressLoader {

    private AddressLoader() {
    }

    public static void loadAddresses(Context context, AddressCallback callback, boolean withAuth) {
        String userId = PrefsUtil.getString(context, "user_id", "");
        // String.replace swaps every "xxx" in the URL template for the user id read from
        // preferences.
        String url = Constants.userAddressesUrl.replace("xxx", userId);
        Call<JsonObject> call = API.getApiService(false, false).getUserAddresses(Util.getHeaders(null, withAuth), url);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject body = response.body();
                if (!response.isSuccessful() || body == null) {
                    callback.onError(response);
                    return;
                }
                CopyOnWriteArrayList<MyAddress> addresses = new CopyOnWriteArrayList<>();
                // A missing or non-array data field is read as an empty list. Such a reply still
                // counts as success and sets savedAddresses to an empty list.
                JsonArray list = body.has("data") && body.get("data").isJsonArray() ? body.getAsJsonArray("data") : new JsonArray();
                for (JsonElement e : list) {
                    addresses.add(Util.getGson().fromJson(e, MyAddress.class));
                }
                // The list is stored before the callback runs, so any code the callback triggers
                // reads the new list from the application.
                MyApplication.getInstance().savedAddresses = addresses;
                callback.onAddressesLoaded(addresses);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError(t);
            }
        });
    }

    public static void fetchAddresses(Context context, AddressCallback callback, boolean withAuth) {
        loadAddresses(context, callback, withAuth);
    }
}
