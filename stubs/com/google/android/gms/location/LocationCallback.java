package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationCallback: FusedLocationProviderClient calls
 * onLocationResult with each location the device reports.
 */
public class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
