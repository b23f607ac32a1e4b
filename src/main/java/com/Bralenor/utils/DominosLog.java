package com.Bralenor.utils;

import android.util.Log;

/**
 * The app's debug log. A null message (for example an exception without one) is logged as
 * "null".
 */
public final class DominosLog {

    private DominosLog() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /** An error worth a log line (the message may be null). */
    public static void logError(String tag, String msg) {
        log(tag, "error: " + msg);
    }
}
