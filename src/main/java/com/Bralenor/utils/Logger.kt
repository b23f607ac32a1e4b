package com.Bralenor.utils

/** Error logging through DominosLog. */
object Logger {
    @JvmStatic
    fun logError(tag: String, message: String?, throwable: Throwable?) {
        DominosLog.log(tag, (message ?: "") + (throwable?.let { " " + it } ?: ""))
    }
}
