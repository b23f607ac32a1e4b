/*
 * Reorders a previous cart by id and applies the result to the view model's state. On success the
 * returned cart becomes both the current and the pending cart, cart modules are rebuilt from it,
 * and pickup and delivery lists are copied in. No network or a failure instead shows an error
 * bottom sheet.
 */
package com.Bralenor.nextGenCart.presentation

import androidx.lifecycle.viewModelScope
import com.Bralenor.rest.ResponseStatus
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private suspend fun NextGenCartViewModel.doReorderApiCall(reorderId: String) {

    uiState.value = uiState.value.copy(isLoading = true, isError = false)
    val requestBody = prepareCartItemsRequestUseCase()

    val response = cartRepository.reorderCart(reorderId)
    when (response.status) {
        ResponseStatus.SUCCESS -> {
            val cartInfoResponse = response.data
            // The same response cart is stored twice, as current and as pending items, before the
            // modules are rebuilt from getCartItems().
            setCartItemsResponse(cartInfoResponse?.data?.cart)
            val cartInfoResponse2 = response.data
            setPendingCartItemsResponse(cartInfoResponse2?.data?.cart)
            val cart = prepareCartModulesFromCartApiResponseUseCase(cmsModules, getCartItems(), expandedKeys)
            setCartResponseInfo(cart)
            launchUpdate(false, null, null)
            setSelectedStoreId(null)
            // The pair is destructured as pickup first, then delivery.
            val (pickupItems, deliveryItems) = itemDisplayLists
            cartResponseInfo.pickupItems = pickupItems
            cartResponseInfo.deliveryItems = deliveryItems

        }

        ResponseStatus.NO_NETWORK -> {
            // Waits 300 ms before clearing loading and showing the no-internet sheet.
            delay(300)
            uiState.value = uiState.value.copy(isLoading = false)
            uiEvents.emit(
                CartUIEvent.ShowErrorBottomSheet(isNoInternet = true)
            )

        }

        ResponseStatus.FAILURE -> {

            uiEvents.emit(
                CartUIEvent.ShowErrorBottomSheet(errorMessage = response.error?.message)
            )

            // The error update runs in its own viewModelScope coroutine, so this function returns
            // without waiting for it.
            viewModelScope.launch {
                reorderErrorUpdateCoroutine(response)
            }

        }
    }
}
