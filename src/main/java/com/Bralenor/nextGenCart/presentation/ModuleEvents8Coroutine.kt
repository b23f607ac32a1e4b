package com.Bralenor.nextGenCart.presentation

internal suspend fun NextGenCartViewModel.handleModuleEvents8() {
    _uiEvents.emit(
        CartUIEvent.ShowLoyaltyInfo
    )
    // Burnable points are null when the cart or its loyalty details are absent.
    nextGenCartEventsManager.trackLoyaltyEvent(burnablePoints = getCartItems()?.loyaltyDetails?.burnablePoints)
}
