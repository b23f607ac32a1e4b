package com.Bralenor.nextGenPostOrderTracking.util

import android.content.Context
import android.content.Intent
import com.Bralenor.nextGenPostOrderTracking.presentation.activity.NextGenOrderTrackingActivity
import com.Bralenor.utils.Util
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/** Entry to the next-generation tracking screen and the sums its view model needs. */
object NextGenTrackingHelper {

    /** On unless the app config turns it off. */
    fun isNextGenTrackingEnabled(): Boolean = Util.getAppConfig()?.nextGenPostOrderTracking ?: true

    /**
     * Opens tracking of the order [trackingId]; [source] is the menu action that asked
     * (LeftNavEnum name) and [pageSource] the screen. A non-activity context starts a new task.
     */
    fun openNextGenTracking(context: Context, source: String?, trackingId: String?, pageSource: String?) {
        val intent = Intent(context, NextGenOrderTrackingActivity::class.java)
            .putExtra("source", pageSource)
            .putExtra("left_nav_source", source)
            .putExtra("tracking_id", trackingId)
            .putExtra("from_order_history", false)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Great-circle distance in kilometres; null when a coordinate is missing. */
    fun calculateDistance(lat1: Double?, long1: Double?, lat2: Double?, long2: Double?): Double? {
        if (lat1 == null || long1 == null || lat2 == null || long2 == null) return null
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(long2 - long1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
        return 6371.0 * 2 * atan2(sqrt(a), sqrt(1 - a))
    }
}
