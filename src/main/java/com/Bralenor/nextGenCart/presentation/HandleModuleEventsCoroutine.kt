/*
 * Removes the offer behind a cart offer item, refreshes the cart UI state, and then records an
 * offer-removal click event. That event carries the offer code and the cart, store, order-type,
 * user-type and value details from cartResponseInfo. Both branches remove the offer through the
 * repository before updating the UI. Analytics is tracked only after the refresh.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.events.AnalyticsEventKey
import com.Bralenor.nextGenCart.events.AnalyticsEventType
import com.Bralenor.nextGenCart.events.CartEventStatus
import com.Bralenor.nextGenCart.presentation.adapter.CartAdapterItem

class HandleModuleEventsCoroutine(
    private val item: CartAdapterItem,
    private val viewModel: NextGenCartViewModel
) {
    suspend fun run() {
        // The cast throws unless the item is an OfferItem. Any offer type other than exactly
        // "IMPLICIT" takes the plain path.
        if ((item as CartAdapterItem.OfferItem).offerType != "IMPLICIT") {
            viewModel.offersRepository.removeOffer()
            viewModel.updateCartUiState()
        } else {
            viewModel.offersRepository.removeOffer()
            // Implicit offers are also disabled locally, and the refresh is forced instead of left
            // to the default.
            viewModel.offersRepository.disableImplicitOfferLocally()
            viewModel.updateCartUiState(forceUpdate = true)
        }

            // Status is OfferScreen only when isOfferScreen is true; false or null gives
            // EventScreen.
            viewModel.nextGenCartEventsManager.trackOfferEvent(
            AnalyticsEventType.OfferRemoval, AnalyticsEventKey.RemoveClick,
            status = if (viewModel.cartResponseInfo.isOfferScreen == true) CartEventStatus.OfferScreen else CartEventStatus.EventScreen,
            offerCode = item.offerCode, cartId = viewModel.cartResponseInfo.cartId,
            storeId = viewModel.cartResponseInfo.storeId, orderType = viewModel.cartResponseInfo.orderType,
            userType = viewModel.cartResponseInfo.userType, cartValue = viewModel.cartResponseInfo.cartValue)
    }
}
