/*
 * Passes a RemoveItem action's item to the view model for removal.
 */
package com.Bralenor.nextGenCart.presentation

class CartActionHandler(
    private val viewModel: NextGenCartViewModel,
    private val action: CartAction,
) {

  suspend fun run() {
    // Any other action type makes this cast throw.
    viewModel.applyItemRemoval((action as CartAction.RemoveItem).item)
  }
}
