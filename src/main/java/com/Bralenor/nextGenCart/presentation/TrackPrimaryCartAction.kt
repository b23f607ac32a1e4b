package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.events.EventActions
import com.Bralenor.nextGenCart.events.EventScreens
import com.Bralenor.nextGenCart.events.EventSources

/**
 * Tracks the primary cart action; unlike trackSecondaryCartAction it passes no isChecked.
 */
internal suspend fun NextGenCartViewModel.trackPrimaryCartAction() {
    nextGenCartEventsManager.trackEvent(
        eventAction = EventActions.Primary,
        eventCategory = EventScreens.Primary,
        eventName = EventSources.CartEventSource
    )
}
