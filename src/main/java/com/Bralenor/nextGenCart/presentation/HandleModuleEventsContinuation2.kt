package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.data.models.cmsModels.CartListItemsModule
import com.Bralenor.nextGenCart.presentation.adapter.CartAdapterItem

suspend fun NextGenCartViewModel.HandleModuleEventsContinuation2(it: CartAdapterItem.ScrollToCartItems) {
    val listModule = cmsModules.filterIsInstance<CartListItemsModule>()
    // Index within the filtered modules, not cmsModules; -1 when no CartListItemsModule exists.
    val index = listModule.lastIndex
    uiEvents.emit(CartUIEvent.ScrollToPosition(index))
    nextGenCartEventsManager.sendCartItemsEvent(menuItemsId = it.menuItemsId)
}
