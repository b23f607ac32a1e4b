package com.Bralenor.nextGenCart.events

/** Screens named by cart events. */
enum class EventScreens(val value: String) {
    Cart("Cart"),
    CartEventCategory("Cart"),
    Primary("Primary"),
    Secondary("Secondary")
}
