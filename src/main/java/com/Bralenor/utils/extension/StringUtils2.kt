package com.Bralenor.utils.extension

/** String checks for the Kotlin screens. */
object StringUtils2 {

    /** A value is valid when it is not null and holds more than whitespace. */
    @JvmStatic
    fun isValid(value: String?): Boolean = !value.isNullOrBlank()

    /** Not null and not "". */
    @JvmStatic
    fun isNotNullOrEmpty(value: String?): Boolean = !value.isNullOrEmpty()
}
