package com.Bralenor.nextGenCart.data.models

import com.Bralenor.nextGenCart.data.models.cartItemsResponse.Calculation
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ProductMetadata

/** A cross-sell item: its SKU, what it is and its price figures. */
class Product(
    var skuId: String? = null,
    var productId: String? = null,
    var productMetadata: ProductMetadata? = null,
    var calculations: List<Calculation>? = null
)
