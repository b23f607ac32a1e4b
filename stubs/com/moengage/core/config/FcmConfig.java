package com.moengage.core.config;

/** Stand-in for the MoEngage SDK's push registration configuration (see com.moengage.core.MoEngage here). */
public final class FcmConfig {
    public FcmConfig(boolean isRegistrationEnabled) {
    }
}
