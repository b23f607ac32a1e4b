package com.Bralenor.utils

import android.os.SystemClock
import android.view.View
import android.widget.TextView

/** Null-safe visibility, text and click helpers for views. */
object ViewVisibilityHelper {

    @JvmStatic
    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }

    /** Invisible: the view keeps its space in the layout. */
    @JvmStatic
    fun hide(view: View?) {
        view?.visibility = View.INVISIBLE
    }

    /** Gone: the view takes no space. */
    @JvmStatic
    fun gone(view: View?) {
        view?.visibility = View.GONE
    }

    @JvmStatic
    fun setTextSafe(view: TextView?, text: CharSequence?) {
        view?.text = text ?: ""
    }

    /**
     * Runs action on click, ignoring clicks that come within intervalMs of the last accepted one,
     * so a double tap acts once.
     */
    @JvmStatic
    fun setDebouncedClick(view: View?, intervalMs: Long, action: () -> Unit) {
        var lastClick = 0L
        view?.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (lastClick == 0L || now - lastClick >= intervalMs) {
                lastClick = now
                action()
            }
        }
    }
}
