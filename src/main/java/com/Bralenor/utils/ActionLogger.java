/*
 * Each method builds and sends one event through AnalyticsEventBuilder. The event takes the
 * caller's name or a fixed one such as "back", "screen_view" or "filter_click". Screens, picks and
 * values are attached as attributes under shared keys such as screen_name and previous_screen. No
 * method reads its Context; it is only passed along. buildProductMap makes the item maps that
 * logEcommerceEvent sends as its items attribute.
 */
package com.Bralenor.utils;

import android.content.Context;

import com.Bralenor.utils.event.AnalyticsEventBuilder;

/**
 * The app's action and back-press events, sent through AnalyticsEventBuilder (whose analytics
 * stand-ins record nothing).
 */
public final class ActionLogger {

    /**
     * Private, so the class is only a holder of static calls.
     */
    private ActionLogger() {
    }

    public static void logEvent(Context context, String event, String category, String action, String label,
                                String screenName, String lastScreenName) {
        // The two screens go out as screen_name and previous_screen, the keys the other forms here
        // reuse.
        AnalyticsEventBuilder.create(event).category(category).action(action).label(label)
                .attribute("screen_name", screenName).attribute("previous_screen", lastScreenName).send();
    }

    public static void logBackPress(Context context, String screenName, boolean hardwareBack, String label,
                                    String lastScreenName) {
        // Fixed event name "back" with no category or action. hardwareBack is sent as a boolean
        // attribute, so the device button and the toolbar are told apart only by that flag.
        AnalyticsEventBuilder.create("back").attribute("screen_name", screenName)
                .attribute("hardware_back", hardwareBack).label(label).attribute("previous_screen", lastScreenName).send();
    }

    public static void trackEvent(Context context, String event, String category, String action, String label,
                                  String screenName, String assetId) {
        // Like logEvent, but asset_id takes the place of previous_screen.
        AnalyticsEventBuilder.create(event).category(category).action(action).label(label)
                .attribute("screen_name", screenName).attribute("asset_id", assetId).send();
    }

    public static void trackEventWithValue(Context context, String event, String category, String action, String label,
                                           String value, String screenName, String assetId) {
        // value is sent as a string attribute next to the screen and the asset.
        AnalyticsEventBuilder.create(event).category(category).action(action).label(label).attribute("value", value)
                .attribute("screen_name", screenName).attribute("asset_id", assetId).send();
    }

    public static void trackEventWithCustomDimensions(Context context, String event, String category, String action,
                                                      String label, String dimension, String value, String screenName,
                                                      String assetId) {
        // The dimension's name and its value go as two separate attributes, custom_dimension and
        // value.
        AnalyticsEventBuilder.create(event).category(category).action(action).label(label)
                .attribute("custom_dimension", dimension).attribute("value", value)
                .attribute("screen_name", screenName).attribute("asset_id", assetId).send();
    }

    public static void logEvent(Context context, String eventName, String category, String action, String label,
                                String value, boolean firstSession) {
        // The only form that sets value through setValue and records whether this is the user's
        // first session.
        AnalyticsEventBuilder.create(eventName)
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .attribute("first_session", firstSession)
                .send();
    }

    // menu (EDV deal screen): events with the picks made so far (selection)

    public static void logEvent(Context context, String event, String category, String action, String label,
                                String screenName, String lastScreenName, String selection) {
        // Same keys as the seven-argument logEvent, plus selection.
        AnalyticsEventBuilder.create(event).category(category).action(action).label(label)
                .attribute("screen_name", screenName).attribute("previous_screen", lastScreenName)
                .attribute("selection", selection).send();
    }

    public static void logBackPressed(Context context, String screenName, boolean hardwareBack, String label,
                                      String lastScreenName, String selection, String action) {
        // Unlike logBackPress, this form also sends selection and sets an action.
        AnalyticsEventBuilder.create("back").attribute("screen_name", screenName).attribute("hardware_back", hardwareBack)
                .label(label).attribute("previous_screen", lastScreenName).attribute("selection", selection)
                .action(action).send();
    }

    public static void logScreenView(Context context, String screenName, String lastScreenName) {
        // Fixed "screen_view" event with the current and the previous screen only.
        AnalyticsEventBuilder.create("screen_view").attribute("screen_name", screenName)
                .attribute("previous_screen", lastScreenName).send();
    }

    public static void logFilterClick(Context context, String screenName, String lastScreenName, String selection,
                                      String label) {
        // Fixed "filter_click" event, with selection and label as the caller gives them.
        AnalyticsEventBuilder.create("filter_click").attribute("screen_name", screenName)
                .attribute("previous_screen", lastScreenName).attribute("selection", selection).label(label).send();
    }

    public static void logDeleteEvent(Context context, String event, String category, String action, String label,
                                      String screenName, String lastScreenName) {
        // Adds nothing of its own: a delete goes out exactly as the seven-argument logEvent, with
        // the same keys.
        logEvent(context, event, category, action, label, screenName, lastScreenName);
    }

    /** One product of an e-commerce event, under the analytics item keys. */
    public static java.util.Map<String, Object> buildProductMap(Context context, String id, String name, String category,
                                                                String variant, String brand, String size, String price,
                                                                String quantity, String crust, String coupon,
                                                                String position, boolean isDeal) {
        // LinkedHashMap keeps the keys in the order they are put here, so anything iterating the
        // map sees item_id first and deal last.
        java.util.Map<String, Object> map = new java.util.LinkedHashMap<>();
        map.put("item_id", id);
        map.put("item_name", name);
        map.put("item_category", category);
        map.put("item_variant", variant);
        map.put("item_brand", brand);
        map.put("size", size);
        map.put("price", price);
        map.put("quantity", quantity);
        map.put("crust", crust);
        map.put("coupon", coupon);
        // position is stored under the key index, and deal is the one boolean entry.
        map.put("index", position);
        map.put("deal", isDeal);
        return map;
    }

    public static void logEcommerceEvent(Context context, String event, String gaEvent, String category, String action,
                                         String label, String screenName,
                                         java.util.ArrayList<java.util.Map<String, Object>> products,
                                         java.util.ArrayList<android.os.Bundle> productBundles, String coupon,
                                         String value, String source, String lastScreenName, String a, String b,
                                         String c, String d, String e) {
        // The event carries the name, category, action, label, screen, source and previous screen.
        // products is attached whole as the items attribute: a list of maps such as
        // buildProductMap returns.
        AnalyticsEventBuilder.create(event).category(category).action(action).label(label)
                .attribute("screen_name", screenName).attribute("items", products).attribute("source", source)
                .attribute("previous_screen", lastScreenName).send();
    }

    public static void logEventWithValues(Context context, java.util.Map<String, Object> values, String event) {
        AnalyticsEventBuilder builder = AnalyticsEventBuilder.create(event);
        // Each entry becomes one attribute, in the map's own iteration order. An empty map sends
        // the bare event name, and a null map throws before anything is sent.
        for (java.util.Map.Entry<String, Object> entry : values.entrySet()) {
            builder.attribute(entry.getKey(), entry.getValue());
        }
        builder.send();
    }

    public static void logFacebookEvent(Context context, String event, String contentId, String value) {
        // Sent with content_id and value only.
        AnalyticsEventBuilder.create(event).attribute("content_id", contentId).attribute("value", value).send();
    }
}
