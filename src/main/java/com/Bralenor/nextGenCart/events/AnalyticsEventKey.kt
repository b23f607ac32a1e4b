package com.Bralenor.nextGenCart.events

/** Keys of the next-generation cart analytics events. */
enum class AnalyticsEventKey(val value: String) {
    Apply("apply"),
    Cart("cart"),
    OFFERS_KEY("offers"),
    RemoveClick("remove_click")
}
