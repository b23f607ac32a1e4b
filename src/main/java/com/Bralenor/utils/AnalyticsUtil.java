/*
 * Wraps AnalyticsEventBuilder in static calls that each build and send one event. Named forms set
 * category, action, label and screen through the builder's setters. The positional forms go
 * through sendValues, which names the event after the method and numbers the values value_1,
 * value_2 and so on by position. Several methods only forward to another one unchanged, so both
 * send identical events. No method reads its Context, and two getters instead return A/B variants
 * as text for callers to put on events.
 */
package com.Bralenor.utils;

import android.content.Context;

import com.Bralenor.utils.event.AnalyticsEventBuilder;

/**
 * Screen events in one call: the event name, category, action and label, the screen it happened on
 * and the screen before it.
 */
public final class AnalyticsUtil {
    /**
     * Private, so the class only holds static calls.
     */
    private AnalyticsUtil() {
    }

    public static void sendEvent(Context context, String eventName, String category, String action, String label,
                                 String screenName, String previousScreen) {
        // The previous screen goes as the previous_screen attribute, the same key the other
        // helpers use.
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
        // The screen becomes the category and the action names the source, e.g. deviceBack true
        // gives "Device Back". No label is set.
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
        // Category joins a fixed prefix to the status, e.g. "Eligible" gives category "M&M
        // Eligible" and action "Eligible".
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
        // A call with no extra values passes an empty array. values is null only when a caller
        // passes null explicitly, and then just the four named fields go out.
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                // Numbered from 1 by position, e.g. ("a", null, "c") puts "c" at value_3. A null
                // keeps its slot, so later numbers never shift.
                builder.attribute("value_" + (i + 1), values[i]);
            }
        }
        builder.send();
    }

    // login screens' forms of the same calls

    public static void trackEvent(Context context, String eventName, String category, String action, String label,
                                  String screenName, String previousScreen) {
        // Forwards to the seven-argument named sendEvent, so both send the same event.
        sendEvent(context, eventName, category, action, label, screenName, previousScreen);
    }

    public static void trackBackPress(Context context, String screen, boolean deviceBack, String screenName,
                                      String previousScreen) {
        // Forwards to sendBackEvent unchanged.
        sendBackEvent(context, screen, deviceBack, screenName, previousScreen);
    }

    // cart

    public static void trackCheckoutProgress(Context context, String a1, String a2, String a3, String a4, String a5, String a6, String a7, String a8, String a9, String a10, String a11, String a12) {
        // Twelve values go out as value_1 to value_12 under trackCheckoutProgress. The no-argument
        // trackCheckoutProgress sends the same name with no values.
        sendValues("trackCheckoutProgress", a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12);
    }
    /** The user's A/B variant, sent with an order as its coupon-visibility experiment. */
    public static String getCouponVisibleExperiment() {
        // Asks VwoImplementation on every call and only converts the result to text here.
        return String.valueOf(com.Bralenor.ab.VwoImplementation.getInstance().getVariant());
    }

    /** The user's location-deny variant, sent with an order. */
    public static String getDenyOptionType() {
        // Like getCouponVisibleExperiment, but reads the location-deny variant.
        return String.valueOf(com.Bralenor.ab.VwoImplementation.getInstance().getLocationDenyVariant());
    }

    /** The cart's and checkout's events: each named after the call, with the caller's values in order. */
    public static void sendPopupEvent(Context context, String a1, String a2, String a3, String a4, String a5, String a6, String a7, String a8) {
        // Eight values become value_1 to value_8 of an event named sendPopupEvent.
        sendValues("sendPopupEvent", a1, a2, a3, a4, a5, a6, a7, a8);
    }
    public static void trackCheckoutStep(Context context) {
        // With no values the loop in sendValues never runs, so only the bare event name is sent.
        sendValues("trackCheckoutStep");
    }
    public static void trackPaymentStep(Context context) {
        sendValues("trackPaymentStep");
    }
    public static void trackClose(Context context, String a1, boolean a2, String a3, String a4) {
        // The boolean a2 is boxed into the Object varargs and sent as value_2 like the strings.
        sendValues("trackClose", a1, a2, a3, a4);
    }
    public static void trackClick(Context context, String a1, String a2, String a3, String a4, String a5, String a6) {
        sendValues("trackClick", a1, a2, a3, a4, a5, a6);
    }
    public static void trackEdvMixMatchUsed(Context context, String a1, String a2, boolean a3, String a4, String a5, String a6, String a7) {
        // One boolean sits among the strings as value_3, and only its position tells it apart.
        sendValues("trackEdvMixMatchUsed", a1, a2, a3, a4, a5, a6, a7);
    }
    public static void trackPaymentEvent(Context context, String a1, String a2, String a3, String a4, String a5, String a6, String a7, String a8, String a9, String a10, String a11, String a12, String a13, String a14, String a15, String a16, String a17, String a18) {
        // Eighteen values map to value_1 to value_18 in order. A null one is skipped while the
        // rest keep their numbers, e.g. a3 null leaves no value_3 but a4 is still value_4.
        sendValues("trackPaymentEvent", a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18);
    }
    public static void trackAdobeTarget(Context context, String a1, String a2, String a3, String a4, String a5) {
        sendValues("trackAdobeTarget", a1, a2, a3, a4, a5);
    }
    public static void trackCheckout(Context context, String a1, String a2, String a3, String a4, String a5, String a6, String a7, String a8, String a9, String a10, String a11, String a12, String a13, String a14, String a15, String a16) {
        sendValues("trackCheckout", a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16);
    }
    public static void trackAddAddress(Context context, String a1, String a2, String a3, String a4, String a5, String a6) {
        sendValues("trackAddAddress", a1, a2, a3, a4, a5, a6);
    }
    public static void trackEventWithExtra(Context context, String a1, String a2, String a3, String a4, String a5, String a6, String a7) {
        sendValues("trackEventWithExtra", a1, a2, a3, a4, a5, a6, a7);
    }
    public static void trackDetailedEvent(Context context, String a1, String a2, String a3, String a4, String a5, String a6, String a7, String a8, String a9, String a10, String a11, String a12, String a13, String a14) {
        sendValues("trackDetailedEvent", a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14);
    }
    public static void trackEcommerceEvent(Context context, String a1, String a2, String a3, String a4, String a5, String a6, String a7, String a8, String a9, String a10, String a11, String a12, String a13, String a14, String a15, String a16, String a17, String a18, String a19, boolean a20, boolean a21) {
        // Shares its name with the seventeen-string trackEcommerceEvent. Here the two booleans
        // arrive as value_20 and value_21.
        sendValues("trackEcommerceEvent", a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21);
    }
    /** A cart event with its screen and the cart's names, ids, quantities and prices (the payment sheets' form). */
    public static void trackCartEvent(Context context, String a1, String a2, String a3, String a4, String a5, String a6,
                                      String a7, String a8, String a9, String a10, String a11, String a12) {
        // Both trackCartEvent overloads send the same event name. Only the count and kind of
        // values tell them apart.
        sendValues("trackCartEvent", a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12);
    }
    public static void trackCartEvent(Context context, String a1, String a2, String a3, String a4, int a5, String a6) {
        // The int a5 is boxed to Integer and sent as value_5.
        sendValues("trackCartEvent", a1, a2, a3, a4, a5, a6);
    }
    public static void trackBeginCheckout(Context context) {
        sendValues("trackBeginCheckout");
    }
    public static void trackCheckoutProgress(Context context) {
        sendValues("trackCheckoutProgress");
    }
    public static void trackGaEvent(Context context, String a1, String a2, String a3, String a4, String a5, String a6, String a7, String a8, String a9, String a10, String a11, String a12, String a13, String a14) {
        sendValues("trackGaEvent", a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14);
    }
    public static void trackEcommerceEvent(Context context, String a1, String a2, String a3, String a4, String a5, String a6, String a7, String a8, String a9, String a10, String a11, String a12, String a13, String a14, String a15, String a16, String a17) {
        // Seventeen strings, so the event carries no value_18 to value_21.
        sendValues("trackEcommerceEvent", a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17);
    }
    public static void trackFacebookEvent(Context context, String a1, String a2, String a3) {
        sendValues("trackFacebookEvent", a1, a2, a3);
    }
    public static void trackItemEvent(Context context, String a1, String a2, String a3, String a4, int a5, String a6) {
        sendValues("trackItemEvent", a1, a2, a3, a4, a5, a6);
    }
    public static void trackCartAction(Context context, String a1, String a2, String a3, String a4, int a5, String a6) {
        // Same shape as trackItemEvent and sendProductEvent, but under its own event name.
        sendValues("trackCartAction", a1, a2, a3, a4, a5, a6);
    }
    public static void trackClickEvent(Context context, String a1, String a2, String a3, String a4, String a5, String a6, String a7, String a8, String a9, String a10, String a11, String a12, String a13, String a14, String a15, String a16, String a17, String a18) {
        sendValues("trackClickEvent", a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18);
    }
    public static void trackAdvanceOrderEvent(Context context, String a1, String a2, String a3, String a4, String a5, String a6, String a7, String a8) {
        sendValues("trackAdvanceOrderEvent", a1, a2, a3, a4, a5, a6, a7, a8);
    }
    public static void trackCouponEvent(Context context, String a1, String a2, String a3, String a4, String a5, String a6, String a7, String a8, String a9, String a10, String a11, String a12, String a13, String a14) {
        sendValues("trackCouponEvent", a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14);
    }
    public static void trackContactlessEvent(Context context, String a1, String a2, String a3, String a4, String a5, String a6, String a7) {
        sendValues("trackContactlessEvent", a1, a2, a3, a4, a5, a6, a7);
    }
    public static void sendEcommerceEvent(Context context, String a1, String a2, String a3, String a4, String a5, String a6, String a7, String a8, String a9, String a10, String a11, String a12, String a13, String a14, String a15, String a16, String a17, String a18, String a19, boolean a20, boolean a21) {
        // Same values as the twenty-one-value trackEcommerceEvent, but the event is named
        // sendEcommerceEvent.
        sendValues("sendEcommerceEvent", a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21);
    }
    public static void sendFacebookEvent(Context context, String a1, String a2, String a3) {
        sendValues("sendFacebookEvent", a1, a2, a3);
    }
    public static void sendProductEvent(Context context, String a1, String a2, String a3, String a4, int a5, String a6) {
        sendValues("sendProductEvent", a1, a2, a3, a4, a5, a6);
    }
    public static void trackEvent(Context context, String a1, String a2, String a3, String a4, String a5, String a6, String a7) {
        // A call with the context and exactly seven strings resolves here, not to the varargs
        // trackEvent below, because Java tries fixed-arity overloads first. Reaching that one
        // takes an extra value or an explicit array.
        sendValues("trackEvent", a1, a2, a3, a4, a5, a6, a7);
    }
    public static void sendEvent(Context context, String a1, String a2, String a3, String a4, String a5, String a6, String a7) {
        // By the same overload rule, seven strings reach this positional form rather than the
        // named varargs sendEvent.
        sendValues("sendEvent", a1, a2, a3, a4, a5, a6, a7);
    }
    public static void trackEvent(Context context, String a1, String a2, String a3, String a4, String a5, String a6, String a7, String a8, String a9, String a10, String a11, String a12, String a13, String a14) {
        // Fourteen values, sent under the same event name as the seven-value trackEvent.
        sendValues("trackEvent", a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14);
    }
    /** eventName with the caller's values in order (value_1 …; null ones left out). */
    private static void sendValues(String eventName, Object... values) {
        AnalyticsEventBuilder builder = AnalyticsEventBuilder.create(eventName);
        for (int i = 0; i < values.length; i++) {
            // The null check makes a missing value absent rather than sent as null, e.g. ("x",
            // null, 3) sends value_1 "x" and value_3 3 with no value_2.
            if (values[i] != null) builder.attribute("value_" + (i + 1), values[i]);
        }
        builder.send();
    }

    // payment screens' forms of the same calls

    /** An event with its screen, then further values in the caller's order (the screen before it among them). */
    public static void sendEvent(Context context, String eventName, String category, String action, String label,
                                 String screenName, String value1, String value2, String... values) {
        // value1 and value2 fill value_1 and value_2, so the varargs start at value_3, e.g. the
        // third extra is value_5.
        AnalyticsEventBuilder builder = AnalyticsEventBuilder.create(eventName)
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setScreenName(screenName)
                .attribute("value_1", value1)
                .attribute("value_2", value2);
        // values is null only when a caller passes null as the array. Then only the named fields
        // and the two values are sent.
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                builder.attribute("value_" + (i + 3), values[i]);
            }
        }
        builder.send();
    }

    public static void trackEvent(Context context, String eventName, String category, String action, String label,
                                  String screenName, String value1, String value2, String... values) {
        // Forwards unchanged, passing the array on as the varargs.
        sendEvent(context, eventName, category, action, label, screenName, value1, value2, values);
    }

    public static void trackEventWithDetails(Context context, String eventName, String category, String action, String label,
                                             String screenName, String... values) {
        // Passes null for both fixed values, so the extras still start at value_3. value_1 and
        // value_2 reach the builder as null.
        sendEvent(context, eventName, category, action, label, screenName, null, null, values);
    }

    public static void sendFailureEvent(Context context, String eventName, String category, String action, String label,
                                        String screenName, String previousScreen) {
        // Resolves to the seven-argument named sendEvent, so a failure is sent like any screen
        // event, with previousScreen as previous_screen.
        sendEvent(context, eventName, category, action, label, screenName, previousScreen);
    }

    public static void sendScreenView(Context context, String screenName, String previousScreen) {
        // Fixed "screen_view" event with only the two screens. trackScreenView and trackScreen
        // forward here unchanged.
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
        // The screen becomes the category, as in sendBackEvent, e.g. crossOrButton false sends
        // action "Swipe Down".
        AnalyticsEventBuilder.create("screen_close")
                .setCategory(screen)
                .setAction(crossOrButton ? "Close Clicked" : "Swipe Down")
                .setScreenName(screenName)
                .attribute("previous_screen", previousScreen)
                .send();
    }

    public static void trackScreenClose(Context context, String screen, boolean fromButton, String screenName,
                                        String previousScreen) {
        // fromButton is passed as crossOrButton, so true sends "Close Clicked".
        sendCloseEvent(context, screen, fromButton, screenName, previousScreen);
    }
}
