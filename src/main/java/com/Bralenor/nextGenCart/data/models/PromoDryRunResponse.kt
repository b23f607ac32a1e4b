package com.Bralenor.nextGenCart.data.models

/** Whether a coupon would apply to the cart, the items it needs and the items it gives free. */
class PromoDryRunResponse(
    var promoCode: String? = null,
    var applicable: Boolean = false,
    var applicableItems: List<CouponApplicableItem> = emptyList(),
    var freeItems: List<CouponApplicableItem> = emptyList()
)
