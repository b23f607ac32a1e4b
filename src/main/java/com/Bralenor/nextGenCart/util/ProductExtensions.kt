package com.Bralenor.nextGenCart.util

import com.Bralenor.nextGenCart.data.models.Product
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem

/** A cross-sell product as a cart line. */
val Product.validItem: ValidItem
    get() = ValidItem(skuId = skuId, productId = productId, productMetadata = productMetadata, calculations = calculations)
