/*
 * Emits the loyalty-info UI event, then tracks it with the cart's burnable points, which may be
 * null.
 */
package com.Bralenor.nextGenCart.presentation

internal suspend fun NextGenCartViewModel.emitShowLoyaltyInfo() {
    _uiEvents.emit(
        CartUIEvent.ShowLoyaltyInfo
    )
    nextGenCartEventsManager.trackLoyaltyEvent(burnablePoints = getCartItems()?.loyaltyDetails?.burnablePoints)
}
