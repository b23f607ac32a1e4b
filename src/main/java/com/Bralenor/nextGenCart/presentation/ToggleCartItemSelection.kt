/*
 * Toggles a cart item's key in the selected IDs, reports the click and hands a new ID list to
 * updateCartState.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.presentation.adapter.CartAdapterItem
import com.Bralenor.nextGenCart.presentation.adapter.CartAdapterItem.CartItemWithKey

internal fun NextGenCartViewModel.toggleCartItemSelection(item: CartAdapterItem) {
    // The item must be a CartItemWithKey, or the cast throws. The second argument is the selection
    // state before the toggle.
    nextGenCartEventsManager.sendCartItemEvent(
        true,
        cartItemIds.isNotEmpty() && cartItemIds.contains((item as CartItemWithKey).cartItem.key),
        null, (item as CartItemWithKey).cartItem.label, item.cartItem.value
    )
    // The new list is built from a copy of cartItemIds; cartItemIds itself is not mutated here.
    val tempIds = ArrayList<String>()
    if (cartItemIds.contains(item.cartItem.key)) {
        tempIds.addAll(cartItemIds)
        tempIds.remove(item.cartItem.key)
    } else {
        tempIds.addAll(cartItemIds)
        // A null key is not added.
        item.cartItem.key?.let { tempIds.add(it) }
    }
    // isCartItemSelected comes from item.isSelected as passed in, not from the new list.
    updateCartState(selectedItemIds = tempIds, isCartItemSelected = item.isSelected)
}
