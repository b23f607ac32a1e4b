/*
 * Passes a cart item's quantity decrease straight to decreaseEdvCombo on the view model.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem

internal fun NextGenCartViewModel.decreaseQuantityCoroutine(item: ValidItem) {
    decreaseEdvCombo(item)
}
