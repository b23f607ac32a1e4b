/*
 * Each call emits two events from the last visible list position: one for the address/title widget
 * and one for the promo banner.
 */
package com.Bralenor.nextGenCart.presentation

internal suspend fun NextGenCartViewModel.handleStickyWidgetScrolling(lastVisiblePosition: Int) {
    val currentState = _uiState.value
    // While itemCount is null, no events are emitted.
    val lastItemPos = currentState.itemCount ?: return

    // With itemCount 5, ScrollToLastItem needs a position of 6 or more and a visible sticky
    // address; otherwise HideStickyPromo is emitted.
    if (lastVisiblePosition >= lastItemPos + 1 && isStickyAddressVisible) {
        _uiEvents.emit(CartUIEvent.ScrollToLastItem(toolbarTitleText))
    } else {
        _uiEvents.emit(CartUIEvent.HideStickyPromo(toolbarTitleText))
    }

    // The check is strict, so a position equal to offerListSize still dismisses the banner.
    if (lastVisiblePosition > offerListSize) {
        _uiEvents.emit(CartUIEvent.ShowStickyPromoBanner())
    } else {
        _uiEvents.emit(CartUIEvent.DismissStickyPromo)
    }
}
