/*
 * Resolves a valid item into a cart item and, if that succeeds, emits an OpenCustomization event
 * and then opens the customize screen; a null result does nothing.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem

class CustomizeSingleItem(
  private val viewModel: NextGenCartViewModel,
  private val validItem: ValidItem
) {
  suspend fun run() {
    viewModel.cartUseCase.resolve(validItem)?.let { cartItem ->
      viewModel.uiEvents.emit(CartUIEvent.OpenCustomization(cartItem))
      viewModel.showCustomizeScreen(
        item = validItem,
        isCustomized = cartItem.menuItemModel.isPizzaCustomized,
        isSingleItem = validItem.productMetadata?.type,
        sourceScreen = null
      )
    }
  }
}
