package com.Bralenor.nextGenCart.events

/** Cart analytics events sent through CartAnalyticsTracker. */
enum class CartAnalyticsEvent(val value: String) {
    Default("cart_analytics")
}
