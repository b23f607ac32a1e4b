package com.Bralenor.nextGenPostOrderTracking.domain.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.Bralenor.Constants
import com.Bralenor.models.BaseResponseModel
import com.Bralenor.nextGenCart.presentation.ToolbarState
import com.Bralenor.nextGenPostOrderTracking.data.NextGenPostOrderObject
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderDeliveryFor
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.AlternateNumberUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.NextGenOrderTrackingUtilUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.NextGenPostOrderDeliveryInstructionsUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.PreparePostOrderModulesUseCase
import com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow.OrderTrackingUIEvent
import com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow.OrderTrackingUIState
import com.Bralenor.nextGenCart.repository.CartRepository3
import com.Bralenor.rest.ApiResponse
import com.Bralenor.rest.ResponseStatus
import com.Bralenor.utils.Logger
import com.Bralenor.utils.extension.isNumeric
import com.Bralenor.viewModel.base.NetworkingBaseViewModel
import com.Bralenor.viewModel.base.SingleLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class NextGenOrderTrackingViewModel : NetworkingBaseViewModel() {

    companion object {
        val TAG: String = NextGenOrderTrackingViewModel::class.java.simpleName
    }

    var postOrderDeliveryFor: PostOrderDeliveryFor?
    private val cmsUseCase: NextGenOrderTrackingUtilUseCase
    private val alternateNumberUseCase: AlternateNumberUseCase
    private val prepareModulesUseCase: PreparePostOrderModulesUseCase
    private val deliveryInstructionsUseCase: NextGenPostOrderDeliveryInstructionsUseCase
    private val cartRepository: CartRepository3
    private val uiState: MutableStateFlow<OrderTrackingUIState>
    private val uiEvents: MutableSharedFlow<OrderTrackingUIEvent>
    val uiEventFlow: SharedFlow<OrderTrackingUIEvent>
    private var toolbarState: MutableLiveData<ToolbarState>
    private val messageEvent: SingleLiveEvent<String>
    private val postOrderObjects: ArrayList<NextGenPostOrderObject>
    val booleanEvent: SingleLiveEvent<Boolean>
    private val retryLimit: Int

    init {
        postOrderObjects = ArrayList()
        uiState = MutableStateFlow(OrderTrackingUIState())
        // With no replay or buffer, an event emitted while nothing collects is lost, and emit
        // suspends until every collector has received it.
        uiEvents = MutableSharedFlow()
        uiEventFlow = uiEvents.asSharedFlow()
        toolbarState = MutableLiveData()
        booleanEvent = SingleLiveEvent()
        messageEvent = SingleLiveEvent()
        retryLimit = 2;
        postOrderDeliveryFor = null
        alternateNumberUseCase = AlternateNumberUseCase()
        cartRepository = CartRepository3()
        cmsUseCase = NextGenOrderTrackingUtilUseCase()
        prepareModulesUseCase = PreparePostOrderModulesUseCase()
        deliveryInstructionsUseCase = NextGenPostOrderDeliveryInstructionsUseCase()
    }


    private fun saveAlternateNumber() {
        viewModelScope.launch(Dispatchers.IO) {
            val apiResponse: ApiResponse<BaseResponseModel> = alternateNumberUseCase.updateAlternateNumber(
                null,
                "${Constants.API_BASE_URL}/tracker-service/ve2/orders/alternateNumber/123456",
                postOrderDeliveryFor?.altNumber
            ) ?: return@launch
            try {
                when (apiResponse.status) {
                    ResponseStatus.SUCCESS -> {
                        // Modules change only when the body is present, but the order id is
                        // refreshed on every success.
                        if (apiResponse.data != null) {
                            orderModulesUseCase.updateAlternateNumberModules(
                                postOrderObjects,
                                postOrderDeliveryFor,
                                trackOrderResponse.value
                            )
                        }
                        refreshOrderId()
                    }
                    ResponseStatus.FAILURE -> {
                        // Modules are reset before the error sheet is shown.
                        orderModulesUseCase.resetAlternateNumberModules(postOrderObjects, trackOrderResponse.value)
                        uiEvents.emit(OrderTrackingUIEvent.ShowErrorBottomSheet())
                    }
                    ResponseStatus.NO_NETWORK -> {
                        // The no-network sheet is shown 300 ms after the response.
                        delay(300)
                        uiEvents.emit(OrderTrackingUIEvent.ShowErrorBottomSheet(noNetwork = true))
                    }

                    else -> return@launch
                }
            } catch (e: Exception) {
                Logger.logException(TAG, throwable = e)
                // Any exception while handling the response is logged and reported as
                // ShowLoyaltyEnrollmentError.
                uiEvents.emit(OrderTrackingUIEvent.ShowLoyaltyEnrollmentError)
            }
        }
    }

    private fun refreshOrderId() {
        try {
            // The loader is cleared even when there is no tracking response.
            uiState.value = uiState.value.copy(showLoader = false)
            trackOrderResponse.value?.let {
                val orderId = it.orderSummary?.store?.orderId
                // This may post null when the store has no order id.
                messageEvent.value = orderId
            }
        } catch (e: Exception) {
            Logger.logException(TAG, throwable = e)
        }
    }

    private fun fetchOrderStatus(orderId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            fetchOrderStatusCoroutine(orderId, this@NextGenOrderTrackingViewModel)
        }
    }




    private fun showData() {
        try {
            viewModelScope.launch(Dispatchers.Default) {
                // stateChange flips on every call, so the new state never equals the old one and
                // the StateFlow emits even when the list is unchanged.
                uiState.value = uiState.value.copy(
                    orderTrackingList = showDataUseCase.showData(postOrderObjects),
                    isLoading = false,
                    stateChange = !uiState.value.stateChange,
                    isRefreshing = false
                )
            }
        } catch (e: Exception) {
            Logger.logException(TAG, throwable = e)
        }
    }

    private fun startMapAnimation(s: String?) {
        try {
            viewModelScope.launch {

                // Once loaded, every status goes to showMessage and the map flag is left as it is.
                if (!isLoaded()) {
                    // Only numeric statuses up to 4, or exactly 11, decide the map flag; for
                    // example "5" or a non-numeric value goes to showMessage.
                    if (s.isNumeric() && (s!!.toInt() <= 4 || s.toInt() == 11)) {
                        // From status 4 on, the map stays off only when it is enabled and a rider tracking id exists
                        val allow = if (s.toInt() >= 4) {
                            apiData.value?.trackOnMap == false || apiData.value?.orderTracker?.riderInfo?.orderTrackingId.isNullOrEmpty()
                        } else {
                            true
                        }
                        setTrackOnMap(allow)
                        // This must follow setTrackOnMap so observers get the value just set.
                        booleanEvent.value = trackOnMap
                    } else {
                        showMessage(s)
                    }
                } else {
                    showMessage(s)
                }
            }
        } catch (e: Exception) {
            Logger.logException(TAG, throwable = e)
        }
    }

    private fun updateDeliveryInstruction(selectedInstructionId: Long?) {
        try {
            viewModelScope.launch(Dispatchers.Default) {
                deliveryInstructionsUseCase.updateDeliveryInstruction(
                    postOrderObjects,
                    trackOrderResponse.value,
                    selectedInstructionId
                )
                // Clears the loader and posts the order id again after the instruction is applied.
                refreshOrderId()
            }
        } catch (e: Exception) {
            Logger.logException(TAG, throwable = e)
        }
    }
}
