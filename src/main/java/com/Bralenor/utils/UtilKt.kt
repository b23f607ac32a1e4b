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

        // location and addresses (FindStoreMapActivity)

        /**
         * The variant of the "ooda" experiment (out of delivery area: what the store map offers):
         * the app config's abConfig entry "ooda", "variant" 2 is OODA_VARIANT_2, any other
         * OODA_VARIANT_1; null without an entry.
         */
        @JvmStatic
        fun getOodaVariant(): com.Bralenor.ab.XLabsState.OodaVariant? {
            val entry = Util.getAppConfig()?.abConfig?.get("ooda") ?: return null
            return if ((entry["variant"] as? Number)?.toInt() == 2) com.Bralenor.ab.XLabsState.OodaVariant.OODA_VARIANT_2
            else com.Bralenor.ab.XLabsState.OodaVariant.OODA_VARIANT_1
        }

        /** Whether the store map folds away while the address form is typed in: abConfig "collapsibleMap" "enabled". */
        @JvmStatic
        fun isCollapsibleMapEnabled(): Boolean = Util.getAppConfig()?.abConfig?.get("collapsibleMap")?.get("enabled") == true
    }
}
