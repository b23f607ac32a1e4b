/*
 * Loads delivery-time data for the cart address widget while a loader is shown. It asks the
 * product repository for delivery time, in delivery mode only when a saved store applies. On
 * success it derives a pending coupon code through cartTipsUseCase and refreshes the cart;
 * failures set error fields in uiState.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.data.models.DeliveryTimeResponse
import com.Bralenor.nextGenCart.data.models.cmsModels.CartAddressModule
import com.Bralenor.rest.ResponseStatus

internal suspend fun NextGenCartViewModel.loadDeliveryTimeAddressWidgetData(hasCartAddress: Boolean) {
    uiEvents.emit(CartUIEvent.ShowLoader(true))

    // Both conditions are needed; for example, an address module with an empty advance order time
    // gives forDelivery false.
    val hasSavedStoreForDelivery = cmsModules.any { it is CartAddressModule } &&
        advanceOrderRepository.getAdvanceOrderTime().isNotEmpty()

    if (hasCartAddress) {
        // With a cart address, a refresh with errors hidden starts before the request; later
        // refreshes show errors.
        refreshCartAsync(showError = false)
    }
    val response = productRepository.getDeliveryTime(forDelivery = hasSavedStoreForDelivery)
    when (response.status()) {
        ResponseStatus.SUCCESS -> {
            val deliveryTimeData = cartTipsUseCase.getSgInfo(
                cmsModules = cmsModules,
                deliveryTimeResponse = response.data() as DeliveryTimeResponse,
                userId = sessionToken,
            )
            // A null message is passed on as an empty string.
            setPendingCouponCode(deliveryTimeData.message() ?: "")
            refreshCartAsync(showError = true)
            updateCartResponse(cartResponseInfo)
        }

        ResponseStatus.FAILURE -> {
            uiState.value = uiState.value.copy(
                serverError = response.error()?.displayMsg
            )
            refreshCartAsync(showError = true)
        }

        // No network only sets the flag and runs no refresh; any other status does nothing.
        ResponseStatus.NO_NETWORK -> {
            uiState.value = uiState.value.copy(
                networkError = true
            )
        }

        else -> {}
    }
}
