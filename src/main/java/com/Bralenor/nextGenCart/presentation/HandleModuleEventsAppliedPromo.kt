/*
 * On an applied-offer click, shows the applied promo if the offer manager returns one, then tracks
 * an offer event marked Applied with isSuccess false in either case.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.events.CartEventStatus
import com.Bralenor.nextGenCart.presentation.adapter.CartAdapterItem

/**
 * Expects item to be CartAdapterItem.AppliedOfferClick; any other subtype fails the cast.
 */
suspend fun NextGenCartViewModel.handleModuleEventsAppliedPromo(item: CartAdapterItem) {
    offerManager.getAppliedPromo()?.let { promo ->
        uiEvents.emit(CartUIEvent.ShowAppliedOffer(promo,(item as CartAdapterItem.AppliedOfferClick).offerTitle))
    }
    nextGenCartEventsManager.trackOfferEvent(
        errorMessage =  (item as CartAdapterItem.AppliedOfferClick).errorMessage,
        package_status = CartEventStatus.Applied,
        offer_title = (item as CartAdapterItem.AppliedOfferClick).offerTitle,
        isSuccess = false
    )
}
