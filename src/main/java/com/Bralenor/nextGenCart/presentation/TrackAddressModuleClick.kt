/*
 * Reports a click on the cart's address module, naming either the address or the store depending
 * on the order type.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.data.models.cmsModels.CartAddressModule
import com.Bralenor.nextGenCart.events.EventActions
import com.Bralenor.nextGenCart.events.EventScreens
import com.Bralenor.nextGenCart.events.EventSources

internal suspend fun NextGenCartViewModel.trackAddressModuleClick() {
    // Callers must ensure cmsModules holds a CartAddressModule, or the cast of null throws.
    val addressModule = cmsModules.firstOrNull { it is CartAddressModule } as CartAddressModule
    nextGenCartEventsManager.trackEvent(
        actionSource = EventActions.AddressClick,
        screen = EventScreens.Cart,
        source = EventSources.AddressModule,
        contentName = if (cartRepository.isDelivery()) {
            // Delivery orders are reported by the address's tag.
            addressModule.addressTag
        } else {
            // Non-delivery orders report the module's storeName.
            addressModule.storeName
        }
    )
}
