/*
 * Maps an address call-to-action tap to one UI event: a cart refresh when logged in, otherwise a
 * delivery-type change when a zip is stored.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.models.DeliveryType
import com.Bralenor.utils.StringUtils

private suspend fun NextGenCartViewModel.addressCtaClickCoroutine() {
    if (productRepository.isLoggedIn()) {
        uiEvents.emit(CartUIEvent.CartRefreshEvent)
        return
    }
    val postCode = productRepository.getDeliveryAddressZip()
    if (StringUtils.isEmpty(postCode)) {
        return
    }
    // valueOf throws on an unmatched stored string, and types other than the three listed emit
    // nothing.
    when (DeliveryType.valueOf(productRepository.getDeliveryType())) {
        DeliveryType.CURBSIDE -> uiEvents.emit(CartUIEvent.DeliveryTypeChangedEvent)
        DeliveryType.DINEIN -> uiEvents.emit(CartUIEvent.DeliveryTypeChangedEvent)
        DeliveryType.P -> uiEvents.emit(CartUIEvent.DeliveryTypeChangedEvent)
        else -> {}
    }
}
