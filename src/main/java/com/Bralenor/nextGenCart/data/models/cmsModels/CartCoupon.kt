package com.Bralenor.nextGenCart.data.models.cmsModels

/** A coupon of the cart's coupon carousel; an exploding one runs out at its bar's expireTime. */
class CartCoupon(
    var couponCode: String? = null,
    var title: String? = null,
    var description: String? = null,
    var explodingCouponBar: ExplodingCouponBar? = null
)

/** expireTime: epoch milliseconds (server time). */
class ExplodingCouponBar(
    var expireTime: Long? = null,
    var text: String? = null
)
