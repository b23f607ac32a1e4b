/*
 * Suspending wrapper that only delegates to the view model's processPendingModuleEvents.
 */
package com.Bralenor.nextGenCart.presentation

internal suspend fun NextGenCartViewModel.handleModuleEventsCoroutine3() {
    this.processPendingModuleEvents()
}
