package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.events.AnalyticsEventKey
import com.Bralenor.nextGenCart.events.AnalyticsEventType

/**
 * Coroutine to handle view all offers event.
 * Emits module loaded event to UI and tracks view all offers analytics event.
 *
 * @param viewModel NextGenCartViewModel instance
 */
internal class ViewAllOffersCoroutine(
    private val viewModel: NextGenCartViewModel,
) {
    /**
     * Suspends to emit module loaded UI event and track view all offers event for analytics.
     */
    suspend fun run() {
        // The UI event is sent first, so it has already gone out even if tracking below fails.
        viewModel.uiEvents.emit(CartUIEvent.ModuleLoadedEvent)

        // The label is a fixed literal, and both the CleverTap and log flags are set.
        viewModel.nextGenCartEventsManager.trackEvent(
            eventType = AnalyticsEventType.OFFERS_VIEW,
            eventKey = AnalyticsEventKey.OFFERS_KEY,
            eventLabel = "View all offers",
            shouldCleverTapEvent = true,
            shouldLogEvent = true
        )
    }
}
