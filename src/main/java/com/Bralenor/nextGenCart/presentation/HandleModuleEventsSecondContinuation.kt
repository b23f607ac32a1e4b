/*
 * Continuation that refreshes the cart totals through fetchTotals.
 */
package com.Bralenor.nextGenCart.presentation

suspend fun NextGenCartViewModel.HandleModuleEventsSecondContinuation() {
    fetchTotals()
}
