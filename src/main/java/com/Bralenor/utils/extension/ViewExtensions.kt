package com.Bralenor.utils.extension

import android.graphics.Paint
import android.widget.TextView

/** Not null and not empty. */
fun CharSequence?.hasValue(): Boolean = !this.isNullOrEmpty()

/** Draws a line through the text (a price before the offer). */
fun TextView.strikeThrough() {
    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
}
