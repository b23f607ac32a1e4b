package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Stand-in for Google Maps' camera updates. */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /**
     * Needs no MapsInitializer call first, unlike Google Maps, which throws when uninitialized.
     */
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }
}
