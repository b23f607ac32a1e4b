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

    // payment screens' forms of the same calls

    /** An event with its screen, then further values in the caller's order (the screen before it among them). */
    public static void sendEvent(Context context, String eventName, String category, String action, String label,
                                 String screenName, String value1, String value2, String... values) {
        AnalyticsEventBuilder builder = AnalyticsEventBuilder.create(eventName)
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setScreenName(screenName)
                .attribute("value_1", value1)
                .attribute("value_2", value2);
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                builder.attribute("value_" + (i + 3), values[i]);
            }
        }
        builder.send();
    }

    public static void trackEvent(Context context, String eventName, String category, String action, String label,
                                  String screenName, String value1, String value2, String... values) {
        sendEvent(context, eventName, category, action, label, screenName, value1, value2, values);
    }

    public static void trackEventWithDetails(Context context, String eventName, String category, String action, String label,
                                             String screenName, String... values) {
        sendEvent(context, eventName, category, action, label, screenName, null, null, values);
    }

    public static void sendFailureEvent(Context context, String eventName, String category, String action, String label,
                                        String screenName, String previousScreen) {
        sendEvent(context, eventName, category, action, label, screenName, previousScreen);
    }

    public static void sendScreenView(Context context, String screenName, String previousScreen) {
        AnalyticsEventBuilder.create("screen_view")
                .setScreenName(screenName)
                .attribute("previous_screen", previousScreen)
                .send();
    }

    public static void trackScreenView(Context context, String screenName, String previousScreen) {
        sendScreenView(context, screenName, previousScreen);
    }

    public static void trackScreen(Context context, String screenName, String previousScreen) {
        sendScreenView(context, screenName, previousScreen);
    }

    /** A sheet closed: by its cross or a button (crossOrButton), or by swiping it away. */
    public static void sendCloseEvent(Context context, String screen, boolean crossOrButton, String screenName,
                                      String previousScreen) {
        AnalyticsEventBuilder.create("screen_close")
                .setCategory(screen)
                .setAction(crossOrButton ? "Close Clicked" : "Swipe Down")
                .setScreenName(screenName)
                .attribute("previous_screen", previousScreen)
                .send();
    }

    public static void trackScreenClose(Context context, String screen, boolean fromButton, String screenName,
                                        String previousScreen) {
        sendCloseEvent(context, screen, fromButton, screenName, previousScreen);
    }
}
