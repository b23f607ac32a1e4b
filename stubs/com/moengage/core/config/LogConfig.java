package com.moengage.core.config;

/** Stand-in for the MoEngage SDK's logging configuration (see com.moengage.core.MoEngage here). */
public final class LogConfig {
    public LogConfig(int level, boolean isEnabledForReleaseBuild) {
    }
}
