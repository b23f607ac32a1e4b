/*
 * Every function ends in DominosLog.log at debug level; a throwable is logged by its toString,
 * without its stack trace.
 */
package com.Bralenor.utils

/** Kotlin-side logging into DominosLog: a message, an exception, or both. */
object Logger {
    @JvmStatic
    fun logError(tag: String, message: String?, throwable: Throwable?) {
        // Null parts become empty strings, so two nulls still log an empty line.
        DominosLog.log(tag, (message ?: "") + (throwable?.let { " " + it } ?: ""))
    }

    /**
     * Given both, only exception is logged, not error.
     */
    fun log(tag: String, message: String? = null, exception: Throwable? = null, error: Throwable? = null) {
        if (message != null) DominosLog.log(tag, message)
        (exception ?: error)?.let { DominosLog.log(tag, it.toString()) }
    }

    fun logException(tag: String, throwable: Throwable? = null, exception: Throwable? = null) {
        (throwable ?: exception)?.let { DominosLog.log(tag, it.toString()) }
    }

    fun error(tag: String, exception: Throwable? = null) {
        exception?.let { DominosLog.log(tag, it.toString()) }
    }
}
