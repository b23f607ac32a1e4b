/*
 * Reports the secondary cart action to the events manager, using the Secondary action and screen
 * constants and the cart event source.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.events.EventActions
import com.Bralenor.nextGenCart.events.EventScreens
import com.Bralenor.nextGenCart.events.EventSources

internal suspend fun NextGenCartViewModel.trackSecondaryCartAction() {
    // Tracks the secondary cart action, always reporting isChecked as false.
    nextGenCartEventsManager.trackEvent(
        eventAction = EventActions.Secondary,
        eventCategory = EventScreens.Secondary,
        eventName = EventSources.CartEventSource,
        isChecked = false
    )
}
