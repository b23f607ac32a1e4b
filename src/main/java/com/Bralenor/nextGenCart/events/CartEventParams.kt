package com.Bralenor.nextGenCart.events

/** Screen part named by a cart event. */
enum class CartEventParams(val value: String) {
    Cart("Cart"),
    CartItem("Cart Item"),
    CustomizedItem("Customized Item"),
    Default("Default"),
    Details("Details"),
    EventPriorityValues("Priority"),
    RouteSourceValues("Route")
}
