/*
 * Saves an offer's code and data, records an offer-saved event with the item's position, then
 * launches a cart update.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.presentation.adapter.CartAdapterItem

internal suspend fun NextGenCartViewModel.offerSaveCoroutine(item: CartAdapterItem.NextGenCartOfferItem) {
    // The !! throws before anything is saved if the offer has no code.
    val offerCode = item.offer.code!!
    val description = item.offer.offerData
    offersRepository.saveOffer(offerCode, description)
    nextGenCartEventsManager.trackOfferSaved(item.offer.code, item.position)
    launchUpdate()
}
