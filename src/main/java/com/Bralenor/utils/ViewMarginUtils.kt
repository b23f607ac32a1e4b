package com.Bralenor.utils

import android.view.View
import android.view.ViewGroup

/** Margins in dp on a view whose layout params take margins. */
object ViewMarginUtils {
    @JvmStatic
    fun setMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.setMargins(UtilKt.dpToPx(left), UtilKt.dpToPx(top), UtilKt.dpToPx(right), UtilKt.dpToPx(bottom))
        view.layoutParams = params
    }
}
