package com.Bralenor.nextGenCart.events

/** Where in the cart an event starts. */
enum class CartEventOrigin(val value: String) {
    Cart("Cart"),
    CartItemEventAction("Cart Item"),
    CartSource("Cart"),
    ItemEventSource("Item")
}
