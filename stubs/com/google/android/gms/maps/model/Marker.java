package com.google.android.gms.maps.model;

/** Stand-in for a marker on Google Maps: where it stands (nothing is drawn). */
public final class Marker {
    private final LatLng position;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
