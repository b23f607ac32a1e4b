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

    // location and addresses

    /** The store's EDV mix-and-match status for the user ("Eligible", "Shown", "Not Eligible" …). */
    public static void sendMixMatchStatus(Context context, String status) {
        AnalyticsEventBuilder.create("mix_match_status")
                .setCategory("M&M " + status)
                .setAction(status)
                .send();
    }

    /** An event with its name, category, action and label, then further values in the caller's order (null ones left out). */
    public static void sendDetailedEvent(Context context, String eventName, String category, String action, String label,
                                         String... values) {
        AnalyticsEventBuilder builder = AnalyticsEventBuilder.create(eventName)
                .setCategory(category)
                .setAction(action)
                .setLabel(label);
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                builder.attribute("value_" + (i + 1), values[i]);
            }
        }
        builder.send();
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
