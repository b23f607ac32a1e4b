package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.presentation.adapter.CartAdapterItem

/*
 * Passes the flag of a flagged cart item to the repository
 */
private suspend fun NextGenCartViewModel.updateItemFlagCoroutine(cartItem: CartAdapterItem) {
    // Callers must pass a CartAdapterItemFlagged; any other item type throws ClassCastException
    // here.
    val flagItem = cartItem as CartAdapterItem.CartAdapterItemFlagged
    val flagged = flagItem.flagged()
    cartRepository.updateItemFlag(flagged)
}
