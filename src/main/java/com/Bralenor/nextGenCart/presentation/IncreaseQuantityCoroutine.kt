/*
 * Handles a quantity increase for a cart item. Both branches use offer IDs mapped from the item.
 * Items with child line items go to the UI as an ItemQuantityChanged event carrying line details,
 * uuid and itemKey. All other items go to increaseEdvQuantityAndTrack together with the tracking
 * params.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem
import com.Bralenor.nextGenCart.domain.CartActivityProvider
import com.Bralenor.nextGenCart.events.CartEventParams

internal suspend fun NextGenCartViewModel.increaseQuantityCoroutine(item: ValidItem, uuid: String, itemKey: String, eventParams: CartEventParams) {
    val listOfferIds = dataSource.mapToCartItems(item)
    if (CartActivityProvider.hasChildLineItems(item.childLineItems)) {
        val itemData = CartActivityProvider.toItemLineDetails(item)
        _uiEvents.emit(
            CartUIEvent.ItemQuantityChanged(listOfferIds, itemData, uuid, itemKey, item)
        )
    } else {
        increaseEdvQuantityAndTrack(
            validCartItems = listOfferIds,
            item = item,
            activityProvider = eventParams
        )
    }
}
