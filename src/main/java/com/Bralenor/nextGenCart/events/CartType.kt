package com.Bralenor.nextGenCart.events

/** Fulfilment kind of the cart. */
enum class CartType(val value: String) {
    Delivery("DELIVERY"),
    Pickup("PICKUP")
}
