package com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow

import com.Bralenor.nextGenPostOrderTracking.data.NextGenPostOrderObject

/** What the tracking screen shows: its rows, and its loading and error state. */
data class OrderTrackingUIState(
    val orderTrackingList: List<NextGenPostOrderObject> = emptyList(),
    val isLoading: Boolean = true,
    val loading: Boolean = true,
    val showLoader: Boolean = false,
    val isShimmerLayout: Boolean = true,
    val isRefreshing: Boolean = false,
    val isNoNetwork: Boolean = false,
    val stateChange: Boolean = false,
    val errorDescription: String? = null,
    val errorMessage: String? = null,
    val sheetError: String? = null
)
