/*
 * Loads cart modules through the repository, then emits ModuleLoadedEvent once loading returns.
 */
package com.Bralenor.nextGenCart.presentation

private suspend fun NextGenCartViewModel.moduleLoadCoroutine() {
    NextGenCartViewModel.getCartRepository(this).loadModules()
    uiEvents.emit(CartUIEvent.ModuleLoadedEvent)
}
