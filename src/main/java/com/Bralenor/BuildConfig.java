package com.Bralenor;

/**
 * Hand-written build constants (no Gradle here to generate them).
 */
public final class BuildConfig {
    /**
     * Whether the version row in the drawer reacts to taps (environment picker, XLabs id copy).
     * Off in this build: the app's base URL comes from the app.baseUrl setting, not from a picked
     * environment.
     */
    public static final boolean IS_TAPPABLE = false;

    private BuildConfig() {
    }
}
