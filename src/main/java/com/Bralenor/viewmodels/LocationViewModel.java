/*
 * Wraps the location and store endpoints of the shared API service for the location screens. Each
 * method that returns LiveData makes a new MutableLiveData, starts one request or address lookup,
 * and returns at once. The callback sets the value later, so observers must attach to the object
 * returned by that call. Plain requests use the Posting callback, and those needing a fallback or
 * a status use their own. fetchStoreForLocation chains selectPlace, findStore and a second address
 * lookup, posting several LocationUpdateModel values in turn on one LiveData.
 */
package com.Bralenor.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.Bralenor.Constants;
import com.Bralenor.Controllers.AddressLookupController;
import com.Bralenor.models.BaseCityResponse;
import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.BaseSaveAddressResponse;
import com.Bralenor.models.MyAddress;
import com.Bralenor.models.BaseStoreListResponse;
import com.Bralenor.models.BaseStoreResponse;
import com.Bralenor.models.LocationUpdateModel;
import com.Bralenor.models.autosuggestsearch.GooglePlaceItem;
import com.Bralenor.models.autosuggestsearch.LocalityBase;
import com.Bralenor.rest.API;
import com.Bralenor.rest.ResponseCallback;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The location screens' server calls: cities, localities, stores of a city, a store's details,
 * place suggestions for typed text, the point of a chosen suggestion, the store for a point and
 * saving an address. Each answer is posted to
 * the LiveData returned; a failed call posts null unless noted.
 */
public class LocationViewModel extends AndroidViewModel {

    /**
     * AndroidViewModel gives getApplication, which the preferences and AddressLookupController
     * below need.
     */
    public LocationViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The caller's headers are passed through Util.getHeaders. Posting then sets the body, or null
     * on failure.
     */
    public LiveData<BaseCityResponse> getCities(Map<String, String> headers, String url) {
        MutableLiveData<BaseCityResponse> data = new MutableLiveData<>();
        Call<BaseCityResponse> call = API.getApiService(false, false).getCities(Util.getHeaders(headers, false), url);
        call.enqueue(new Posting<>(call, data));
        return data;
    }

    /** The cities with pick-up stores, or with dine-in ones when dineIn. */
    public LiveData<BaseCityResponse> getCities(boolean dineIn) {
        // With dineIn true the url is citiesUrl + "?orderDeliveryType=DINEIN"; with false it is
        // "?orderDeliveryType=P". Null headers are handed to Util.getHeaders.
        return getCities(null, Constants.citiesUrl + "?orderDeliveryType=" + (dineIn ? "DINEIN" : "P"));
    }

    public LiveData<LocalityBase> getLocalities(Map<String, String> headers, String url) {
        MutableLiveData<LocalityBase> data = new MutableLiveData<>();
        Call<LocalityBase> call = API.getApiService(false, false).getLocalities(Util.getHeaders(headers, false), url);
        call.enqueue(new Posting<>(call, data));
        return data;
    }

    public LiveData<BaseStoreListResponse> getStores(String url) {
        MutableLiveData<BaseStoreListResponse> data = new MutableLiveData<>();
        // No caller headers here; the url alone chooses which city's stores are sent.
        Call<BaseStoreListResponse> call = API.getApiService(false, false).getStores(Util.getHeaders(null, false), url);
        call.enqueue(new Posting<>(call, data));
        return data;
    }

    /** The store with this id; a failed call posts an answer without a store. */
    public LiveData<BaseStoreResponse> getStoreDetails(String storeId) {
        MutableLiveData<BaseStoreResponse> data = new MutableLiveData<>();
        Call<BaseStoreResponse> call = API.getApiService(false, false)
                .getStore(Util.getHeaders(null, false), Constants.storeUrl.replace("xxx", storeId));
        call.enqueue(new ResponseCallback<BaseStoreResponse>(call) {
            @Override
            public void onSuccess(Response<BaseStoreResponse> response) {
                // A success without a body and a failure both post an empty BaseStoreResponse.
                // Observers never get null here and must check its content instead.
                data.setValue(response.body() != null ? response.body() : new BaseStoreResponse());
            }

            @Override
            public void onError(BaseResponseModel error) {
                data.setValue(new BaseStoreResponse());
            }
        });
        return data;
    }

