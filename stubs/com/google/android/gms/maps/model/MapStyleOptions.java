package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' map style: the style JSON it was made from. */
public final class MapStyleOptions {
    private final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }

}
