package com.Bralenor.nextGenCart.events

import com.Bralenor.utils.event.AnalyticsEventBuilder

/** Sends a cart analytics event through the app's analytics builder (the analytics stand-ins record nothing). */
object CartAnalyticsTracker {
    fun track(event: CartAnalyticsEvent) {
        AnalyticsEventBuilder.create(event.value).category("Cart").send()
    }
}
