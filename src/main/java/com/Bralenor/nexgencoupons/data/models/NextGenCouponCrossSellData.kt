package com.Bralenor.nexgencoupons.data.models

import com.Bralenor.nextGenCart.data.models.Product

/** Items the coupons page offers to add, by category, so that a coupon can apply. */
class NextGenCouponCrossSellData(
    val categoryLabel: String,
    val products: List<Product>
)
