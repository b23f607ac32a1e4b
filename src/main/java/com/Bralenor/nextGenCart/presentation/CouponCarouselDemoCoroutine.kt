/*
 * Starts the horizontal coupon carousel demo animation once for the coupons-and-savings module at
 * a given index, then republishes the module list so the UI redraws.
 */
package com.Bralenor.nextGenCart.presentation

import androidx.lifecycle.viewModelScope

import com.Bralenor.nextGenCart.data.models.cmsModels.CartCouponsAndSavingsModule

import kotlinx.coroutines.launch

private suspend fun NextGenCartViewModel.couponCarouselDemoCoroutine(action: CartAction.ModuleIndexAction) {
    if (action.moduleIndex < 0) {
        return
    }

    // Keeps only the module at moduleIndex, and only if it is a coupons module, so the list holds
    // at most one element.
    val moduleForAction = cmsModules.filterIndexed { index, cartCmsModule ->
        index == action.moduleIndex && cartCmsModule is CartCouponsAndSavingsModule
    }

    if (moduleForAction.isNotEmpty()) {
        val couponCarouselModule = moduleForAction[0] as CartCouponsAndSavingsModule
        val props = couponCarouselModule.moduleProps

        // The flag set below blocks repeat runs, refreshing states are skipped, and null props
        // count as horizontal.
        if (!couponCarouselModule.showDemoAnimationForHorizontalCouponCarousel &&
            !uiState.value.isRefreshing &&
            !(props?.isVerticalOrientationType ?: false)
        ) {
            couponCarouselModule.showDemoAnimationForHorizontalCouponCarousel = true
            cartLoaded = true

            // updatePrices is true only when the current state is not empty.
            viewModelScope.launch {
                _uiState.value = _uiState.value.copy(
                    uiModel = cmsModules,
                    updatePrices = !uiState.value.isEmpty()
                )
            }
        }
    }
}
