package com.Bralenor.nextGenCart.events

/** What a cart item event reports. */
enum class CartEventCategory(val value: String) {
    Added("added"),
    CART_ITEM("cart_item"),
    EventSourceValues("cart"),
    Item("item"),
    ItemAction("item_action")
}
