package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps (Play services maps, not on Maven Central and unable to draw here):
 * told the map once it is ready.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
