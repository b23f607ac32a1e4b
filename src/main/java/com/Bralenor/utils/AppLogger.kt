package com.Bralenor.utils

/** Error lines with a tag, into DominosLog. */
object AppLogger {
    @JvmStatic
    fun e(tag: String?, message: String?) {
        DominosLog.log(tag ?: "AppLogger", message)
    }
}
