package com.Bralenor.nextGenCart.events

/** Veg / non-veg kind of the items an event is about. */
enum class CartEventItemType(val value: String) {
    Mixed("Mixed"),
    NonVeg("Non Veg"),
    NonVegType("Non Veg"),
    Other("Other"),
    Veg("Veg"),
    VegType("Veg")
}
