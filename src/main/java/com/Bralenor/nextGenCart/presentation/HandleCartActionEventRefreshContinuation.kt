/*
 * Emits a cart summary event from the product repository's eligibility, total, savings and
 * message, converting both amounts to Double.
 */
package com.Bralenor.nextGenCart.presentation

suspend fun NextGenCartViewModel.HandleCartActionEventRefreshContinuation() {

    uiEvents.emit(
        CartUIEvent.CartSummary(
            productRepository.isCartEligible(),
            productRepository.getCartTotal().toDouble(),
            productRepository.getCartSavings().toDouble(),
            productRepository.getCartMessage()
        )
    )
}
