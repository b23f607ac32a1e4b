package com.Bralenor.utils;

import android.content.Context;

import org.json.JSONObject;

/** The app's event log for user milestones (login, sign-up, password reset); it records to the app log only. */
public class EventLogger {
    private static final String TAG = "EventLogger";

    public static void init(Context context) {
        DominosLog.log(TAG, "init");
    }

    /** Passes the stored user id on to the event log. */
    public static void syncUser(Context context) {
        DominosLog.log(TAG, "user " + PrefsUtil.getString(context, "user_id", ""));
    }

    public static void logLogin(Context context) {
        syncUser(context);
    }

    public static void setUserProperties(Context context) {
        syncUser(context);
    }

    public void logEvent(Context context, String eventName, JSONObject attributes) {
        DominosLog.log(TAG, eventName + (attributes != null ? " " + attributes : ""));
    }
}
