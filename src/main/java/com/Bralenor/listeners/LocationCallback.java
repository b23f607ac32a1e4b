package com.Bralenor.listeners;

import android.location.Location;

import com.google.android.gms.location.LocationResult;

/** Told how a request for the device's location went (requestCode as the caller passed it). */
public interface LocationCallback {
    /** A single fix, for screens that take one outside a location request. */
    default void onLocationChanged(Location location) {
    }

    void onLocationResult(LocationResult locationResult, int resultCode);

    void onLocationAvailabilityChanged(boolean isAvailable);

    void onLocationRequestStarted(int requestCode);

    void onLocationRequestFailed(int requestCode);

    void onPermissionDenied(int requestCode);
}
