package com.Bralenor.utils;

import locationsettings.LocationResolvableException;

/**
 * Receives LocationUtil.checkLocationSettings results. Both callbacks do nothing by default, so a
 * caller overrides only what it needs.
 */
public class EmptyLocationUtilsListener {

    /**
     * The device's location settings were checked: success when they satisfy the request; on
     * failure, e is the exception whose resolution dialog can fix them, or null when none can.
     */
    public void onLocationSettingsChecked(boolean success, LocationResolvableException e) {
    }

    /** Whether the app may use location at all (permission granted), reported before the check. */
    public void onLocationStatus(boolean on) {
    }
}
