package com.Bralenor.activity.location

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.Bralenor.MyApplication
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

/** The store map's map helpers. */
object Util {

    /** The point under the map's centre (its camera target); null without a map. */
    @JvmStatic
    fun getCenterLatLng(map: GoogleMap?): LatLng? = map?.cameraPosition?.target

    /**
     * Marks the store serving the point: the map is cleared and, inside a store's service area,
     * the store gets a marker.
     */
    @JvmStatic
    fun drawServiceArea(map: GoogleMap?, storeLatLng: LatLng?, insideServiceArea: Boolean) {
        map ?: return
        map.clear()
        if (insideServiceArea && storeLatLng != null) {
            map.addMarker(MarkerOptions().position(storeLatLng))
        }
    }

    /** Shows the device's own location on the map when location is allowed, then hands the map on. */
    @JvmStatic
    fun markGivenLocation(map: GoogleMap?, onMap: (GoogleMap) -> Unit) {
        map ?: return
        val allowed = ContextCompat.checkSelfPermission(MyApplication.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        map.isMyLocationEnabled = allowed
        onMap(map)
    }
}
