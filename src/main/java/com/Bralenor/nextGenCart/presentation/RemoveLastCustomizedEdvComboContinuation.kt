/*
 * Reapplies deals for the cart entries that the offer repository returns for an item. It acts only
 * when exactly one or two entries come back. After each deal application it sends a
 * child-line-item event, and it runs one update at the end. Any other count, including zero,
 * changes nothing.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem
import com.Bralenor.nextGenCart.events.CartEventCategory
import com.Bralenor.nextGenCart.events.CartEventOrigin
import com.Bralenor.nextGenCart.events.CartEventParams

internal suspend fun NextGenCartViewModel.removeLastCustomizedEDVCombo(item: ValidItem) {
    val cartItems = offerRepository.fetch(item)
    if (cartItems.size == 1) {
        val edvItem = cartItems[0]
        // A single EDV combo entry is applied twice
        repeat(2) {
            cartRepository.applyDeal(
                edvItem,
                edvItem.dealId,
                edvItem.promoGroupId,
                updateNetworkRequest = true
            )
            // Both passes use the first child line item, so a non-null but empty list throws.
            item.childLineItems?.let {
                dispatchChildLineItemEvent(
                    CartEventCategory.Item,
                    edvItem,
                    it[0],
                    item,
                    null,
                    false,
                    CartEventOrigin.CartSource,
                    CartEventParams.CartItem
                )
            }
        }

        launchUpdate()
    }

    // The size checks exclude each other, so at most one of the two branches runs.
    if (cartItems.size == 2) {
        // The entry at position i pairs with child line item i, so a non-null childLineItems list
        // needs at least two elements.
        for ((index, cartItem) in cartItems.withIndex()) {
            cartRepository.applyDeal(
                cartItem, cartItem.dealId,
                cartItem.promoGroupId, updateNetworkRequest = true)
            item.childLineItems?.let {
                dispatchChildLineItemEvent(
                    CartEventCategory.Item,
                    cartItem,
                    it[index],
                    item,
                    null,
                    false,
                    CartEventOrigin.CartSource,
                    CartEventParams.CartItem
                )
            }
        }
        launchUpdate()
    }
}
