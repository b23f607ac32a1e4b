package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' marker options: the marker's position. */
public final class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
