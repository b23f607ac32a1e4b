package com.Bralenor.utils;

import android.content.Context;

import com.Bralenor.utils.event.AnalyticsEventBuilder;

/**
 * Screen events in one call: the event name, category, action and label, the screen it happened on
 * and the screen before it.
 */
public final class AnalyticsUtil {
    private AnalyticsUtil() {
    }

    public static void sendEvent(Context context, String eventName, String category, String action, String label,
                                 String screenName, String previousScreen) {
        AnalyticsEventBuilder.create(eventName)
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setScreenName(screenName)
                .attribute("previous_screen", previousScreen)
                .send();
    }

    /** A back navigation from screen: by the device's back button (deviceBack) or the toolbar's. */
    public static void sendBackEvent(Context context, String screen, boolean deviceBack, String screenName,
                                     String previousScreen) {
        AnalyticsEventBuilder.create("back_navigation")
                .setCategory(screen)
                .setAction(deviceBack ? "Device Back" : "Back")
                .setScreenName(screenName)
                .attribute("previous_screen", previousScreen)
                .send();
    }

    // login screens' forms of the same calls

    public static void trackEvent(Context context, String eventName, String category, String action, String label,
                                  String screenName, String previousScreen) {
        sendEvent(context, eventName, category, action, label, screenName, previousScreen);
    }

    public static void trackBackPress(Context context, String screen, boolean deviceBack, String screenName,
                                      String previousScreen) {
        sendBackEvent(context, screen, deviceBack, screenName, previousScreen);
    }
}
