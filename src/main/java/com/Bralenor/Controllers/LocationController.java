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
}
