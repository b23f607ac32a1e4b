/*
 * Refreshes by delegating entirely to syncCartItems, with no other work.
 */
package com.Bralenor.nextGenCart.presentation

private suspend fun NextGenCartViewModel.handleAddressRefresh() {
    syncCartItems()
}
