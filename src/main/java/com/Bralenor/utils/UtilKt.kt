package com.Bralenor.utils

import android.content.res.Resources
import kotlin.math.roundToInt

/** Kotlin-side helpers that the files call as `UtilKt.x(...)`. */
object UtilKt {

    /** dp to whole pixels at the device's density (140 dp at density 3 is 420 px). */
    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
