/*
 * Emits one Totals event combining the cart's computed payable amount, the saved payment option
 * and the currently selected tip value.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.utils.extension.totalPayable

internal suspend fun NextGenCartViewModel.emitCartTotals() {
    uiEvents.emit(
        CartUIEvent.Totals(
            payableAmount = cartItemsResponse.totalPayable(),
            selectedPaymentOption = cartRepository.getSavedPaymentOption(),
            selectedTipPercentage = selectedTipAmount
        )
    )
}
