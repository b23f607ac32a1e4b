package com.Bralenor.experiment;

/** The variants of the location-flow experiment: which home and location screens a user gets. */
public enum LocationFlowType {
    CONTROL, NEW_LOCATION_FLOW, NEW_LOCATION_FLOW_NEW_ON_BOARDING, NEW_HOME_NEW_LOCATION_FLOW, NA
}