    /**
     * Place suggestions for the text (Constants.autocompleteUrl), measured from the device's last
     * known point when one is stored ("Current_latitude"/"Current_longitute"). An empty list when
     * nothing matches or the call fails.
     */
    public LiveData<ArrayList<GooglePlaceItem>> searchLocations(String text) {
        MutableLiveData<ArrayList<GooglePlaceItem>> data = new MutableLiveData<>();
        StringBuilder url = new StringBuilder(Constants.autocompleteUrl)
                .append("?input=").append(URLEncoder.encode(text, StandardCharsets.UTF_8));
        String lat = PrefsUtil.getString(getApplication(), "Current_latitude", "");
        String lng = PrefsUtil.getString(getApplication(), "Current_longitute", "");
        // Both values must be stored; with only one of them, no point is sent.
        if (!lat.isEmpty() && !lng.isEmpty()) {
            url.append("&latitude=").append(lat).append("&longitude=").append(lng);
        }
        Call<JsonObject> call = API.getApiService(false, false).autocomplete(Util.getHeaders(null, false), url.toString());
        call.enqueue(new ResponseCallback<JsonObject>(call) {
            @Override
            public void onSuccess(Response<JsonObject> response) {
                ArrayList<GooglePlaceItem> items = new ArrayList<>();
                JsonObject body = response.body();
                // A body without "predictions" gives an empty list, as a failure does. Each
                // prediction is mapped with the app's Gson into a GooglePlaceItem, in the server's
                // order.
                if (body != null && body.has("predictions")) {
                    JsonArray predictions = body.getAsJsonArray("predictions");
                    for (int i = 0; i < predictions.size(); i++) {
                        items.add(Util.getGson().fromJson(predictions.get(i), GooglePlaceItem.class));
                    }
                }
                data.setValue(items);
            }

            @Override
            public void onError(BaseResponseModel error) {
                data.setValue(new ArrayList<>());
            }
        });
        return data;
    }

    /** The point and address of the chosen suggestion (status "location_label_update" when found). */
    public LiveData<LocationUpdateModel> selectPlace(GooglePlaceItem place) {
        MutableLiveData<LocationUpdateModel> data = new MutableLiveData<>();
        // The place is looked up with a zero point. Each callback outcome posts one
        // LocationUpdateModel with its own status.
        new AddressLookupController(getApplication()).lookupAddress(place, 0, 0, new AddressLookupController.AddressLookupCallback() {
            @Override
            public void onLabelUpdated(String locationText, String locality) {
                post("update_label", 0, 0, locationText, locality);
            }

            @Override
            public void onLocationLabelUpdated(double lat, double lon, String locationText, String locality) {
                post("location_label_update", lat, lon, locationText, locality);
            }

            @Override
            public void onAddressNotFound() {
                post("address_not_found", 0, 0, null, null);
            }

            @Override
            public void onError() {
                post("location_error", 0, 0, null, null);
            }

            // Only "location_label_update" carries the found point; the other statuses post 0 for
            // both. "address_not_found" and "location_error" carry no text or locality.
            private void post(String status, double lat, double lon, String text, String locality) {
                LocationUpdateModel model = new LocationUpdateModel();
                model.status = status;
                model.lat = lat;
                model.lon = lon;
                model.locationText = text;
                model.locality = locality;
                data.setValue(model);
            }
        });
        return data;
    }

    /**
     * The store serving the point: "store_found" with the store (then "update_label" with the
     * point's address when the server knows it), "store_not_found" when no store delivers there,
     * "location_error" when the server cannot be asked. With a place, its point is found first.
     */
    public LiveData<LocationUpdateModel> fetchStoreForLocation(GooglePlaceItem place, double latitude, double longitude) {
        MutableLiveData<LocationUpdateModel> data = new MutableLiveData<>();
        // With a place, its lookup result is relayed. A found point goes on to findStore, and any
        // other status ("update_label", "address_not_found", "location_error") is posted as it is,
        // with no store searched.
        if (place != null) {
            // observeForever receives each value selectPlace sets without needing a lifecycle
            // owner, so the relay runs whether or not anyone observes data yet.
            selectPlace(place).observeForever(found -> {
                if ("location_label_update".equals(found.status)) {
                    findStore(data, found.lat, found.lon);
                } else {
                    data.setValue(found);
                }
            });
        } else {
            findStore(data, latitude, longitude);
        }
        return data;
    }

