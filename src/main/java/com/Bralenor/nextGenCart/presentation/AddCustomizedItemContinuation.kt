/*
 * Adds a customized item to the cart, reports it through two analytics calls, one generic item
 * event and one detailed item-added event, and then triggers a cart update.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.models.cart.CartItemModel
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem
import com.Bralenor.nextGenCart.events.CartEventAction
import com.Bralenor.nextGenCart.events.CartEventCategory
import com.Bralenor.nextGenCart.events.CartEventItemType
import com.Bralenor.nextGenCart.events.CartEventOrigin
import com.Bralenor.nextGenCart.events.CartEventParams
import com.Bralenor.nextGenCart.events.CartEventTarget

internal suspend fun NextGenCartViewModel.addCustomizedItemToCart(
    cartItem: CartItemModel,
    item: ValidItem
) {
    addCustomizedItem(cartItem, item)

    sendItemEvent(
        CartEventCategory.EventSourceValues, cartItem, item, null, false,
        CartEventOrigin.ItemEventSource, sectionSkuName = null, needSize = false, params = CartEventParams.CustomizedItem)

    val comboItems = mutableListOf<String>()
    // The combo list holds at most the product metadata name, and it stays empty when the metadata
    // or its name is null.
    item.productMetadata?.name?.let { comboItems.add(it) }
    // Quantity falls back to "1" when null. VegType is sent only when isNonVeg is explicitly
    // false, so a null counts as NonVegType. The index is sent one-based, so index 0 is sent as 1.
    nextGenCartEventsManager.sendItemAdded(
        action = CartEventAction.ItemAdded,
        itemName = item.productMetadata?.type,
        quantity = item.quantity?.toString() ?: "1",
        isVeg = if (item.isNonVeg == false) CartEventItemType.VegType else CartEventItemType.NonVegType,
        comboItems = comboItems,
        source = CartEventOrigin.ItemEventSource,
        eventType = CartEventTarget.Item,
        index = item.index + 1,
        isRecommendedItem = false,
        customizedItem = true,
        isOfferItem = false,
        isFreeItem = false)

    // The update runs after the events here, whereas handleCartActionEvent updates before sending
    // its events.
    launchUpdate()
}
