package com.Bralenor.livenotifications.presentation.util

import com.Bralenor.MyApplication
import com.Bralenor.utils.PrefsUtil

/** The order a live notification follows: set while it is tracked, cleared when it ends. */
object LiveNotificationUtils {

    private const val PREF_LIVE_ORDER = "pref_live_notification_order"

    fun updateLiveNotification(enabled: Boolean, orderId: String) {
        if (enabled) PrefsUtil.putString(MyApplication.getInstance(), PREF_LIVE_ORDER, orderId)
        else PrefsUtil.remove(MyApplication.getInstance(), PREF_LIVE_ORDER)
    }

    fun liveOrderId(): String? = PrefsUtil.getString(MyApplication.getInstance(), PREF_LIVE_ORDER, "").ifEmpty { null }
}
