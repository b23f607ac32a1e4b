/*
 * Tracks a cart-screen view analytics event. Payment is reported as complete when the repository
 * has none pending, and the cart counts as having items whenever its count is nonzero.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.events.EventActions
import com.Bralenor.nextGenCart.events.EventScreens
import com.Bralenor.nextGenCart.events.EventSources

internal suspend fun NextGenCartViewModel.onAnalyticEventCoroutine2() {
    // Remaining event parameters keep their defaults
    nextGenCartEventsManager.trackEvent(
        source = EventSources.Cart,
        screen = EventScreens.Cart,
        action = EventActions.View,
        isPaymentComplete = !cartRepository.isPaymentPending(),
        hasCartItems = cartRepository.getCartCount() != 0
    )
}
