package com.Bralenor.nextGenCart.events

/** Status values sent with cart events. */
enum class CartEventStatus(val value: String) {
    Added("Added"),
    Applied("Applied"),
    EventScreen("No"),
    OfferScreen("Offer"),
    Unknown("Unknown"),
    Yes("Yes")
}
