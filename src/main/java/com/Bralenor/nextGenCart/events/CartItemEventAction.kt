package com.Bralenor.nextGenCart.events

/** Item actions of the cart item event. */
enum class CartItemEventAction(val value: String) {
    Add("Add"),
    Remove("Remove")
}
