package com.Bralenor.nextGenPostOrderTracking.domain.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.Bralenor.Constants
import com.Bralenor.models.BaseResponseModel
import com.Bralenor.models.orders.TrackOrderResponse
import com.Bralenor.nextGenCart.presentation.ToolbarState
import com.Bralenor.nextGenCart.repository.CartRepository3
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderCMSResponse
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.AlternateNumberUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.NextGenOrderTrackingUtilUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.NextGenPostOrderDeliveryInstructionsUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.NextGenPostOrderShowDataUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.OrderModulesUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.OrderStatusHandlerUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.PreparePostOrderModulesUseCase
import com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow.OrderTrackingUIEvent
import com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow.OrderTrackingUIState
import com.Bralenor.rest.ApiResponse
import com.Bralenor.rest.ResponseStatus
import com.Bralenor.utils.Logger
import com.Bralenor.viewModel.base.NetworkingBaseViewModel
import com.Bralenor.viewModel.base.SingleLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * Drives the post-order tracking screen, with state in uiState, one-off UI events in uiEvents, and
 * CMS and order data in LiveData.
 */
class NextGenOrderTrackingViewModel(
    private val cmsUseCase: NextGenOrderTrackingUtilUseCase,
    private val alternateNumberUseCase: AlternateNumberUseCase,
    private val prepareModulesUseCase: PreparePostOrderModulesUseCase,
    private val orderStatusUseCase: OrderStatusHandlerUseCase,
    private val orderModulesUseCase: OrderModulesUseCase,
    private val deliveryInstructionsUseCase: NextGenPostOrderDeliveryInstructionsUseCase,
    private val showDataUseCase: NextGenPostOrderShowDataUseCase,
    private val repository: CartRepository3,
) : NetworkingBaseViewModel() {

    private val uiState = MutableStateFlow(OrderTrackingUIState())
    /**
     * Without replay or buffer, emit suspends until every current collector takes the event, and
     * events sent while nothing collects are dropped.
     */
    private val _uiEvents = MutableSharedFlow<OrderTrackingUIEvent>()
    val uiEvents: SharedFlow<OrderTrackingUIEvent> = _uiEvents.asSharedFlow()

    var toolbarState = MutableLiveData<ToolbarState>()
    /**
     * A read-only view of toolbarState for observers.
     */
    var showToolbarState: LiveData<ToolbarState> = toolbarState

    private val cmsResponseData = MutableLiveData<PostOrderCMSResponse>()
    private val trackOrderLiveData: MutableLiveData<TrackOrderResponse?> = MutableLiveData()
    val booleanEvent = SingleLiveEvent<Boolean>()
    private val retryLimit = 1

    private fun hitDeliveryInstructions() {
        // This runs on the IO dispatcher, and uiState is written from here as well.
        viewModelScope.launch(Dispatchers.IO) {
            val infoUrl =
                "${Constants.BASE_URL}/tracker-service/ve2/orders/getDeliveryInstructions/${123456}"
            val apiResponseInfo: ApiResponse<*>? =
                alternateNumberUseCase.getDeliveryInstructions(null, infoUrl)
            // A null response ends the call with no state change and no event.
            apiResponseInfo?.let {
                try {
                    when (it.status) {
                        ResponseStatus.SUCCESS -> {
                            // A payload that is not a BaseResponseModel throws here, and the catch
                            // below turns that into a generic error sheet.
                            val response = it.data as BaseResponseModel?
                            response?.let {
                                deliveryInstructionsUseCase.updateDeliveryInstructions(
                                    currentState,
                                    getTrackOrderResponse().value,
                                    response
                                )
                                // Runs only after the instructions are merged into the current
                                // state, so the modules are rebuilt from the new data.
                                updatePostOrderModules()
                            } ?: run {
                                // SUCCESS with no payload is handled like a failure: loading is
                                // cleared and a fixed message is shown.
                                uiState.value = uiState.value.copy(
                                    loading = false,
                                    sheetError = it.error?.displayMsg
                                )
                                _uiEvents.emit(
                                    OrderTrackingUIEvent.ShowErrorBottomSheet(
                                        message = "Something went wrong"
                                    )
                                )
                            }
                        }

                        ResponseStatus.FAILURE -> {
                            uiState.value = uiState.value.copy(
                                loading = false,
                                sheetError = it.error?.displayMsg
                            )
                            _uiEvents.emit(
                                OrderTrackingUIEvent.ShowErrorBottomSheet(
                                    message = (it.data as BaseResponseModel?)?.message
                                )
                            )
                        }

                        ResponseStatus.NO_NETWORK -> {
                            // Waits 300 ms before sending the no-network event.
                            delay(300)
                            _uiEvents.emit(
                                OrderTrackingUIEvent.ShowErrorBottomSheet(
                                    isNoNetwork = true
                                )
                            )
                        }

                        else -> {}
                    }
                } catch (ex: Exception) {
                    _uiEvents.emit(OrderTrackingUIEvent.ShowErrorBottomSheet())
                    Logger.logException(TAG, exception = ex)
                }
            }
        }
    }

    private fun hitPostOrderCMSApi() {
        // Off the main thread, so LiveData must be updated with postValue, since setValue throws
        // here.
        viewModelScope.launch(Dispatchers.Default) {
            try {
                val apiResponse: ApiResponse<*>? =
                    alternateNumberUseCase.getPostOrderCms(null, Constants.NEXT_GEN_POST_ORDER_TRACKING_URL)
                apiResponse?.let {
                    when (it.status) {
                        ResponseStatus.SUCCESS -> {
                            val response = it.data as PostOrderCMSResponse?
                            cmsResponseData.postValue(response)
                            // The null is posted before this branch, so observers of
                            // cmsResponseData see it before the failure handling runs.
                            response?.let {
                                handleCmsSuccess(response)
                            } ?: run {
                                // Here `it` is the ApiResponse, so the failure handler gets the
                                // same response as a FAILURE status.
                                handleCmsFailure(it)
                            }
                        }

                        ResponseStatus.FAILURE -> {
                            handleCmsFailure(it)
                        }

                        ResponseStatus.NO_NETWORK -> {
                            delay(300)
                            _uiEvents.emit(
                                OrderTrackingUIEvent.ShowErrorBottomSheet(
                                    isNoNetwork = true
                                )
                            )
                        }

                        else -> {}
                    }
                }
            } catch (ex: Exception) {
                // Errors in this call are only logged, with no error sheet shown.
                Logger.logException(TAG, exception = ex)
            }
        }
    }

    private fun openLoyaltyInfoSheet() {
        // This catch only covers starting the coroutine, so an exception thrown by emit inside it
        // is not caught here.
        try {
            viewModelScope.launch {
                _uiEvents.emit(OrderTrackingUIEvent.OpenLoyaltyInfoBottomSheet)
            }
        } catch (ex: Exception) {
            Logger.logException(TAG, exception = ex)
        }
    }

    companion object {
        val TAG: String = NextGenOrderTrackingViewModel::class.java.simpleName
    }
}
