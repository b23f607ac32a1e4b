package com.Bralenor.utils

import android.content.res.Resources
import kotlin.math.roundToInt

/** Kotlin-side helpers that the files call as `UtilKt.x(...)` (Java: also `UtilKt.Companion.x()`). */
class UtilKt {
    companion object {

        /** dp to whole pixels at the device's density (140 dp at density 3 is 420 px). */
        @JvmStatic
        fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

        /**
         * Whether the new menu screen is on: the app config's abConfig entry "newMenu" has
         * "enabled": true. Off without a config or entry.
         */
        @JvmStatic
        fun isNewMenuEnabled(): Boolean {
            val entry = Util.getAppConfig()?.abConfig?.get("newMenu") ?: return false
            return entry["enabled"] == true
        }

        /** Epoch milliseconds as "dd MMM, hh:mm a" ("05 Mar, 07:30 PM"). */
        @JvmStatic
        fun formatEpochMillis(millis: Long): String =
            java.text.SimpleDateFormat("dd MMM, hh:mm a", java.util.Locale.ENGLISH).format(java.util.Date(millis))
    }
}
