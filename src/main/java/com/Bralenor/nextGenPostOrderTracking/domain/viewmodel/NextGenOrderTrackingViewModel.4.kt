package com.Bralenor.nextGenPostOrderTracking.domain.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.Bralenor.Constants
import com.Bralenor.livenotifications.presentation.util.LiveNotificationUtils
import com.Bralenor.models.orders.TrackOrderResponse
import com.Bralenor.nextGenCart.presentation.ToolbarState
import com.Bralenor.nextGenCart.repository.CartRepository
import com.Bralenor.nextGenPostOrderTracking.data.NextGenOrderTrackingApiData
import com.Bralenor.nextGenPostOrderTracking.data.NextGenPostOrderObject
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.AlternateNumberUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.CmsUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.NextGenPostOrderDeliveryInstructionsUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.PreparePostOrderModulesUseCase
import com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow.OrderTrackingActionEvent
import com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow.OrderTrackingUIEvent
import com.Bralenor.rest.NetworkResponse
import com.Bralenor.rest.ResponseStatus
import com.Bralenor.utils.Logger
import com.Bralenor.viewModel.base.NetworkingBaseViewModel
import com.Bralenor.viewModel.base.SingleLiveEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class NextGenOrderTrackingViewModel : NetworkingBaseViewModel {

    companion object {
        val TAG: String = NextGenOrderTrackingViewModel::class.java.simpleName
    }

    private var pollAttempt = 0
    private val cmsUseCase: CmsUseCase
    private val alternateNumberUseCase: AlternateNumberUseCase
    private val prepareModulesUseCase: PreparePostOrderModulesUseCase
    private val deliveryInstructionsUseCase: NextGenPostOrderDeliveryInstructionsUseCase
    private val cartRepository: CartRepository
    private val events: MutableSharedFlow<OrderTrackingUIEvent>
    private val eventsFlow: SharedFlow<OrderTrackingUIEvent>
    private var toolbarState: MutableLiveData<ToolbarState>
    private val postOrderUiObject: MutableLiveData<NextGenPostOrderObject>
    private val loadingEvent: SingleLiveEvent<Boolean>
    private val apiDataLiveData: MutableLiveData<NextGenOrderTrackingApiData?>
    private val orderModules: ArrayList<NextGenPostOrderObject>
    private val booleanEvent: SingleLiveEvent<Boolean>
    private val pollDelayMillis: Long

    private fun getOrderSummary() {
        // The network call runs on the IO dispatcher, away from the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            fetchOrderSummary()
        }
    }

    private suspend fun fetchOrderSummary() {
        // With no order number nothing is fetched and no event is emitted.
        getOrderNumber()?.let { orderId ->
            // The summary endpoint takes the order id in place of "xxx"
            val summaryUrl = Constants.NG_POST_ORDER_URL_SUMMARY.replace("xxx", orderId)
            val response = alternateNumberUseCase.getApiResponse(null, summaryUrl)
            // A null response emits nothing, so the UI state stays as it was.
            response?.let {
                handleSummaryResponse(it)
            }
        }
    }

    private suspend fun handleSummaryResponse(response: NetworkResponse<TrackOrderResponse>) {
        try {
            when (response.status) {
                ResponseStatus.SUCCESS -> {
                    val model = response.data
                    if (model != null) {
                        trackOrderResponse.m(model)
                        getLoadingEvent().m(true)
                        try {
                            // Video URL handling has its own catch, so a failure there is only
                            // logged: the summary and loading event already posted stay, and no
                            // error sheet is shown.
                            model.videoUrlMap?.let { map ->
                                handleVideoUrls(map)
                            }
                        } catch (e: Exception) {
                            Logger.logException(TAG, exception = e)
                        }
                    } else {
                        // A success status with no body counts as an error, but the sheet gets
                        // fixed text instead of the server message.
                        uiState.value = uiState.value.copy(isLoading = false, errorDescription = response.error?.displayMsg)
                        events.emit(
                            OrderTrackingUIEvent.ShowErrorBottomSheet(errorDesc = "Something went wrong")
                        )
                    }
                }
                ResponseStatus.FAILURE -> {
                    uiState.value = uiState.value.copy(isLoading = false, errorDescription = response.error?.displayMsg)
                    events.emit(
                        OrderTrackingUIEvent.ShowErrorBottomSheet(errorDesc = response.data?.message)
                    )
                }
                ResponseStatus.NO_NETWORK -> {
                    // Unlike the failure branch, this leaves uiState unchanged and only emits the
                    // network error sheet.
                    delay(300L)
                    events.emit(OrderTrackingUIEvent.ShowErrorBottomSheet(isNetworkError = true))
                }
                else -> {}
            }
        } catch (e: Exception) {
            // Any exception while handling the response ends in a generic error sheet, so the
            // screen is never left without feedback.
            events.emit(OrderTrackingUIEvent.ShowErrorBottomSheet())
            Logger.logException(TAG, exception = e)
        }
    }

    private fun handleOrderReceived() {
        viewModelScope.launch(Dispatchers.Default) {
            saveOrderAndRefresh()
        }
    }

    private suspend fun saveOrderAndRefresh() {
        // Modules are updated before the refresh so the refreshed view reflects them.
        orderStatusUseCase.updateModules(orderModules)
        refreshOrderView()
    }

    private fun handleOrderSummarySuccessEvent() {
        try {
            // Launched without waiting; the toolbar update, reset and branch below run without
            // depending on it finishing.
            viewModelScope.launch {
                saveSummaryState()
            }
            handleActionEvent(OrderTrackingActionEvent.UpdateToolbarState(null))
            resetState()
            val summaryData = getTrackOrderLiveData().value
            summaryData?.let { data ->
                if (data.orderSummary?.orderState.equals("SUCCESS", ignoreCase = true)) {
                    showSuccessContent()
                } else {
                    viewModelScope.launch {
                        openSummaryFromResponse(data)
                    }
                }
                // The live notification is updated only when the summary has an order id and has
                // live notifications enabled.
                data.orderSummary?.let { summary ->
                    summary.orderId?.let { orderId ->
                        if (summary.liveNotificationEnable) {
                            LiveNotificationUtils.updateLiveNotification(true, orderId)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger.logException(TAG, exception = e)
        }
    }

    private suspend fun saveSummaryState() {
        // The current summary value may be null here.
        repositoryUseCase.updateSummaryModules(orderModules, getTrackOrderLiveData().value, isTrackingVisible())
    }

    private suspend fun openSummaryFromResponse(data: TrackOrderResponse) {
        val summary = orderStatusUseCase.getDeliveryOrderSummary(orderModules, data)
        openSummaryPage(summary)
    }

}
