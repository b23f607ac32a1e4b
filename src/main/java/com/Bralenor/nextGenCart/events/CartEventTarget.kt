package com.Bralenor.nextGenCart.events

/** What a cart event acts on. */
enum class CartEventTarget(val value: String) {
    Cart("Cart"),
    CartItem("Cart Item"),
    EventPriorityValues("Priority"),
    Item("Item")
}