    private void findStore(MutableLiveData<LocationUpdateModel> data, double latitude, double longitude) {
        // The doubles are concatenated as text, so 23.81 and 90.41 give
        // "?latitude=23.81&longitude=90.41".
        String url = Constants.nearestStoreUrl + "?latitude=" + latitude + "&longitude=" + longitude;
        Call<BaseStoreResponse> call = API.getApiService(false, false).getStore(Util.getHeaders(null, false), url);
        call.enqueue(new ResponseCallback<BaseStoreResponse>(call) {
            @Override
            public void onSuccess(Response<BaseStoreResponse> response) {
                BaseStoreResponse store = response.body();
                // An answer without a body, or without store data, counts as no store delivering
                // to the point.
                if (store == null || store.data == null) {
                    data.setValue(update("store_not_found", latitude, longitude));
                    return;
                }
                // "store_found" is set before the address lookup, so the screen can act on the
                // store at once. The label follows as a second value on the same LiveData.
                LocationUpdateModel found = update("store_found", latitude, longitude);
                found.storeResponse = store;
                data.setValue(found);
                new AddressLookupController(getApplication()).lookupAddress(null, latitude, longitude, new AddressLookupController.AddressLookupCallback() {
                    @Override
                    public void onLabelUpdated(String locationText, String locality) {
                        // Only an empty displayAddress is filled. This store object is the one
                        // already posted with "store_found", so anyone holding that response sees
                        // the address too.
                        if (StringUtils.isEmpty(store.data.displayAddress)) {
                            store.data.displayAddress = locationText;
                        }
                        LocationUpdateModel label = update("update_label", latitude, longitude);
                        label.locationText = locationText;
                        label.locality = locality;
                        data.setValue(label);
                    }

                    @Override
                    public void onLocationLabelUpdated(double lat, double lon, String locationText, String locality) {
                        // The lookup's own point is dropped; the label keeps the point the store
                        // was searched for.
                        onLabelUpdated(locationText, locality);
                    }

                    // When no address is found or the lookup fails, nothing more is posted and
                    // "store_found" stays the last value.
                    @Override
                    public void onAddressNotFound() {
                    }

                    @Override
                    public void onError() {
                    }
                });
            }

            @Override
            public void onError(BaseResponseModel error) {
                // A non-null error is the server's refusal and reads as no store. A null one means
                // the request itself failed, which is reported as "location_error".
                data.setValue(update(error != null ? "store_not_found" : "location_error", latitude, longitude));
            }
        });
    }

    /**
     * Sets only the status and point; findStore adds the store, text or locality where a status
     * needs them.
     */
    private static LocationUpdateModel update(String status, double latitude, double longitude) {
        LocationUpdateModel model = new LocationUpdateModel();
        model.status = status;
        model.lat = latitude;
        model.lon = longitude;
        return model;
    }

    /** Saves the address to the user's addresses on the server; null when the call fails. */
    public LiveData<BaseSaveAddressResponse> saveAddress(MyAddress address) {
        MutableLiveData<BaseSaveAddressResponse> data = new MutableLiveData<>();
        Call<BaseSaveAddressResponse> call = API.getApiService(false, false)
                .saveAddress(address, Util.getHeaders(null, true), Constants.addressCollectionUrl);
        call.enqueue(new ResponseCallback<BaseSaveAddressResponse>(call) {
            @Override
            public void onSuccess(Response<BaseSaveAddressResponse> response) {
                data.setValue(response.body());
            }

            @Override
            public void onError(BaseResponseModel error) {
                if (error == null) {
                    data.setValue(null);
                    return;
                }
                // A refusal is copied field by field into the save response type, so the observer
                // reads status, message, header and errors in one shape. Only a failed call posts
                // null.
                BaseSaveAddressResponse refused = new BaseSaveAddressResponse();
                refused.status = error.status;
                refused.displayMsg = error.displayMsg;
                refused.header = error.header;
                refused.errors = error.errors;
                data.setValue(refused);
            }
        });
        return data;
    }

    /** Posts the answer's body, or null when the call fails. */
    private static final class Posting<T> extends ResponseCallback<T> {
        private final MutableLiveData<T> data;

        Posting(Call<T> call, MutableLiveData<T> data) {
            super(call);
            this.data = data;
        }

        @Override
        public void onSuccess(Response<T> response) {
            // The body is set as it is, so a success without a body also reaches observers as
            // null, just like a failure.
            data.setValue(response.body());
        }

        @Override
        public void onError(BaseResponseModel error) {
            data.setValue(null);
        }
    }
}
