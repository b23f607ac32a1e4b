/*
 * Scrolls the cart to the last cart items module among the CMS modules, then sends a cart items
 * event carrying the scroll action's menuItemsId.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.data.models.cmsModels.CartListItemsModule
import com.Bralenor.nextGenCart.presentation.adapter.CartAdapterItem

suspend fun NextGenCartViewModel.HandleModuleEventsContinuation2(it: CartAdapterItem.ScrollToCartItems) {
    // Index within cmsModules of the last CartListItemsModule; -1 when none exists.
    val index = cmsModules.indexOfLast { module -> module is CartListItemsModule }
    uiEvents.emit(CartUIEvent.ScrollToPosition(index))
    nextGenCartEventsManager.sendCartItemsEvent(menuItemsId = it.menuItemsId)
}
