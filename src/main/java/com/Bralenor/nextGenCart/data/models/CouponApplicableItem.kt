package com.Bralenor.nextGenCart.data.models

/** A cart item a coupon applies to (or gives free), as the offers server names it. */
class CouponApplicableItem(
    var cartItem: CouponApplicableCartItem = CouponApplicableCartItem()
)

class CouponApplicableCartItem(
    var skuId: String? = null,
    var itemContext: ItemContext? = null
)

/** The item's name and picture. */
class ItemContext(
    var name: String? = null,
    var imageUrl: String? = null
)
