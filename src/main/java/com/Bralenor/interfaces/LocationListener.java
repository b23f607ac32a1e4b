package com.Bralenor.interfaces;

import android.location.Location;

import com.google.android.gms.location.LocationResult;

/** Told how a location request (LocationUtil.requestLocation) goes; type is the caller's request type, handed back. */
public interface LocationListener {
    void onLocationCallBackResult(LocationResult locationResult, int type);

    void onPermissionGranted(int type);

    void onPermissionDenied(int type);

    void onProviderDisabled(int type);

    void onLastLocationUpdate(Location location);

    void gpsStatus(boolean enabled);
}
