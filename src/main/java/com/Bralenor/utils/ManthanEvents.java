/*
 * Builds one analytics event from a name and a string map: every entry becomes an attribute, then
 * user properties are attached and the event is sent. trackUserLogin sends the login event this
 * way, with no data.
 */
package com.Bralenor.utils;

import android.content.Context;

import com.Bralenor.utils.event.AnalyticsEventBuilder;

import java.util.Map;

/**
 * Customer-analytics events: an event name with its data (none when the data is null).
 */
public class ManthanEvents {

    public void sendEvent(Context context, String eventName, Map<String, String> data) {
        AnalyticsEventBuilder builder = AnalyticsEventBuilder.create(eventName);
        if (data != null) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                builder.attribute(entry.getKey(), entry.getValue());
            }
        }
        builder.withUserProperties().send();
    }

    public static void trackUserLogin(Context context) {
        new ManthanEvents().sendEvent(context, "eventUserLogin", null);
    }
}
