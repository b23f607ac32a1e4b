package com.Bralenor.utils

import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide

/** Null-safe visibility, text and click helpers for views. */
object ViewVisibilityHelper {

    /** menu (collections): the view is shown. */
    @JvmStatic
    fun isVisible(view: View?): Boolean = view?.visibility == View.VISIBLE

    @JvmStatic
    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }

    /** Shown, or gone. */
    @JvmStatic
    fun setVisibility(view: View?, show: Boolean) {
        if (show) show(view) else gone(view)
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

    // Member extensions (callers bring them in with `with(ViewVisibilityHelper)` or import them).

    @JvmName("visibleView")
    fun View.visible() {
        visibility = View.VISIBLE
    }

    @JvmName("goneView")
    fun View.gone() {
        visibility = View.GONE
    }

    @JvmName("invisibleView")
    fun View.invisible() {
        visibility = View.INVISIBLE
    }

    /** Shows the text, or hides the view when there is none. */
    @JvmName("visibleText")
    fun TextView.visible(value: String?) {
        if (value.isNullOrEmpty()) {
            visibility = View.GONE
        } else {
            text = value
            visibility = View.VISIBLE
        }
    }

    /** The text, or "" for null; the view's visibility is left as it is. */
    fun TextView.applyText(value: String?) {
        text = value ?: ""
    }

    /** Loads the image at url, the placeholder while it loads and when it fails. */
    fun ImageView.loadImage(url: String?, placeholder: Int) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(this)
    }

    fun ImageView.visibleAndLoadImage(url: String?, placeholder: Int) {
        visibility = View.VISIBLE
        loadImage(url, placeholder)
    }

    /** Clicks closer than intervalMs to the last accepted one are ignored. */
    fun View.setOnThrottleClickListener(intervalMs: Int, action: (View) -> Unit) {
        var lastClick = 0L
        setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (lastClick == 0L || now - lastClick >= intervalMs) {
                lastClick = now
                action(it)
            }
        }
    }

    fun View.setSafeDebounceListener(intervalMs: Long, action: (View) -> Unit) = setOnThrottleClickListener(intervalMs.toInt(), action)

    // location and addresses (FindStoreMapActivity)
    /** Invisible: the view keeps its space in the layout. */
    @JvmStatic
    fun makeInvisible(view: View?) {
        hide(view)
    }

    /** Shown when condition holds, else gone. */
    @JvmStatic
    fun showIf(view: View?, condition: Boolean) {
        if (condition) show(view) else gone(view)
    }

    /** Visible. */
    @JvmStatic
    fun showView(view: View?) = show(view)

    /** Gone: the view takes no space. */
    @JvmStatic
    fun hideView(view: View?) = gone(view)

    @JvmName("showExt")
    fun View.show() {
        visibility = View.VISIBLE
    }

    /** Invisible, as hide(view). */
    @JvmName("hideExt")
    fun View.hide() {
        visibility = View.INVISIBLE
    }

    /** Visible when visible holds, else invisible. */
    fun View.setVisibleOrHide(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
}
