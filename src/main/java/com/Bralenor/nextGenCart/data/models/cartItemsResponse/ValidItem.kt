package com.Bralenor.nextGenCart.data.models.cartItemsResponse

import com.Bralenor.nextGenCart.data.models.cmsModels.Module

/**
 * A line of the server's cart (valid or out of stock). Lines are shown as modules of the cart list,
 * so a line is a Module too.
 */
class ValidItem(
    var skuId: String? = null,
    var productId: String? = null,
    var quantity: Int? = null,
    var isNonVeg: Boolean? = null,
    var isEffectivelyFree: Boolean? = null,
    /** FREE_ITEM for free lines. */
    var itemType: String? = null,
    /** Position of the line in the cart. */
    var index: Int = 0,
    var productMetadata: ProductMetadata? = null,
    var calculations: List<Calculation>? = null,
    var childLineItems: List<ChildLineItem>? = null
) : Module()
