/*
 * Forwards OTP outcomes to the app log and stores the chosen store's city in PrefsUtil. The paired
 * method names are aliases for the same calls.
 */
package com.Bralenor.utils;

import android.content.Context;

/** OTP outcome events of the login screens (to the app log only), and the city of the store chosen. */
public final class CityUtils {
    private CityUtils() {
    }

    /**
     * The OTP value itself is never logged, only the screen name.
     */
    public static void trackOtpSuccess(String otp, String screenName) {
        DominosLog.log("CityUtils", "otp success on " + screenName);
    }

    public static void logOtpSuccess(String otp, String screenName) {
        trackOtpSuccess(otp, screenName);
    }

    public static void logOtpFailure(String otp, String message, String screenName) {
        trackOtpFailure(otp, message, screenName);
    }

    public static void trackOtpFailure(String otp, String message, String screenName) {
        DominosLog.log("CityUtils", "otp failure on " + screenName + ": " + message);
    }

    public static void updateCity(String city, Context context) {
        saveCity(city, context);
    }

    public static void saveCity(String city, Context context) {
        // A null city removes the key, so later reads get their default rather than a stale city.
        if (city == null) {
            PrefsUtil.remove(context, "pref_store_city");
        } else {
            PrefsUtil.putString(context, "pref_store_city", city);
        }
    }
}
