package com.Bralenor.tikTokEvent

import com.Bralenor.models.cart.ServerCartItem
import com.Bralenor.utils.event.AnalyticsEventBuilder

/**
 * The cart's and checkout's ad-conversion events (add to cart, begin checkout, checkout steps).
 * The ad SDK is not part of this build, so each goes to the app's analytics builder instead.
 */
object TikTokEvents {

    /** Checkout began: the cart's codes, slots, removed items and crusts, comma separated. */
    fun sendBeginCheckout(
        offerCodes: List<String>?, pendingOfferCodes: List<String>?, advanceTimeSlots: List<String>?,
        availableCouponCodes: List<String>?, removedItemIds: List<String>?, crustNames: List<String>?,
        step: String?, screenName: String?, action: String?
    ) {
        AnalyticsEventBuilder.create("BeginCheckout")
            .attribute("offer_codes", join(offerCodes))
            .attribute("pending_offer_codes", join(pendingOfferCodes))
            .attribute("advance_time_slots", join(advanceTimeSlots))
            .attribute("available_coupon_codes", join(availableCouponCodes))
            .attribute("removed_item_ids", join(removedItemIds))
            .attribute("crusts", join(crustNames))
            .attribute("step", step)
            .attribute("screen_name", screenName)
            .attribute("action", action)
            .send()
    }

    /** A checkout step (address, payment, order placed) with the cart's items. */
    fun trackCheckoutProgress(
        productNames: List<String>?, productIds: List<String>?, quantities: List<String>?, prices: List<String>?,
        sizeNames: List<String>?, crustNames: List<String>?, step: String?, option: String?, eventName: String?
    ) {
        AnalyticsEventBuilder.create(eventName ?: "checkout_progress")
            .attribute("product_names", join(productNames))
            .attribute("product_ids", join(productIds))
            .attribute("quantities", join(quantities))
            .attribute("prices", join(prices))
            .attribute("sizes", join(sizeNames))
            .attribute("crusts", join(crustNames))
            .attribute("step", step)
            .attribute("option", option)
            .send()
    }

    private fun join(values: List<String>?): String = values?.joinToString(",") ?: ""

    object TikTokEventSender {
        /** One more of the cart line (or a suggested item) was added from screenName. */
        @JvmStatic
        fun trackAddToCart(product: ServerCartItem.Product?, screenName: String?, source: String?) {
            AnalyticsEventBuilder.create("AddToCart")
                .attribute("product_id", product?.product?.id)
                .attribute("product_name", product?.product?.name)
                .attribute("price", product?.pricePerQty)
                .attribute("screen_name", screenName)
                .attribute("source", source)
                .send()
        }
    }
}
