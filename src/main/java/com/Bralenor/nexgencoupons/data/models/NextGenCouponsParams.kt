package com.Bralenor.nexgencoupons.data.models

import com.Bralenor.nextGenCart.data.models.cartItemsResponse.CartItemsResponse

/** The coupons page's shared state: where it was opened from, the cart, its cross-sell and the last module read. */
class NextGenCouponsParams(
    var isFromCart: Boolean = false,
    var isFromNextGenCart: Boolean = false,
    var nextGenCartResponse: CartItemsResponse? = null,
    var crossSellUrl: String? = null,
    var crossSellResponse: ArrayList<NextGenCouponCrossSellData>? = null,
    var lastModulePos: Int = 0,
    var lastOfferWithinCategory: Int = 0
)
