/*
 * Applies the current address to the CMS address module, refreshes that module and the address
 * state, then republishes the module list.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.data.models.cmsModels.CartAddressModule
import com.Bralenor.nextGenCart.data.utils.NextGenCartVwoUtils

internal suspend fun NextGenCartViewModel.updateAddressWidgetData2() {
    // cmsModules must contain a CartAddressModule; without one the cast fails.
    val cartAddress = cmsModules.find {
        it is CartAddressModule
    } as CartAddressModule
    cartInfoUseCase.applyAddress(cartAddress, address)
    updateAddressModule(module = cartAddress, true)
    userAddressState.m(
        UserAddressState(
            selectedDeliveryOption = productRepository.getSelectedDeliveryOption(),
            false,
            false,
            selectedLocationState = productRepository.getCartLabel(),
            isPixelReductionVariant = NextGenCartVwoUtils.isPixelReductionVariant()
        )
    )
    uiState.value.apply {
        // ctaState is inverted on each call, so successive calls alternate it.
        uiState.value = copy(
            cartModuleList = cmsModules,
            ctaState = !this.ctaState
        )
    }
}
