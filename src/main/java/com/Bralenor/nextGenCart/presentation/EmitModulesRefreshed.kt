package com.Bralenor.nextGenCart.presentation

/*
Emits the modules-refreshed UI event, then sends the cart events
 */
private suspend fun NextGenCartViewModel.emitModulesRefreshed() {
    uiEvents.emit(CartUIEvent.ModulesRefreshed)

    // Events are sent only after the refresh event has been emitted.
    nextGenCartEventsManager.sendEvents()
}
