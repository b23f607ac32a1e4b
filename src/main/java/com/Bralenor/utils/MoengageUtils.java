/*
 * Sends analytics events through AnalyticsEventBuilder, each with a fixed event name and fixed
 * attribute names, and writes the user's identity and profile straight to FirebaseAnalytics. The
 * three cart events share trackCartStep, which records the same coupon, wallet, loyalty and
 * item-count attributes followed by positional value_N entries. The topping getters share one
 * filter over a menu item's added toppings. They differ only in taking veg or non-veg toppings and
 * in returning names or ids.
 */
package com.Bralenor.utils;

import android.content.Context;

import com.Bralenor.MyApplication;
import com.Bralenor.utils.event.AnalyticsEventBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Engagement tracking: order progress, reorders, scrolling and language changes as events, and the
 * user's identity and profile as analytics user id and properties.
 */
public final class MoengageUtils {
    private MoengageUtils() {
    }

    /**
     * Records the language code as given, for example "bn", under the Language attribute.
     */
    public static void trackLanguageChange(String languageCode, Context context) {
        AnalyticsEventBuilder.create("Language Changed").attribute("Language", languageCode).send();
    }

    public static void trackOrderStatus(String orderId, String status) {
        AnalyticsEventBuilder.create("Order Status").attribute("Order ID", orderId).attribute("Status", status).send();
    }

    /**
     * One Reorder event carries all six arguments, each under its own attribute name.
     */
    public static void trackReorder(String orderId, String storeId, String city, String region, String storeName,
                                    String source) {
        AnalyticsEventBuilder.create("Reorder")
                .attribute("Order ID", orderId)
                .attribute("Store ID", storeId)
                .attribute("City", city)
                .attribute("Region", region)
                .attribute("Store Name", storeName)
                .attribute("Source", source)
                .send();
    }

    public static void trackScroll(int scrollY, String screenName) {
        // The screen goes through setScreenName rather than being added as an attribute, the same
        // way trackClickEvent records it.
        AnalyticsEventBuilder.create("Scroll").attribute("Scroll Y", scrollY).setScreenName(screenName).send();
    }

    public static void setUniqueId(Context context, String uniqueId) {
        // Firebase attaches this user id to events logged after the call.
        FirebaseAnalytics.getInstance(context).setUserId(uniqueId);
    }

    public static void setUserAttributes(Context context, String firstName, String lastName, String mobile,
                                         String email, boolean newUser) {
        // Each profile field becomes a user property under a fixed snake_case name; newUser is
        // stored as the string "true" or "false".
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        analytics.setUserProperty("first_name", firstName);
        analytics.setUserProperty("last_name", lastName);
        analytics.setUserProperty("mobile", mobile);
        analytics.setUserProperty("email", email);
        analytics.setUserProperty("new_user", String.valueOf(newUser));
    }

    // menu: the veg and non-veg toppings a menu item has on it (added ones), by name or id

    private static java.util.ArrayList<String> toppings(com.Bralenor.models.MenuItemModel item, boolean veg, boolean ids) {
        // A fresh list is built on every call; a null item or null addToppings gives an empty
        // list, not null.
        java.util.ArrayList<String> out = new java.util.ArrayList<>();
        if (item != null && item.addToppings != null) {
            for (com.Bralenor.models.ToppingModel t : item.addToppings) {
                // Keeps toppings whose isVeg matches veg, adding the id when ids is set, else the
                // name; with toppings Onion (veg) and Chicken (non-veg), veg=true gives [Onion].
                if (t.isVeg == veg) out.add(ids ? t.id : t.name);
            }
        }
        return out;
    }

    /**
     * The four getters fix the two flags: names or ids, of veg or of non-veg toppings.
     */
    public static java.util.ArrayList<String> getVegToppings(com.Bralenor.models.MenuItemModel item) {
        return toppings(item, true, false);
    }

    public static java.util.ArrayList<String> getVegToppingIds(com.Bralenor.models.MenuItemModel item) {
        return toppings(item, true, true);
    }

    public static java.util.ArrayList<String> getNonVegToppings(com.Bralenor.models.MenuItemModel item) {
        return toppings(item, false, false);
    }

    public static java.util.ArrayList<String> getNonVegToppingIds(com.Bralenor.models.MenuItemModel item) {
        return toppings(item, false, true);
    }

