package com.Bralenor.utils.extensions

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/** Watches a field: onFirstInput once, at the first typed text, and onChange with the text at every change. */
object TextWatcherUtil {
    @JvmStatic
    fun addTextWatcher(field: EditText, onFirstInput: () -> Unit, onChange: (String) -> Unit) {
        field.addTextChangedListener(object : TextWatcher {
            private var attempted = false

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                if (!attempted && s.isNotEmpty()) {
                    attempted = true
                    onFirstInput()
                }
                onChange(s.toString())
            }
        })
    }
}
