/*
 * Emits an item event carrying the selected address and the clicked item's data.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.presentation.adapter.CartAdapterItem

internal suspend fun NextGenCartViewModel.handleItemEventClick(event: CartAdapterItem) {
    uiEvents.emit(
        CartUIEvent.ItemEvent(
            address = selectedAddress,
            cartItem = (event as CartAdapterItem.ItemEventClick).cartItem,
            itemEventActions = event.itemEventActions,
            itemPosition = event.itemPosition
        )
    )
}
