/*
 * Fetches pick-up stations for a store location and keeps the curbside stations of the selected
 * store. Failure and no-network statuses update the UI state and return, and any other non-success
 * status just returns. Only on success are curbsideStations passed on and cmsModules republished.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.models.BasePickUpStoreResponse
import com.Bralenor.models.CurrentLocationResponseModel
import com.Bralenor.rest.ResponseStatus
import com.Bralenor.utils.Util

internal suspend fun NextGenCartViewModel.fetchPickUpStationsList(
    storeInfo: CurrentLocationResponseModel,
    handoff: Boolean
) {
    val apiResponse = productRepository.fetchPickUpStations(storeInfo, handoff)
    when (apiResponse.status) {
        ResponseStatus.SUCCESS -> {
            val basePickupStoreResponse = apiResponse.data as BasePickUpStoreResponse?
            if (basePickupStoreResponse?.errorResponseModel == null && basePickupStoreResponse?.storeStationDetails != null && basePickupStoreResponse.storeStationDetails!!.size > 0
            ) {
                pickUpStationData = Util.getStationList(basePickupStoreResponse, false)
                try {
                    for (station in pickUpStationData) {
                        val storeId = productRepository.getSelectedStoreId()
                        // Every matching station reassigns curbsideStations, so the last match
                        // wins.
                        if (storeId == station.storeId) {
                            curbsideStations = station.curbsideStations
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions from the store-id lookup are logged and leave curbsideStations as
                    // set so far.
                    e.printStackTrace()
                }
            }
        }

        ResponseStatus.FAILURE -> {
            // Hides the loader and shows the API error's display message.
            _uiState.value = _uiState.value.copy(
                errorMsg = apiResponse.error?.displayMsg,
                shouldShowLoading = false,
            )
            return
        }

        ResponseStatus.NO_NETWORK -> {
            _uiState.value = _uiState.value.copy(
                showNoNetwork = true,
            )
            return
        }

        else -> return
    }
    curbSideStoreList.m(CurbSideStoreListUseCase(curbsideStations))
    _uiState.value = _uiState.value.copy(
        data = cmsModules,
        // flips the current flag so observers are notified of the refreshed list
        isNextGenCheckboxEnabled = uiState.value.isNextGenCheckboxEnabled.not(),
    )
}
