/*
 * Sends the cart analytics event, marked fromCart, with the status fetched from the repository.
 */
package com.Bralenor.nextGenCart.presentation

private suspend fun NextGenCartViewModel.onAnalyticEvent2() {
    nextGenCartEventsManager.sendCartAnalyticsEvent(
        status = cartRepository.fetchAnalyticsStatus(),
        fromCart = true
    )
}
