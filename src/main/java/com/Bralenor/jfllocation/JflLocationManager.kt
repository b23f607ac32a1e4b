package com.Bralenor.jfllocation

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/** The device's location for a screen, as a stream of LocationState (asking for the permission when needed). */
interface JflLocationManager {
    fun getLocation(activity: Activity, owner: LifecycleOwner): LiveData<LocationState>

    /** Ask for the permission even when it was refused before. */
    fun setForceRequest(force: Boolean)

    fun stopLocationUpdates()

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
