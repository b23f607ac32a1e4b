package com.Bralenor.Controllers;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.Bralenor.MyApplication;
import com.Bralenor.utils.DominosLog;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Location helpers for the screens: turning coordinates into an address to show.
 */
public class LocationController {

    private static final String TAG = "LocationController";

    /** Receives the address found for a point: title is its short name, subtitle the full line. */
    public interface AddressCallback {
        void onAddress(String title, String subtitle);
    }

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Looks up the address at the point with the platform Geocoder, off the main thread, and hands
     * it to callback on the main thread. The title is the sub-locality, else the locality, else the
     * full line; the subtitle is the address's first full line. When no address is found (no
     * geocoder, no network, nothing at the point) both are empty.
     */
    public void getAddressFromLatLng(double latitude, double longitude, AddressCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            String title = "";
            String subtitle = "";
            try {
                if (Geocoder.isPresent()) {
                    Geocoder geocoder = new Geocoder(MyApplication.getAppContext(), Locale.getDefault());
                    List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
                        subtitle = line != null ? line : "";
                        if (address.getSubLocality() != null) {
                            title = address.getSubLocality();
                        } else if (address.getLocality() != null) {
                            title = address.getLocality();
                        } else {
                            title = subtitle;
                        }
                    }
                }
            } catch (Exception e) {
                DominosLog.log(TAG, "reverse geocoding failed: " + e.getMessage());
            }
            final String finalTitle = title;
            final String finalSubtitle = subtitle;
            main.post(() -> callback.onAddress(finalTitle, finalSubtitle));
        });
    }

    // location and addresses (FindStoreMapActivity)

    /** The line under a location's title: its footer (locality, city) when there is one, else its full address. */
    public String getAddressSubtitle(String formattedAddress, String footerAddress) {
        return com.Bralenor.utils.StringUtils.isEmpty(footerAddress) ? formattedAddress : footerAddress;
    }

    /** The address of the point a store answer was found for (displayAddress), else the store's own address. */
    public String getFormattedAddress(com.Bralenor.models.BaseStoreResponse storeResponse) {
        if (storeResponse == null || storeResponse.data == null) {
            return "";
        }
        return !com.Bralenor.utils.StringUtils.isEmpty(storeResponse.data.displayAddress)
                ? storeResponse.data.displayAddress : storeResponse.data.address;
    }

    /**
     * Makes the store found for the point the delivery store (id, delivery mode, order type "D",
     * loyalty programs, online status) and keeps the point ("lat"/"long"), its address ("address")
     * and how it was found ("discovery_source_value"). fromIp marks the point as IP-based
     * ("location_from_ip"); unless fromSavedAddress, the saved address chosen before is dropped.
     */
    public void saveSelectedLocation(com.Bralenor.models.BaseStoreResponse storeResponse, double latitude, double longitude,
                                     String discoverySource, boolean fromIp, boolean fromSavedAddress) {
        if (storeResponse == null || storeResponse.data == null) {
            return;
        }
        android.content.Context context = MyApplication.getAppContext();
        com.Bralenor.models.StoreResponse store = storeResponse.data;
        com.Bralenor.utils.PrefsUtil.putString(context, "pref_store_id", store.id);
        com.Bralenor.utils.PrefsUtil.putBoolean(context, "pref_is_delivery", true);
        com.Bralenor.utils.PrefsUtil.putString(context, "order_type", "D");
        com.Bralenor.utils.PrefsUtil.putInt(context, "pref_store_online_status", store.online);
        com.Bralenor.utils.PrefsUtil.putString(context, "pref_loyality_eligible_program", com.Bralenor.utils.Util.getGson()
                .toJson(store.loyaltyProgramCodes != null ? store.loyaltyProgramCodes : new java.util.ArrayList<String>()));
        prefs.PrefStore.getInstance().putDouble("lat", latitude);
        prefs.PrefStore.getInstance().putDouble("long", longitude);
        com.Bralenor.utils.PrefsUtil.putString(context, "address", getFormattedAddress(storeResponse));
        if (!com.Bralenor.utils.StringUtils.isEmpty(discoverySource)) {
            com.Bralenor.utils.PrefsUtil.putString(context, "discovery_source_value", discoverySource);
        }
        com.Bralenor.utils.PrefsUtil.putBoolean(context, "location_from_ip", fromIp);
        if (!fromSavedAddress) {
            com.Bralenor.utils.PrefsUtil.remove(context, "address_id");
            com.Bralenor.utils.PrefsUtil.remove(context, "customer_address_name");
        }
    }
}
