package com.Bralenor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.Bralenor.listeners.LocationCallback;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

/** One request for the device's current location through the fused location client. */
public final class LocationUtils {
    private LocationUtils() {
    }

    /**
     * Without the location permission the callback is told onPermissionDenied. Otherwise it is
     * told the request started, then the first fix (onLocationResult), or onLocationRequestFailed
     * when the request cannot be made. highAccuracy asks for the GPS-grade fix.
     */
    public static void requestCurrentLocation(int requestCode, FusedLocationProviderClient client, Activity activity,
                                              LocationCallback callback, boolean highAccuracy) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionDenied(requestCode);
            return;
        }
        callback.onLocationRequestStarted(requestCode);
        LocationRequest request = LocationRequest.create()
                .setPriority(highAccuracy ? LocationRequest.PRIORITY_HIGH_ACCURACY : 102)
                .setInterval(1000);
        com.google.android.gms.location.LocationCallback updates = new com.google.android.gms.location.LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                client.removeLocationUpdates(this);
                callback.onLocationResult(result, requestCode);
            }
        };
        try {
            client.requestLocationUpdates(request, updates, Looper.getMainLooper());
        } catch (RuntimeException e) {
            callback.onLocationRequestFailed(requestCode);
        }
    }
}
