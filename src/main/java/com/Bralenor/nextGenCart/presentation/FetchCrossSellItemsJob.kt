/*
 * Fetches cross-sell items from the cart repository and folds the result into the view model. On
 * success the response is stored and applied, and the UI state is copied with the current CMS
 * modules. edvSyncing is then set according to whether any product came back. Failure puts the
 * error's display message into the UI state, and no network sets noNetwork.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.data.models.CrossSellResponse
import com.Bralenor.nextGenCart.events.CrossSellEventType
import com.Bralenor.rest.ResponseStatus

suspend fun fetchCrossSellItemsJob(viewModel: NextGenCartViewModel) {
    val response = NextGenCartViewModel.getCartRepository(viewModel).fetchCrossSellItems()
    when (response.status) {
        ResponseStatus.SUCCESS -> {
            val setResponseMsg = response.data as CrossSellResponse?
            viewModel.crossSellResponse = setResponseMsg
            viewModel.applyCrossSellItems()
            viewModel.uiState
                .value =
                    viewModel.uiState.value.copy(
                        cmsModules = viewModel.cmsModules,
                        refreshCrossSell = !viewModel.uiState.value.refreshCrossSell
                    )
            // A null response body leaves edvSyncing at its previous value.
            setResponseMsg?.let {
                // Products from all groups are merged, so groups holding 0 and 2 products count as
                // 2 and are not treated as empty.
                val products = it.data.flatMap { item -> item.products }
                if (products.isEmpty()) {
                    // With no products, edvSyncing only becomes true when no tip amount is chosen
                    // but tip text exists; otherwise it keeps its previous value.
                    if (viewModel.selectedTipAmount.isNullOrEmpty() &&
                        !viewModel.selectedTipText.isNullOrEmpty()
                    ) {
                        viewModel.nextGenCartEventsManager.trackCrossSellEvent(
                            CrossSellEventType.NoItems,
                            itemCount = 0,
                            position = 0
                        )
                        // if no cross sell products received and the tip checks pass, update syncing to true
                        viewModel.edvSyncing = true
                    }
                } else {
                    // if cross sell products are received, update syncing to false
                    viewModel.edvSyncing = false
                }
            }
        }

        ResponseStatus.FAILURE -> {
            viewModel.uiState.value =
                viewModel.uiState.value.copy(
                    message = response.error?.displayMsg
                )
        }

        ResponseStatus.NO_NETWORK -> {
            viewModel.uiState.value =
                viewModel.uiState.value.copy(
                    noNetwork = true
                )
        }

        else -> {

        }
    }
}
