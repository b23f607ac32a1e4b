package com.Bralenor.nextGenCart.presentation

suspend fun NextGenCartViewModel.handleCartActionEventTotals() {
    // Each figure is read from cartRepository when the event is emitted.
    cartUiEvents.emit(
        CartUIEvent.ShowPriceDetails(
            showGst = cartRepository.shouldShowGst(),
            totalAmount = cartRepository.getTotalAmount(),
            gst = cartRepository.getGstAmount(),
            offerAmount = cartRepository.getOfferAmount(),
        )
    )
}
