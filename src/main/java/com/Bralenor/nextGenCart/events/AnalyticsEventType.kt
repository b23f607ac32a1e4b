package com.Bralenor.nextGenCart.events

/** Kinds of the next-generation cart analytics events. */
enum class AnalyticsEventType(val value: String) {
    OFFERS_VIEW("offers_view"),
    OfferRemoval("offer_removal"),
    View("view")
}
