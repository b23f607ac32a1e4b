package com.Bralenor.ab;

/**
 * The variants VwoImplementation hands out. CONTROL is what a user outside an experiment sees.
 */
public final class VwoState {
    private VwoState() {
    }

    /** Variants of the location-flow experiment. NA: the experiment does not apply. */
    public enum Variant {
        CONTROL,
        NA,
        NEW_LOCATION_FLOW,
        NEW_LOCATION_FLOW_NEW_ON_BOARDING,
        NEW_HOME_NEW_LOCATION_FLOW
    }

    /** What the location flow asks for first (after a deny, or on entry). */
    public enum LocationEntryType {
        CONTROL,
        TYPE_LOCATION
    }

    /** Variants of the EDV (every-day-value) offer experiment. */
    public enum EdvVariant {
        CONTROL,
        EXISTING_CORE_PLUS_SEPARATE_49_EDV
    }
}