    // payment screens

    public static void trackOtpSuccess(String mobile, String screenName) {
        // Only the screen name is recorded as an attribute.
        AnalyticsEventBuilder.create("OTP Sent").attribute("Screen", screenName).send();
    }

    public static void trackOtpFailure(String mobile, String reason, String screenName) {
        // Failure events record the reason alongside the screen name.
        AnalyticsEventBuilder.create("OTP Failed").attribute("Reason", reason).attribute("Screen", screenName).send();
    }

    public static void trackOtpVerified(String otp, String screenName) {
        AnalyticsEventBuilder.create("OTP Verified").attribute("Screen", screenName).send();
    }

    public static void trackOtpVerificationFailed(String otp, String reason, String screenName) {
        AnalyticsEventBuilder.create("OTP Verification Failed").attribute("Reason", reason).attribute("Screen", screenName).send();
    }

    public static void trackPaymentSuccess(String otp, String screenName) {
        AnalyticsEventBuilder.create("Payment Success").attribute("Screen", screenName).send();
    }

    public static void trackPaymentFailure(String otp, String reason, String screenName) {
        AnalyticsEventBuilder.create("Payment Failure").attribute("Reason", reason).attribute("Screen", screenName).send();
    }

    // cart (join)

    public static void trackClickEvent(String screenName, String element) {
        // Element is an attribute; the screen goes through setScreenName.
        AnalyticsEventBuilder.create("Click").attribute("Element", element).setScreenName(screenName).send();
    }

    public static void trackScrollEvent(int scrollY, String screenName) {
        // Sends the same Scroll event as trackScroll.
        trackScroll(scrollY, screenName);
    }

    private static void trackCartStep(String event, boolean isCouponApplied, String walletSummary,
                                      java.util.ArrayList<com.Bralenor.models.cart.ServerCartItem.Product> products, boolean isLoyalty,
                                      String[] values) {
        // Items is the product count, 0 when products is null, so a missing list is never
        // dereferenced.
        AnalyticsEventBuilder builder = AnalyticsEventBuilder.create(event)
                .attribute("Coupon Applied", isCouponApplied)
                .attribute("Wallet", walletSummary)
                .attribute("Loyalty", isLoyalty)
                .attribute("Items", products == null ? 0 : products.size());
        // Values become value_1 onward in array order; null entries are skipped but keep their
        // numbers, so {a, null, c} gives value_1 and value_3 with no value_2.
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) builder.attribute("value_" + (i + 1), values[i]);
        }
        builder.send();
    }

    public static void trackProceedToPayment(boolean isCouponApplied, String walletSummary,
                                             java.util.ArrayList<com.Bralenor.models.cart.ServerCartItem.Product> products, boolean isLoyalty,
                                             String a1, String a2, String a3, String a4, String a5, String a6, String a7, String a8, Context context) {
        // a1 to a8 map to value_1 to value_8.
        trackCartStep("Proceed To Payment", isCouponApplied, walletSummary, products, isLoyalty, new String[]{a1, a2, a3, a4, a5, a6, a7, a8});
    }

    public static void trackCheckout(boolean isCouponApplied, String walletSummary,
                                     java.util.ArrayList<com.Bralenor.models.cart.ServerCartItem.Product> products, boolean isLoyalty,
                                     String a1, String a2, String a3, String a4, String a5, String a6, String a7, String a8, Context context) {
        // Identical to trackProceedToPayment except for the event name.
        trackCartStep("Checkout", isCouponApplied, walletSummary, products, isLoyalty, new String[]{a1, a2, a3, a4, a5, a6, a7, a8});
    }

    public static void trackCartViewed(String paymentOptionId, String promoCode, String discount, String strikePrice, String lastPaymentMethod,
                                       java.util.ArrayList<com.Bralenor.models.cart.ServerCartItem.Product> products, Context context) {
        // Coupon Applied is true when promoCode is non-empty by StringUtils.isEmpty; no wallet
        // summary or loyalty is passed, and the five values fill value_1 to value_5, with
        // promoCode landing in value_2.
        trackCartStep("Cart Viewed", !com.Bralenor.utils.StringUtils.isEmpty(promoCode), null, products, false,
                new String[]{paymentOptionId, promoCode, discount, strikePrice, lastPaymentMethod});
    }
}
