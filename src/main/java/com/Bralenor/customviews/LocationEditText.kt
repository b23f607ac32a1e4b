package com.Bralenor.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** The address form's location field: it remembers whether its "edited" event was sent since the text was last set. */
class LocationEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatEditText(context, attrs) {

    var isEventTriggered: Boolean = false
        private set

    fun setEventTriggered(triggered: Boolean) {
        isEventTriggered = triggered
    }
}
