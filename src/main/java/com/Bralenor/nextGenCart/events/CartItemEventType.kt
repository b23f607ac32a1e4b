package com.Bralenor.nextGenCart.events

/** What a cart item event reports. */
enum class CartItemEventType(val value: String) {
    Added("added")
}
