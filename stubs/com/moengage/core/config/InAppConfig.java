package com.moengage.core.config;

/** Stand-in for the MoEngage SDK's in-app messages configuration (see com.moengage.core.MoEngage here). */
public final class InAppConfig {
    public InAppConfig(java.util.Set<Class<?>> excludedActivities) {
    }
}
