/*
 * Builds the advance-slot address analytics event from the cart's address module and passes it to
 * the events manager. The label depends on whether an advance date-time is set.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.MyApplication
import com.Bralenor.nextGenCart.data.models.cmsModels.CartAddressModule
import com.Bralenor.nextGenCart.events.AddressEventType
import com.Bralenor.utils.extension.formatTime
import com.Bralenor.utils.extension.hasText
import com.dominos.bd.R

/**
 * cmsModules must hold a CartAddressModule; if none is found, casting the null result throws.
 */
suspend fun NextGenCartViewModel.sendAdvanceAddressEvent() {
    val module = cmsModules.firstOrNull { it is CartAddressModule } as CartAddressModule
    nextGenCartEventsManager.trackAddressEvent(
        AddressEventType.AdvanceSlot,
        module.advanceDateTime.hasText(),
        isAdvanceSlotSelected = true,
        subsCtaLabel = if (module.advanceDateTime.hasText()) {
            MyApplication.getInstance().getString(R.string.delivery)
                .plus(" ")
                    + module.advanceDateTime.replace("/n", " ")
        }else{
            MyApplication.getInstance().getString(R.string.deliveryIn) + " "+ module.orderFulfilmentTime?.formatTime()
        },
        isDeliveryPreferenceEnabled = module.serviceGuaranteeEnable,
        isOptionSelected = module.advanceDateTime.hasText(),
    )
}
