/*
 * Handles a remove-item action by passing its item to applyItemRemoval.
 */
package com.Bralenor.nextGenCart.presentation

fun NextGenCartViewModel.handleRemoveItemAction(action: CartAction.RemoveItem) {

    applyItemRemoval(action.item)
}
