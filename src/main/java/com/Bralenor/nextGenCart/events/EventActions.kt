/*
 * Labels each cart event action. An attribute given one of these constants is sent as its label,
 * such as "Cart Viewed", rather than its name.
 */
package com.Bralenor.nextGenCart.events

/** Actions named by cart events. */
enum class EventActions(val value: String) {
    AddressClick("Address Click"),
    Cart("Cart"),
    CartEventType("Cart Event"),
    CartViewed("Cart Viewed"),
    Primary("Primary"),
    Secondary("Secondary"),
    View("View")
}
