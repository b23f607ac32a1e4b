package com.Bralenor.experiment.location;

import com.Bralenor.MyApplication;
import com.Bralenor.experiment.LocationFlowType;
import com.Bralenor.utils.PrefsUtil;

/**
 * The location-flow experiment: the variant stored for this install under "location_flow_type"
 * (CONTROL until one is assigned; an unknown name is NA).
 */
public final class LocationExperiment {
    private static final LocationExperiment INSTANCE = new LocationExperiment();

    public static LocationExperiment getInstance() {
        return INSTANCE;
    }

    public static LocationExperiment instance() {
        return INSTANCE;
    }

    public LocationFlowType getFlowType() {
        String name = PrefsUtil.getString(MyApplication.getInstance(), "location_flow_type", LocationFlowType.CONTROL.name());
        try {
            return LocationFlowType.valueOf(name);
        } catch (IllegalArgumentException e) {
            return LocationFlowType.NA;
        }
    }

    public LocationFlowType flowType() {
        return getFlowType();
    }
}
