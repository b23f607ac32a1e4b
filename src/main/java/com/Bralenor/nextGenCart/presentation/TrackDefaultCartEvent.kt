/*
 * Records the default cart analytics event through CartAnalyticsTracker, using no data from the
 * view model.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.events.CartAnalyticsEvent
import com.Bralenor.nextGenCart.events.CartAnalyticsTracker

fun NextGenCartViewModel.trackDefaultCartEvent() {
    CartAnalyticsTracker.track(CartAnalyticsEvent.Default)
}
