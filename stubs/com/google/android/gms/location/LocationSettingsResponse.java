package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationSettingsResponse: the result of a settings check that
 * found the device's location settings good for the request.
 */
public class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
