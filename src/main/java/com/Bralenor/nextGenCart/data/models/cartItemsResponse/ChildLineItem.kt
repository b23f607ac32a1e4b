package com.Bralenor.nextGenCart.data.models.cartItemsResponse

/** An item of a deal (EDV) line of the cart. */
class ChildLineItem(
    var skuId: String? = null,
    var productId: String? = null,
    var quantity: Int? = null,
    var isNonVeg: Boolean? = null,
    var productMetadata: ProductMetadata? = null,
    var calculations: List<Calculation>? = null
)
