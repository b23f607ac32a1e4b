package com.Bralenor.nextGenCart.events

/** Actions of an item-added event. */
enum class CartEventAction(val value: String) {
    ItemAdded("Item Added")
}
