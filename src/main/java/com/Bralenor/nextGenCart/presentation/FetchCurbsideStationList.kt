/*
 * Fetches curbside details for a pickup station and branches on the response status. On success it
 * may save the returned store and then refreshes the cart; failure and no-network results update
 * the UI state instead.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.MyApplication
import com.Bralenor.models.PickUpStation
import com.Bralenor.rest.ResponseStatus
import com.Bralenor.utils.StringUtils
import com.Bralenor.utils.Util

internal suspend fun NextGenCartViewModel.fetchCurbsideStationList(station: PickUpStation) {
    val apiResponse = productRepository.fetchCurbsideDetails(
        storeId = station.storeId,
        curbsideDetailTimestamp = station.id
    )
    when (apiResponse.getStatus()) {
        ResponseStatus.SUCCESS -> {
            apiResponse.getData()?.let { response ->
                if (response.store != null && !StringUtils.isNullOrEmpty(response.store?.id)) {
                    Util.saveCurbsideStore(
                        MyApplication.getInstance(),
                        response.store,
                        station,
                        currentLocation
                    )
                }
            }
            // Runs on every success, even when the response body is null.
            refreshCart2()
        }
        ResponseStatus.FAILURE -> {
            uiState.value
                .apply {
                    // The error message may be null when no error response is attached.
                    uiState.value = copy(
                        isLoading = false,
                        errorMessage = apiResponse.getErrorResponse()?.displayMsg
                    )
                }
        }
        ResponseStatus.NO_NETWORK -> {
            uiState.value
                .apply {
                    uiState.value = copy(
                        showNoInternetView = true
                    )
                }
        }
        else -> {}
    }
}
