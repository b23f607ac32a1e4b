/*
 * Delegates to the cart repository's refreshCart and suspends until it returns.
 */
package com.Bralenor.nextGenCart.presentation

internal suspend fun NextGenCartViewModel.refreshRepositoryCart() {
    cartRepository.refreshCart()
}
