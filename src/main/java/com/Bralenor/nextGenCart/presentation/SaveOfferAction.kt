/*
 * Saves the promo offer from a SaveOffer adapter item, logs the save, then refreshes the cart
 * state, in that order.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.presentation.adapter.CartAdapterItem

class SaveOfferAction(
    private val viewModel: NextGenCartViewModel,
    private val item: CartAdapterItem
) {
  suspend fun run() {
    // Any other adapter item type makes this cast throw before anything is saved.
    viewModel.offersRepository.saveOffer((item as CartAdapterItem.SaveOffer).promoCode, item.offer)
    viewModel.nextGenCartEventsManager.logOfferSaved((item as CartAdapterItem.SaveOffer).promoCode)
    viewModel.updateCartState(refresh = true)
  }
}
