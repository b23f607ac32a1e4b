/*
 * Sends the cart screen's analytics events through AnalyticsEventBuilder; the milestone-offer
 * event is a static call, so sending it needs no instance from getInstance.
 */
package com.Bralenor.analytics.cart;

import com.Bralenor.utils.event.AnalyticsEventBuilder;

/** The cart screen's analytics events. */
public class CartEvents {
    private static CartEvents instance;

    public static synchronized CartEvents getInstance() {
        if (instance == null) instance = new CartEvents();
        return instance;
    }

    public static void trackMilestoneOfferViewed(String promoCode) {
        AnalyticsEventBuilder.create("Milestone Offer Viewed").attribute("Promo Code", promoCode).setScreenName("Cart Screen").send();
    }
}
