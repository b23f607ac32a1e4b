/*
 * Each getLocation call replaces the shared activity and LiveData, so getLocation has to run
 * before any permission result is forwarded. A granted path goes through fetch to the shared
 * callback, while a permission request finishes in onRequestPermissionsResult. Only the LiveData
 * returned by the latest call gets further values. The client field is set only while updates are
 * running, so that stopLocationUpdates can remove the one callback.
 */
package com.Bralenor.jfllocation

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

/**
 * The device's location through the fused location client. Without the permission it is asked
 * for (the answer comes back through onRequestPermissionsResult) when the request is forced or it
 * was never refused, else the state is a refusal. With location off the state is
 * LOCATION_USER_DENIED_GPS_PERMISSION. While fetching the state is
 * SHOW_LOADER_IF_ANY_FETCHING_LOCATION; then the first location found (LOCATION_FOUND).
 */
class JflLocationManagerImpl : JflLocationManager {

    companion object {
        /**
         * onRequestPermissionsResult ignores any other code, so the host screen must forward this
         * one unchanged.
         */
        const val REQUEST_LOCATION_PERMISSION = 4101
    }

    /**
     * Read both when deciding whether to ask and when judging a refusal: while it is set, a
     * refusal is never reported as permanent.
     */
    private var forceRequest = false
    /**
     * Null until getLocation runs; a permission result arriving before that is dropped.
     */
    private var activity: Activity? = null
    private var state: MutableLiveData<LocationState>? = null
    private var client: FusedLocationProviderClient? = null
    /**
     * One shared object, so that removeLocationUpdates can find what requestLocationUpdates
     * registered.
     */
    private val callback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            // A result without a location is skipped and updates keep running; the first fix stops
            // them, so each request publishes at most one LOCATION_FOUND.
            val location = result.lastLocation ?: return
            stopLocationUpdates()
            state?.value = LocationState(LocationStatus.LOCATION_FOUND, location)
        }
    }

    override fun getLocation(activity: Activity, owner: LifecycleOwner): LiveData<LocationState> {
        // Ends any earlier request before its LiveData is replaced, so the shared callback is
        // never registered twice.
        stopLocationUpdates()
        this.activity = activity
        val data = MutableLiveData<LocationState>()
        state = data
        if (granted(activity)) {
            fetch(activity)
        } else if (forceRequest || !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // The rationale flag is false both before the first ask and after a "don't ask again"
            // refusal, so both cases ask; the LiveData stays empty until the answer arrives.
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                REQUEST_LOCATION_PERMISSION,
            )
        } else {
            // A refusal that the system would explain, with no forced request, is reported without
            // asking again.
            data.value = LocationState(LocationStatus.LOCATION_USER_DENIED_LOCATION_PERMISSION)
        }
        // It may already hold a value set above; an observer gets that latest value once it starts
        // observing.
        return data
    }

    override fun setForceRequest(force: Boolean) {
        forceRequest = force
    }

    override fun stopLocationUpdates() {
        client?.removeLocationUpdates(callback)
        client = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != REQUEST_LOCATION_PERMISSION) return
        val screen = activity ?: return
        // One grant is enough, so coarse alone passes, as in granted().
        if (grantResults.isNotEmpty() && grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
            fetch(screen)
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(screen, Manifest.permission.ACCESS_FINE_LOCATION) && !forceRequest) {
            // Refused, with no rationale to show and no forced request: taken as a permanent
            // refusal.
            state?.value = LocationState(LocationStatus.LOCATION_PERMISSION_PERMANENTLY_DENIED)
        } else {
            state?.value = LocationState(LocationStatus.LOCATION_USER_DENIED_LOCATION_PERMISSION)
        }
    }

    /** No settings screen is opened by this manager, so there is no result to take. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    private fun fetch(activity: Activity) {
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // With both providers off no request is made, since no fix could come.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            state?.value = LocationState(LocationStatus.LOCATION_USER_DENIED_GPS_PERMISSION)
            return
        }
        // Set before the request, so observers can show a loader until the callback or an error
        // replaces it.
        state?.value = LocationState(LocationStatus.SHOW_LOADER_IF_ANY_FETCHING_LOCATION)
        try {
            client = LocationServices.getFusedLocationProviderClient(activity).also {
                // High accuracy, every 1000 ms, delivered on the main looper, so the callback can
                // set the LiveData's value directly.
                it.requestLocationUpdates(
                    LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(1000),
                    callback,
                    activity.mainLooper,
                )
            }
        } catch (e: SecurityException) {
            // Thrown when the permission is gone at request time; the client field then stays
            // unassigned.
            state?.value = LocationState(LocationStatus.UNKNOWN_ERROR)
        }
    }

    /**
     * Either fine or coarse permission counts as granted.
     */
    private fun granted(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
}
