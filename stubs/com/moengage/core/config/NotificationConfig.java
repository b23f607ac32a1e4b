package com.moengage.core.config;

/** Stand-in for the MoEngage SDK's notification look configuration (see com.moengage.core.MoEngage here). */
public final class NotificationConfig {
    public NotificationConfig(int smallIcon, int largeIcon, int notificationColor, boolean isMultipleNotificationInDrawerEnabled, boolean isBuildingBackStackEnabled, boolean isLargeIconDisplayEnabled) {
    }
}
