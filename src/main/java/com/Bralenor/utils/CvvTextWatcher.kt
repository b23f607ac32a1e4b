/*
 * Text watcher that ignores the before-change and on-change events and, after each edit, passes
 * the full text and a caller-set position to one optional callback.
 */
package com.Bralenor.utils

import android.text.Editable
import android.text.TextWatcher

class CvvTextWatcher : TextWatcher {

    private var afterTextChangedCallback: ((String, Int) -> Unit)? = null

    private var position = 0

    fun setAfterTextChangedCallback(afterTextChanged: (String, Int) -> Unit) {
        this.afterTextChangedCallback = afterTextChanged
    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // A null Editable reaches the callback as the string "null".
        afterTextChangedCallback?.invoke(s.toString(), position)
    }

    fun setPosition(pos: Int) {
        position = pos
    }

}
