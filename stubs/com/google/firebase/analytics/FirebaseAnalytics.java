package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics is not on Maven Central).
 * It takes the app's events, user properties and user id and records nothing: no caller reads them
 * back.
 */
public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
    }

    public void setUserProperty(String name, String value) {
    }

    public void setUserId(String id) {
    }

    public static final class Param {
        public static final String CAMPAIGN = "campaign";
        public static final String MEDIUM = "medium";

        private Param() {
        }
    }
}
