/*
 * Raises the quantity of the cart entries that back a ValidItem, sends a child item event for each
 * increase, then calls launchUpdate. The number of entries picks the path: none returns at once, a
 * single entry is increased twice, and several entries are each increased once. When there are
 * several, each entry is paired with the child line item at the same index.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.models.cart.CartItemModel
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem
import com.Bralenor.nextGenCart.events.CartEventCategory
import com.Bralenor.nextGenCart.events.CartEventOrigin
import com.Bralenor.nextGenCart.events.CartEventParams

internal suspend fun NextGenCartViewModel.increaseQuantityOfEdvItemsInDb(
    cartModels: List<CartItemModel>,
    model: ValidItem,
    params: CartEventParams,
) {

    when (cartModels.size) {
        0 -> return //nothing to increase, leave UI as is
        1 -> {
            val itemToIncreaseQty = cartModels[0]
            // A single entry gets two increaseQuantity calls and two child events, both of which
            // use the first child line item.
            repeat(2) {
                cartRepository.increaseQuantity(
                    itemToIncreaseQty,
                    itemToIncreaseQty.dealId,
                    itemToIncreaseQty.promoGroupId,
                    updateUi = true
                )
                // Events are sent only when childLineItems is non-null, and it[0] needs at least
                // one child line item.
                model.childLineItems?.let {
                    sendChildItemEvent(
                        eventCategory = CartEventCategory.EventSourceValues,
                        itemDetailModel = itemToIncreaseQty,
                        childItem = it[0],
                        parentItem = model,
                        origin = null,
                        isEdv = false,
                        category = CartEventOrigin.ItemEventSource,
                        params =params
                    )
                }
            }
        }
        else -> {
            // The entry at index i goes with childLineItems[i]; with three entries, child items 0,
            // 1 and 2 are used.
            cartModels.forEachIndexed { index, cartModel ->
                cartRepository.increaseQuantity(
                    cartModel,
                    cartModel.dealId,
                    cartModel.promoGroupId,
					updateUi = true
                )
                model.childLineItems?.let {
                    sendChildItemEvent(
                        eventCategory = CartEventCategory.EventSourceValues,
                        itemDetailModel = cartModel,
                        childItem = it[index],
                        parentItem = model,
                        origin = null,
                        isEdv = false,
                        category = CartEventOrigin.ItemEventSource,
                        params = params
                    )
                }
            }
        }
    }

    // Reached on both non-empty paths; the zero-entry case has already returned.
    launchUpdate()
}
