package com.Bralenor.nextGenCart.domain

import com.Bralenor.nextGenCart.events.NextGenCartEventsManager

/** The coupon applied to the cart, as analytics follows it across item changes. */
class CartPromoUseCase(private val eventsManager: NextGenCartEventsManager) {

    private var appliedPromo: String? = null

    fun setAppliedPromo(promoCode: String?) {
        appliedPromo = promoCode
    }

    fun reset() {
        appliedPromo = null
    }

    /** After an item changed, tells analytics the coupon still applied (nothing without one). */
    fun trackApplyPromoWhenItemUpdated() {
        appliedPromo?.let { eventsManager.logPromoStillApplied(it) }
    }
}
