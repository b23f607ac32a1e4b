package com.Bralenor.nextGenCart.presentation

/** A cart line's menu item, by its category (MAIN, EDV, LOYALTY) and product. */
data class CartItemKey(val category: String, val productId: String?)
