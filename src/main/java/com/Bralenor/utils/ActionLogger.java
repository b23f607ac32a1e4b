package com.Bralenor.utils;

import android.content.Context;

import com.Bralenor.utils.event.AnalyticsEventBuilder;

/** A user action as one analytics event: its name, category, action, label, value and whether it came in the first session. */
public final class ActionLogger {
    private ActionLogger() {
    }

    public static void logEvent(Context context, String eventName, String category, String action, String label,
                                String value, boolean firstSession) {
        AnalyticsEventBuilder.create(eventName)
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .attribute("first_session", firstSession)
                .send();
    }
}
