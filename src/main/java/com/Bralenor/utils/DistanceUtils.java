package com.Bralenor.utils;

import android.app.Activity;
import android.app.Dialog;

import com.Bralenor.listeners.LocationCallback;

import com.google.android.gms.location.LocationServices;

/** Distances between points and the request for the device's location the search screen makes. */
public final class DistanceUtils {
    private DistanceUtils() {
    }

    /** Kilometres between the two points. */
    public static double calculateDistance(double lat1, double lng1, double lat2, double lng2) {
        return LocationUtil.getDistanceInKm(lat1, lng1, lat2, lng2);
    }

    /** LocationUtils.requestCurrentLocation with the device's fused client; progress is the caller's dialog, if any. */
    public static void startLocationUpdates(int requestCode, Dialog progress, Activity activity, LocationCallback callback,
                                            boolean highAccuracy) {
        LocationUtils.requestCurrentLocation(requestCode, LocationServices.getFusedLocationProviderClient(activity), activity, callback, highAccuracy);
    }
}
