package com.Bralenor.nextGenCart.presentation

/**
 * Emits the repository's current payable amount, payment option and cart label.
 */
internal suspend fun NextGenCartViewModel.handleModuleEvents6() {
    uiEvents.emit(
        CartUIEvent.Totals(
            payableAmount = productRepository.getPayableAmount(),
            selectedPaymentOption = productRepository.getPaymentOptionAmount(),
            selectedTipPercentage = productRepository.getCartLabel()
        )
    )
}
