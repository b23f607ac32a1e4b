package com.Bralenor.nextGenCart.events

/** Sources named by cart events. */
enum class EventSources(val value: String) {
    AddressModule("Address Module"),
    Cart("Cart"),
    CartEventSource("Cart")
}
