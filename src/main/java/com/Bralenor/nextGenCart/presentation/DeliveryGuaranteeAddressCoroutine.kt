/*
 * Fetches delivery time from productRepository and turns the result into NextGenCartViewModel UI
 * state or events. On success, deliveryGuaranteeUseCase merges the delivery data into cmsModules
 * and the result is emitted as ModulesLoaded. On failure or no network, loading is cleared and the
 * error message or the offline flag is set.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.data.models.DeliveryTimeResponse
import com.Bralenor.rest.ResponseStatus

internal suspend fun NextGenCartViewModel.deliveryGuaranteeAddressCoroutine() {
    val response=productRepository.fetchDeliveryTime()
    // Any status other than these three leaves the UI state unchanged.
    when (response.status) {
        ResponseStatus.SUCCESS -> {
            // A null payload emits nothing and leaves isLoading as it was.
            val timeData = response.data as DeliveryTimeResponse?
            timeData?.let { data ->
                val productListWithCMS = deliveryGuaranteeUseCase.getDeliveryGuaranteeModules(cmsModules, data)

                _uiState.value = _uiState.value.copy(isLoading = false)
                _uiEvents.emit(CartUIEvent.ModulesLoaded(productListWithCMS))
            }
        }

        ResponseStatus.FAILURE -> {
            _uiState.value = _uiState.value.copy(isLoading = false, error = response.error?.displayMsg)
        }

        ResponseStatus.NO_NETWORK -> {
            _uiState.value = _uiState.value.copy(isLoading = false, noInternet = true)
        }

        else -> {}
    }
}
