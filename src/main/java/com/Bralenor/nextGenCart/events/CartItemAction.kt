package com.Bralenor.nextGenCart.events

/** Actions on a cart item reported to analytics. */
enum class CartItemAction(val value: String) {
    Add("Add"),
    Remove("Remove"),
    Customize("Customize")
}
