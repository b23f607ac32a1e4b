package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.events.EventActions
import com.Bralenor.nextGenCart.events.EventScreens
import com.Bralenor.nextGenCart.events.EventSources

/**
 * Tracks the primary cart action; unlike onAnalyticEvent8 it passes no isChecked.
 */
internal suspend fun NextGenCartViewModel.onAnalyticEvent7() {
    nextGenCartEventsManager.trackEvent(
        eventAction = EventActions.Primary,
        eventCategory = EventScreens.Primary,
        eventName = EventSources.CartEventSource
    )
}
