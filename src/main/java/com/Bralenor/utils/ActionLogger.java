package com.Bralenor.utils;

import android.content.Context;

import com.Bralenor.utils.event.AnalyticsEventBuilder;

/**
 * The app's action and back-press events, sent through AnalyticsEventBuilder (whose analytics
 * stand-ins record nothing).
 */
public final class ActionLogger {

    private ActionLogger() {
    }

    public static void logEvent(Context context, String event, String category, String action, String label,
                                String screenName, String lastScreenName) {
        AnalyticsEventBuilder.create(event).category(category).action(action).label(label)
                .attribute("screen_name", screenName).attribute("previous_screen", lastScreenName).send();
    }

    public static void logBackPress(Context context, String screenName, boolean hardwareBack, String label,
                                    String lastScreenName) {
        AnalyticsEventBuilder.create("back").attribute("screen_name", screenName)
                .attribute("hardware_back", hardwareBack).label(label).attribute("previous_screen", lastScreenName).send();
    }

    public static void trackEvent(Context context, String event, String category, String action, String label,
                                  String screenName, String assetId) {
        AnalyticsEventBuilder.create(event).category(category).action(action).label(label)
                .attribute("screen_name", screenName).attribute("asset_id", assetId).send();
    }

    public static void trackEventWithValue(Context context, String event, String category, String action, String label,
                                           String value, String screenName, String assetId) {
        AnalyticsEventBuilder.create(event).category(category).action(action).label(label).attribute("value", value)
                .attribute("screen_name", screenName).attribute("asset_id", assetId).send();
    }

    public static void trackEventWithCustomDimensions(Context context, String event, String category, String action,
                                                      String label, String dimension, String value, String screenName,
                                                      String assetId) {
        AnalyticsEventBuilder.create(event).category(category).action(action).label(label)
                .attribute("custom_dimension", dimension).attribute("value", value)
                .attribute("screen_name", screenName).attribute("asset_id", assetId).send();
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
