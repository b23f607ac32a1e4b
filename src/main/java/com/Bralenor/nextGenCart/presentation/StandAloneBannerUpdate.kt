/*
 * Fetches banner widget data for a module and, on success, rebuilds the promo banner entry and
 * possibly the coupons entry in cmsModules, then publishes a new UI state. A failed response
 * changes neither the modules nor the state.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.data.models.cmsModels.CartCouponsAndSavingsModule
import com.Bralenor.nextGenCart.data.models.cmsModels.CartPromoBannerModule
import com.Bralenor.nextGenCart.data.models.cmsModels.Module
import com.Bralenor.rest.ResponseStatus

suspend fun NextGenCartViewModel.standAloneBannerUpdate(
    module: Module?
) {
    // Throws if module or its apiUrl is null.
    val apiResponse = cartRepository2.getBannerWidgetData(module?.apiUrl!!)
    var addedToCheckoutEvent = false
    if (apiResponse.status == ResponseStatus.SUCCESS) {
        val list = apiResponse.data?.topbanner
        if (list != null) {
            addedToCheckoutEvent = true
            // cmsModules[selectedItemIndex] must be a CartPromoBannerModule, or this cast fails.
            val updatedPromoBannerModule = cartPromoUseCase.updatePromoBannerModule(
                cmsModules[selectedItemIndex] as CartPromoBannerModule,
                apiResponse.data,
                cartItems,
                cmsModules
            )
            cmsModules[selectedItemIndex] = updatedPromoBannerModule
            handlePromoBanner(updatedPromoBannerModule)
        } else {
            (cmsModules[selectedItemIndex] as CartPromoBannerModule).apply {
                toggleToRefresh = !toggleToRefresh
            }
        }
        // True only when applyOffer exists with at least one entry; only the first entry is
        // checked and applied.
        val hasFreeItemExclusive =
            (apiResponse.data?.applyOffer != null && apiResponse.data?.applyOffer?.size != 0)
        if (hasFreeItemExclusive && cartPromoUseCase.isOfferApplicable(
                apiResponse.data?.applyOffer?.get(0)?.props,
                cartItems
            )
        ) {
            val updatedCouponsModuleX = cartPromoUseCase.updateCouponsModule(
                cmsModules[couponsIndex] as CartCouponsAndSavingsModule,
                apiResponse.data?.applyOffer!![0],
                cartItems
            )
            cmsModules[couponsIndex] = updatedCouponsModuleX
        }
        // Inverting refreshToggle makes the new state differ from the current one even when
        // cmsModules is the same list.
        _uiState.value = _uiState.value.copyState(
            cmsModules = cmsModules,
            refreshToggle = !_uiState.value.refreshToggle,
            isLoading = false,
            refreshPromoInService = addedToCheckoutEvent
        )
    }
}
