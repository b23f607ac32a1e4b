package com.Bralenor.nextGenCart.data.models.cartItemsResponse

/** One figure of a cart line or of the cart (regular_price, price_after_deductions, savings …). */
class Calculation(
    var key: String? = null,
    var label: String? = null,
    var value: String? = null,
    /** Optional charges (a tip, a donation) can be chosen or not. */
    var optional: Boolean? = null,
    var selected: Boolean? = null
)
