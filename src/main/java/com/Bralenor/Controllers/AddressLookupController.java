/*
 * Finds an address through the server geocoder, either by place id or by a point. lookupAddress
 * builds the query URL and queues the request through API with Util's headers. On success it reads
 * the "data" object of the reply. It then answers with exactly one of the four
 * AddressLookupCallback methods.
 */
package com.Bralenor.Controllers;

import android.content.Context;

import com.Bralenor.Constants;
import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.autosuggestsearch.GooglePlaceItem;
import com.Bralenor.rest.API;
import com.Bralenor.rest.ResponseCallback;
import com.Bralenor.utils.Util;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Finds the address of a place suggestion or of a point through the server's geocoder
 * (Constants.geocodeUrl).
 */
public class AddressLookupController {

    /** Told what the lookup found. */
    public interface AddressLookupCallback {
        /** The address of the point asked. */
        void onLabelUpdated(String locationText, String locality);

        /** The point and address of the place asked. */
        void onLocationLabelUpdated(double lat, double lon, String locationText, String locality);

        void onAddressNotFound();

        void onError();
    }

    private final Context context;

    public AddressLookupController(Context context) {
        this.context = context;
    }

    /** With a place, finds its point and address; without one, the address at lat/lon. */
    public void lookupAddress(GooglePlaceItem place, double lat, double lon, AddressLookupCallback callback) {
        // The place id is URL-encoded, and a null id sends an empty parameter. A point is added as
        // plain doubles, e.g. 23.8 and 90.4 give "?latitude=23.8&longitude=90.4".
        String url = place != null
                ? Constants.geocodeUrl + "?place_id=" + URLEncoder.encode(place.placeId == null ? "" : place.placeId, StandardCharsets.UTF_8)
                : Constants.geocodeUrl + "?latitude=" + lat + "&longitude=" + lon;
        Call<JsonObject> call = API.getApiService(false, false).geocode(Util.getHeaders(null, false), url);
        call.enqueue(new ResponseCallback<JsonObject>(call) {
            @Override
            public void onSuccess(Response<JsonObject> response) {
                JsonObject body = response.body();
                // A missing body, a missing "data", or a "data" that is not an object all count as
                // no address found.
                JsonObject data = body != null && body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : null;
                if (data == null) {
                    callback.onAddressNotFound();
                    return;
                }
                String text = string(data, "formatted_address");
                String locality = string(data, "locality");
                if (place != null) {
                    // For a place, the point comes from the reply's latitude and longitude, so the
                    // lat and lon arguments are not used in this case.
                    callback.onLocationLabelUpdated(data.get("latitude").getAsDouble(), data.get("longitude").getAsDouble(), text, locality);
                } else {
                    callback.onLabelUpdated(text, locality);
                }
            }

            @Override
            public void onError(BaseResponseModel error) {
                // A non-null error model is reported as no address found; a null one is reported
                // as a general failure through onError.
                if (error != null) {
                    callback.onAddressNotFound();
                } else {
                    callback.onError();
                }
            }
        });
    }

    /**
     * A missing key or a JSON null gives "", so the callbacks never receive null text or locality.
     */
    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
