/*
 * Sends the tracking screen's analytics events through a single shared instance, each event built
 * and sent with AnalyticsEventBuilder.
 */
package com.Bralenor.nextGenPostOrderTracking.events

import com.Bralenor.utils.event.AnalyticsEventBuilder

/** Tracking's analytics events (the analytics stand-ins record nothing). */
class NextGenOrderTrackingEventManager private constructor() {

    /**
     * Records post_order_status_api_error with the current and previous screen names, which may be
     * null, and the reason for the error.
     */
    fun sendStatusApiErrorEvent(currentScreen: String?, previousScreen: String?, reason: String) {
        AnalyticsEventBuilder.create("post_order_status_api_error")
            .attribute("screen_name", currentScreen)
            .attribute("previous_screen", previousScreen)
            .attribute("reason", reason)
            .send()
    }

    companion object {
        /**
         * Made once when the companion is loaded; the private constructor leaves getInstance as
         * the only way to reach it.
         */
        private val INSTANCE = NextGenOrderTrackingEventManager()

        @JvmStatic
        fun getInstance(): NextGenOrderTrackingEventManager = INSTANCE
    }
}
