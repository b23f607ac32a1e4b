/*
 * Reloads the cart from the repository only when the cart is invalid.
 */
package com.Bralenor.nextGenCart.presentation

private suspend fun NextGenCartViewModel.initialCartLoadCoroutine() {
    if (!cartRepository.isCartValid()) {
        cartRepository.reloadCart()
    }
}
