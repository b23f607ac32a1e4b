package com.singular.sdk;

/**
 * Stand-in for the Singular attribution SDK (not on Maven Central): it takes the push token for
 * uninstall tracking and records nothing.
 */
public final class Singular {

    private Singular() {
    }

    public static void setFCMDeviceToken(String token) {
    }
}
