package com.Bralenor.utils;

import android.util.Log;

/**
 * Leveled logging for the Kotlin screens: debug, info, and errors with their stack trace.
 */
public final class LogcatLogger {

    private LogcatLogger() {
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logError(String tag, Throwable error) {
        Log.e(tag, String.valueOf(error == null ? null : error.getMessage()), error);
    }
}
