package com.google.firebase.crashlytics;

/**
 * Stand-in for Firebase Crashlytics (not served by Maven Central; crash reporting needs Google's
 * servers): keeps the user id it is given, reports nothing (recorded exceptions included).
 */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void recordException(Throwable throwable) {
    }
}
