package com.Bralenor.utils.extension

/** String checks for the Kotlin screens. */
object NullSafeStrings {

    /** A value is valid when it is not null and holds more than whitespace. */
    @JvmStatic
    fun isValid(value: String?): Boolean = !value.isNullOrBlank()

    /** Not null and not "". */
    @JvmStatic
    fun isNotNullOrEmpty(value: String?): Boolean = !value.isNullOrEmpty()

    // menu (product cards, collections)
    @JvmStatic
    fun safeString(value: String?): String = value ?: ""

    /** A resource text usable as a format: "%1$s" and "%1$d" become "%s" and "%d". */
    @JvmStatic
    fun normalize(value: String?): String = (value ?: "").replace(Regex("%\\d+\\$"), "%")

    @JvmStatic
    fun hasValue(value: String?): Boolean = !value.isNullOrEmpty()
}
