package com.Bralenor.utils;

import android.content.Context;

import com.Bralenor.utils.event.AnalyticsEventBuilder;

import java.util.Map;

/** The store map's analytics calls, each sent as one event through the app's AnalyticsEventBuilder. */
public final class AnalyticsHelper {
    private AnalyticsHelper() {
    }

    /** An event of its name with the given parameters. */
    public static void sendCustomEvent(Context context, Map<String, Object> params, String eventName) {
        AnalyticsEventBuilder event = AnalyticsEventBuilder.create(eventName);
        for (Map.Entry<String, Object> e : params.entrySet()) {
            event.attribute(e.getKey(), e.getValue());
        }
        event.send();
    }

    /** The store's mix-and-match deal state ("Eligible", "Shown", "Not Eligible" …). */
    public static void sendMixMatchStatus(Context context, String status) {
        AnalyticsEventBuilder.create("mmeligible").setAction(status).send();
    }

    public static void sendGtmEvent(Context context, String eventName, String category, String action, String label,
                                    String screenName, String previousScreen) {
        AnalyticsEventBuilder.create(eventName).setCategory(category).setAction(action).setLabel(label)
                .setScreenName(screenName).attribute("previous_screen", previousScreen).send();
    }

    /** As sendGtmEvent with the store label and up to four more values (null ones are left out). */
    public static void sendGtmEventWithExtras(Context context, String eventName, String category, String action, String label,
                                              String screenName, String previousScreen, String storeLabel,
                                              String extra1, String extra2, String extra3, String extra4) {
        AnalyticsEventBuilder.create(eventName).setCategory(category).setAction(action).setLabel(label)
                .setScreenName(screenName).attribute("previous_screen", previousScreen).attribute("store_label", storeLabel)
                .attribute("extra1", extra1).attribute("extra2", extra2).attribute("extra3", extra3).attribute("extra4", extra4)
                .send();
    }

    /** As sendGtmEvent with the location shown (and a value, may be null). */
    public static void sendGtmEventWithLocation(Context context, String eventName, String category, String action, String label,
                                                String value, String location, String screenName, String previousScreen) {
        AnalyticsEventBuilder.create(eventName).setCategory(category).setAction(action).setLabel(label)
                .attribute("value", value).attribute("location", location)
                .setScreenName(screenName).attribute("previous_screen", previousScreen).send();
    }
}
