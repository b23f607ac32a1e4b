package com.Bralenor.nextGenCart.util

import com.Bralenor.nextGenCart.data.models.Product
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ChildLineItem
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem

/** A deal's item as a cart line of its own (for the events and screens that take lines). */
fun toValidItem(child: ChildLineItem): ValidItem = ValidItem(
    skuId = child.skuId,
    productId = child.productId,
    quantity = child.quantity,
    isNonVeg = child.isNonVeg,
    productMetadata = child.productMetadata,
    calculations = child.calculations
)

/** A cross-sell product as analytics names it: "name | type | sku". */
fun Product.toAnalyticsInput(): String =
    listOfNotNull(productMetadata?.name, productMetadata?.type, skuId).joinToString(" | ")
