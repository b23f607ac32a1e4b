/*
 * Clears the repository's stored item ids, then saves the ids carried by an UpdateItemIds event.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.presentation.adapter.CartAdapterItem

internal suspend fun NextGenCartViewModel.handleModuleEventsRefresh(event: CartAdapterItem) {
    cartRepository.resetItemIds()
    cartRepository.saveItemIds((event as CartAdapterItem.UpdateItemIds).itemIds())
}
