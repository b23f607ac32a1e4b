package com.truecaller.android.sdk.oAuth;

/**
 * Stand-in for Truecaller's sign-in SDK (needs the Truecaller app): nothing is set up here, so
 * clearing it (as a screen does when it closes) has nothing to release.
 */
public final class TcSdk {
    private TcSdk() {
    }

    public static void clear() {
    }
}
