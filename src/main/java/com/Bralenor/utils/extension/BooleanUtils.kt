package com.Bralenor.utils.extension

/** Boolean helpers for the Kotlin screens. */
object BooleanUtils {

    /** "true" or "false" for log lines. */
    @JvmStatic
    fun toText(value: Boolean): String = if (value) "true" else "false"
}
