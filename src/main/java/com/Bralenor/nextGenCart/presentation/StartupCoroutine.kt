/*
 * Runs startup work by delegating entirely to the view model's refreshCart.
 */
package com.Bralenor.nextGenCart.presentation

private suspend fun NextGenCartViewModel.startupCoroutine() {
    refreshCart()
}
