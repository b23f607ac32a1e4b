package com.Bralenor.analytics;

/** The analytics entry point under its other name: AnalyticsTracker.AnalyticsManager is the app's AnalyticsManager. */
public final class AnalyticsTracker {
    private AnalyticsTracker() {
    }

    public static final class AnalyticsManager {
        private AnalyticsManager() {
        }

        public static com.Bralenor.analytics.AnalyticsManager getInstance() {
            return com.Bralenor.analytics.AnalyticsManager.getInstance();
        }
    }
}
