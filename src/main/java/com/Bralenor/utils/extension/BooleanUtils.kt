package com.Bralenor.utils.extension

/** Boolean helpers for the Kotlin screens. */
object BooleanUtils {

    /** "true" or "false" for log lines. */
    @JvmStatic
    fun toText(value: Boolean): String = if (value) "true" else "false"

    /** "1" or "0", for headers sent as flags. */
    @JvmStatic
    fun toFlagValue(value: Boolean): String = if (value) "1" else "0"
}
