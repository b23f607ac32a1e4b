package com.Bralenor.utils;

/** OTP outcome events of the login screens; they record to the app log only. */
public final class CityUtils {
    private CityUtils() {
    }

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
}
