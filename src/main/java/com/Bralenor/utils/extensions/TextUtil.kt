package com.Bralenor.utils.extensions

/** Text helpers of the login form. */
object TextUtil {
    /** A field's hint with its country prefix: "Mobile number (+880)". */
    @JvmStatic
    fun formatHint(hint: String): String = "$hint (+880)"
}
