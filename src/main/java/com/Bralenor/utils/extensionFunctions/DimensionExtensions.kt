package com.Bralenor.utils.extensionFunctions

import android.content.res.Resources
import kotlin.math.roundToInt

/** dp to whole pixels at the device's density. */
fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

@JvmName("floatDpToPx")
fun Float.dpToPx(): Int = dpToPx(this)

/** This many dp in whole pixels. */
val Float.dp: Int
    get() = dpToPx(this)
