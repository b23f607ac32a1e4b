/*
 * Emits a UI refresh, then sends a module event built from cartRepository2's current state.
 */
package com.Bralenor.nextGenCart.presentation

internal suspend fun NextGenCartViewModel.handleModuleEvents() {
    uiEvents.emit(CartUIEvent.Refresh)
    nextGenCartEventsManager.sendModuleEvent(
        moduleModels = cartRepository2.currentState()
    )
}
