/*
 * Logs the opening of the delivery-guarantee bottom sheet in grid view. The address module's
 * fulfilment time serves as the order time and prefixes the localized guarantee message. Queued
 * events are then flushed.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.MyApplication
import com.Bralenor.nextGenCart.data.models.cmsModels.CartAddressModule
import com.Bralenor.nextGenCart.events.CartEventLocation
import com.dominos.bd.R

class DeliveryGuaranteeEventCoroutine(private val viewModel: NextGenCartViewModel) {
    suspend fun run() {
        // The cast throws if no CartAddressModule is present.
        val activeAddress = viewModel.cmsModules.find { it is CartAddressModule } as CartAddressModule
        viewModel.nextGenCartEventsManager.trackDeliveryGuaranteeEvent(
            CartEventLocation.Open,
            isGridView = true, orderFulfilmentTime = activeAddress.orderFulfilmentTime + MyApplication.getInstance()
                .getString(R.string.delivery_guarantee_for_your_order),
            orderOrPickupTime = activeAddress.orderFulfilmentTime, showBottomSheet = true
        )
        // Runs after tracking, so the open event is part of this flush.
        viewModel.nextGenCartEventsManager.flushEvents()
    }
}
