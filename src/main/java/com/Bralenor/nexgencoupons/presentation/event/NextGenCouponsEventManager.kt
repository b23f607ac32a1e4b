package com.Bralenor.nexgencoupons.presentation.event

import com.Bralenor.models.cart.ServerCartItem
import com.Bralenor.utils.event.AnalyticsEventBuilder

/** Sends the coupon pages' analytics events. One instance for the app. */
class NextGenCouponsEventManager private constructor() {

    /**
     * A coupon page was shown: the event [eventName] with its category, action, where the user came
     * from ([source], [previousScreen]), the page ([screenName]) and how many offers it listed.
     */
    fun sendPageEvent(
        eventName: String,
        category: String,
        action: String,
        source: String?,
        previousScreen: String?,
        screenName: String,
        totalOffers: Int,
        paymentOffers: Int,
        couponOffers: Int,
        applicableOffers: Int,
        nonApplicableOffers: Int,
        cartItem: ServerCartItem?
    ) {
        AnalyticsEventBuilder.create(eventName)
            .category(category)
            .action(action)
            .currentScreen(screenName)
            .property("source", source)
            .property("previousScreen", previousScreen)
            .property("totalOffers", totalOffers.toString())
            .property("paymentOffers", paymentOffers.toString())
            .property("couponOffers", couponOffers.toString())
            .property("applicableOffers", applicableOffers.toString())
            .property("nonApplicableOffers", nonApplicableOffers.toString())
            .property("cartItemCount", (cartItem?.validItems?.size ?: 0).toString())
            .track()
    }

    companion object {
        private val sharedInstance by lazy { NextGenCouponsEventManager() }

        @JvmStatic
        fun getInstance(): NextGenCouponsEventManager = sharedInstance
    }
}
