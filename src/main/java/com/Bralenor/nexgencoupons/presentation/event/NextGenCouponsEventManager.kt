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

    /** A code typed on the coupons page was tried: its outcome (status SUCCESS or FAILURE and why). */
    fun sendManualCouponEvent(
        category: String,
        action: String,
        eventLabel: String,
        couponCode: String?,
        status: String = "SUCCESS",
        errorMessage: String? = null,
        analyticsParams: Map<String, String?>? = null
    ) {
        val builder = AnalyticsEventBuilder.create("manual_coupon")
            .category(category)
            .action(action)
            .label(eventLabel)
            .property("couponCode", couponCode)
            .property("status", status)
            .property("errorMessage", errorMessage)
        analyticsParams?.forEach { (key, value) -> builder.property(key, value) }
        builder.track()
    }

    /** A coupon's outcome: errorType 1 applied, 2 failed (with the message shown). */
    fun sendCouponErrorEvent(couponCode: String?, errorMessage: String? = null, errorType: Int) {
        AnalyticsEventBuilder.create("coupon_error")
            .property("couponCode", couponCode)
            .property("errorMessage", errorMessage)
            .property("errorType", errorType.toString())
            .track()
    }

    /** The outcome of tagging the user to an exclusive offer: how long it took and its error. */
    fun sendExclusiveCouponTagEvent(success: Boolean, durationMillis: String, errorMessage: String?, isRetry: Boolean) {
        AnalyticsEventBuilder.create("exclusive_coupon_tag")
            .property("success", success.toString())
            .property("duration", durationMillis)
            .property("errorMessage", errorMessage)
            .property("retry", isRetry.toString())
            .track()
    }

    /** An item was added to the cart from the coupons page (its cross-sell). */
    fun sendAddToCartEvent(
        eventName: String,
        cartId: String?,
        productName: String?,
        productId: String?,
        position: Int,
        savings: String?,
        quantity: Int,
        storeId: String?,
        serviceMethod: String?,
        source: String,
        section: String,
        productType: String?,
        isVeg: Boolean,
        isCustomised: Boolean,
        savingsText: String,
        price: Int,
        abVariant: String? = null
    ) {
        AnalyticsEventBuilder.create(eventName)
            .property("cartId", cartId)
            .property("productName", productName)
            .property("productId", productId)
            .property("position", position.toString())
            .property("savings", savings)
            .property("quantity", quantity.toString())
            .property("storeId", storeId)
            .property("serviceMethod", serviceMethod)
            .property("source", source)
            .property("section", section)
            .property("productType", productType)
            .property("isVeg", isVeg.toString())
            .property("isCustomised", isCustomised.toString())
            .property("savingsText", savingsText)
            .property("price", price.toString())
            .property("abVariant", abVariant)
            .track()
    }

    companion object {
        private val sharedInstance by lazy { NextGenCouponsEventManager() }

        @JvmStatic
        fun getInstance(): NextGenCouponsEventManager = sharedInstance
    }
}
