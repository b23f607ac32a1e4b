package com.Bralenor.tracking;

import com.Bralenor.utils.DominosLog;

/** Events of the address flows' location experiment; they are only logged (no analytics back end here). */
public final class AddressAnalytics {
    private AddressAnalytics() {
    }

    public static final class LocationExperiment {
        private static final LocationExperiment INSTANCE = new LocationExperiment();

        private LocationExperiment() {
        }

        public static LocationExperiment getInstance() {
            return INSTANCE;
        }

        public void logEvent(String name) {
            DominosLog.log("LocationExperiment", name);
        }
    }
}
