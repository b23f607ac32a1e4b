/*
 * Forwards a selected adapter item to the UI event stream as an ItemSelected event, carrying its
 * cart ID and product code.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.presentation.adapter.CartAdapterItem

internal suspend fun NextGenCartViewModel.showModuleEventCoroutine(module: CartAdapterItem.OnItemSelected) {
    this.uiEvents.emit(
        CartUIEvent.ItemSelected(
            cartId = module.cartId,
            productCode = module.productCode
        )
    )
}
