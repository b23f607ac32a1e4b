package com.Bralenor.nextGenCart.events

import com.Bralenor.utils.event.AnalyticsEventBuilder

/**
 * Sends the next-generation cart's analytics events (each an AnalyticsEventBuilder event; the
 * analytics stand-ins record nothing).
 */
class NextGenCartEventsManager {

    private fun send(name: String, vararg attributes: Pair<String, Any?>) {
        val builder = AnalyticsEventBuilder.create(name).category("Cart")
        attributes.forEach { (key, value) -> builder.attribute(key, value) }
        builder.send()
    }

    /** The coupon-applicable-items sheet was shown: the items' names, the free items' names, how many. */
    fun logCouponApplicableItems(applicableItems: String, freeItems: String, count: Int) =
        send("coupon_applicable_items", "items" to applicableItems, "free_items" to freeItems, "count" to count)

    fun logCartEvent(eventType: CartEventParams2) = send(eventType.value)

    /** A repeat-customisation sheet was answered for the item; flagged: the flagged variant of the sheet. */
    fun logRepeatCustomizationEvent(itemName: String, isFlagged: Boolean) =
        send("repeat_customization", "item_name" to itemName, "flagged" to isFlagged)

    /** The coupon still applied after the cart's items changed. */
    fun logPromoStillApplied(promoCode: String) = send("promo_applied_after_item_update", "promo_code" to promoCode)
}
