/*
 * Tracks a DeliveryTime address event. Its label shows the advance date-time when one is set, and
 * otherwise the fulfilment time appended as is, without formatting.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.MyApplication
import com.Bralenor.nextGenCart.data.models.cmsModels.CartAddressModule
import com.Bralenor.nextGenCart.events.AddressEventType
import com.Bralenor.utils.extension.isNotNullOrEmpty
import com.dominos.bd.R

suspend fun NextGenCartViewModel.sendAddressEvent() {
    // The cast needs a non-null result, so cmsModules must contain a CartAddressModule or this
    // throws.
    val module = cmsModules.firstOrNull { it is CartAddressModule } as CartAddressModule
    nextGenCartEventsManager.trackAddressEvent(
        AddressEventType.DeliveryTime,
        true,
        subsCtaLabel = if (module.advanceDateTime.isNotNullOrEmpty()) {
            MyApplication.getInstance().getString(R.string.delivery)
                .plus(" ")
                .plus(module.advanceDateTime.replace("/n", " "))
        }else{
            MyApplication.getInstance().getString(R.string.deliveryIn) + " "+ module.orderFulfilmentTime
        }
    )
}
