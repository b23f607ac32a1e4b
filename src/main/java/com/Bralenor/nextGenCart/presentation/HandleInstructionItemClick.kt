/*
 * Copies the instruction text from an instruction click in the cart list into the UI state's
 * instructionsText through updateCartUiState.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.presentation.adapter.CartAdapterItem

internal suspend fun NextGenCartViewModel.handleInstructionItemClick(event: CartAdapterItem) {
    // Throws ClassCastException unless event is an InstructionItemClick.
    updateCartUiState(instructionsText = (event as CartAdapterItem.InstructionItemClick).instruction)
}
