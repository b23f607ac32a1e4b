package com.Bralenor.nextGenPostOrderTracking.domain.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.Bralenor.Constants
import com.Bralenor.MyApplication
import com.Bralenor.models.ErrorResponseModel
import com.Bralenor.models.orders.TrackOrderResponse
import com.Bralenor.nextGenCart.presentation.ToolbarState
import com.Bralenor.nextGenPostOrderTracking.data.MapRouteDetails
import com.Bralenor.nextGenPostOrderTracking.data.NextGenOrderTrackingApiData
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderDeliveryFor
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.AlternateNumberUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.NextGenOrderTrackingUtilUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.NextGenPostOrderDeliveryInstructionsUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.NextGenPostOrderShowDataUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.PreparePostOrderModulesUseCase
import com.Bralenor.nextGenPostOrderTracking.events.NextGenOrderTrackingEventManager
import com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow.OrderTrackingUIEvent
import com.Bralenor.rest.ResponseStatus
import com.Bralenor.utils.Logger
import com.Bralenor.utils.extension.isNotNullOrEmpty
import com.Bralenor.viewModel.base.NetworkingBaseViewModel
import com.Bralenor.viewModel.base.SingleLiveEvent
import com.Bralenor.nextGenCart.repository.CartRepository3
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * Polls the order status API and turns each response into LiveData updates, module refreshes and
 * one-off UI events.
 */
class NextGenOrderTrackingViewModel(
    private val cmsUseCase: NextGenOrderTrackingUtilUseCase,
    private val alternateNumberUseCase: AlternateNumberUseCase,
    private val prepareModulesUseCase: PreparePostOrderModulesUseCase,
    private val deliveryInstructionsUseCase: NextGenPostOrderDeliveryInstructionsUseCase,
    private val showDataUseCase: NextGenPostOrderShowDataUseCase,
    private val cartRepository: CartRepository3
) : NetworkingBaseViewModel() {

    /**
     * With no replay or buffer, emit suspends until current collectors take the event, and an
     * event emitted while nothing is collecting is dropped.
     */
    private val mutableEvents = MutableSharedFlow<OrderTrackingUIEvent>()
    val uiEvents = mutableEvents.asSharedFlow()
    private lateinit var toolbarState: MutableLiveData<ToolbarState>
    private val loadingEvent = SingleLiveEvent<Boolean>()
    val trackOrderResponse = MutableLiveData<TrackOrderResponse>()
    private val mapRouteDetails = MutableLiveData<MapRouteDetails>()
    val apiDataEvent = SingleLiveEvent<NextGenOrderTrackingApiData>()
    val apiDataLiveData = MutableLiveData<NextGenOrderTrackingApiData>()
    val booleanEvent = SingleLiveEvent<Boolean>()
    private val retryLimit: Int

    private var postOrderDeliveryFor: PostOrderDeliveryFor? = null
    private var job: Job? = null

    companion object {
        val TAG: String = NextGenOrderTrackingViewModel::class.java.simpleName
    }

    private fun getOrderStatus() {
        // Each poll launches a fresh coroutine and overwrites job, so job only ever refers to the
        // most recent poll; earlier coroutines have finished or are about to finish their
        // recursive call.
        job = viewModelScope.launch(Dispatchers.IO) {
            val orderId = getOrderId()
            val apiResponse = if (orderId != null) {
                // The order id replaces the "xxx" placeholder in the status URL.
                val link = Constants.NG_POST_ORDER_URL_ETA.replace("xxx", orderId)
                alternateNumberUseCase.fetch(null, link)
            } else {
                null
            }
            // Without an order id no request is made and no retry is scheduled, so polling stops
            // silently.
            if (apiResponse == null) return@launch

            try {
                // This is posted for every response status, including failures and no-network.
                statusApiResponded.postValue(true)

                when (apiResponse.status()) {
                    ResponseStatus.SUCCESS -> {
                        val res = apiResponse.data()
                        if (res != null) {
                            val errorResponseModel = res.errorResponseModel
                            if (errorResponseModel == null) {
                                // Reset here so the retry limit applies only to failures in a row.
                                retryCount = 0
                                mCurrentTrackOrderUIState.value =
                                    mCurrentTrackOrderUIState.value.copy(isShimmerLayout = false)

                                // Only clears the flag when it is currently true, which avoids
                                // posting a redundant false on every poll.
                                if (booleanEvent.value == true) booleanEvent.postValue(false)

                                apiDataLiveData.postValue(res)

                                // The tracker layout is only switched when the status message changes
                                val statusMessage = res.etaWidget?.orderTrackingMessages?.statusMessage
                                // apiDataEvent still holds the previous response here because it
                                // is posted further down. Comparisons against it must stay above
                                // that post.
                                val previousStatusMessage =
                                    apiDataEvent.value?.etaWidget?.orderTrackingMessages?.statusMessage
                                if (statusMessage != previousStatusMessage) {
                                    // Code "4" uses the horizontal tracker and every other code
                                    // uses the vertical one, but the orientation is only re-posted
                                    // when the status message text changes.
                                    if (res.orderStatusCode == "4") {
                                        trackerOrientation.postValue("horizontal")
                                    } else {
                                        trackerOrientation.postValue("vertical")
                                    }
                                }

                                // On the first response the previous code is null, so
                                // onOrderStatusChanged always fires once.
                                if (res.orderStatusCode != apiDataEvent.value?.orderStatusCode) {
                                    onOrderStatusChanged(res.orderStatusCode)
                                }

                                apiDataEvent.postValue(res)

                                val riderInfo = res.orderTracker?.riderInfo
                                // Any non-null riderInfo rebuilds the modules, but the tracker
                                // module is only updated when both name and contact number are
                                // present.
                                if (riderInfo != null) {
                                    if (riderInfo.riderName.isNotNullOrEmpty() &&
                                        riderInfo.riderContactNumber.isNotNullOrEmpty()
                                    ) {
                                        postOrderSectionsUseCase.updateTrackerModule(moduleList, res, true)
                                    }
                                    prepareModules()
                                    notifyModulesUpdated()
                                }

                                // Codes "9" and "5" are the only branches that finish without
                                // polling again. Every other code schedules the next poll after
                                // pollingInterval.
                                if (res.orderStatusCode.equals("9", ignoreCase = true)) {
                                    postOrderSectionsUseCase.updateDeliveredModules(
                                        moduleList,
                                        trackOrderResponse.value,
                                        res,
                                        isFromOrderHistory()
                                    )
                                    postOrderSectionsUseCase.updateTrackerModule(moduleList, res, false)
                                    prepareModules()
                                    notifyModulesUpdated()
                                } else if (res.orderStatusCode.equals("5", ignoreCase = true)) {
                                    updateOrderSummary(postOrderSectionsUseCase.prepareOrderSummary(moduleList, res))
                                } else {
                                    // Poll the status again after the interval
                                    delay(pollingInterval)
                                    getOrderStatus()
                                }
                            } else if (errorResponseModel.errors != null) {
                                // booleanEvent is raised only when the last known status code is
                                // "4" or "11". The same rule repeats for the null-data and failure
                                // cases.
                                if (apiDataEvent.value?.orderStatusCode != "4") {
                                    if (apiDataEvent.value?.orderStatusCode == "11") {
                                        booleanEvent.postValue(true)
                                    }
                                } else {
                                    booleanEvent.postValue(true)
                                }

                                Logger.log(TAG, "data error")
                                NextGenOrderTrackingEventManager.getInstance().sendStatusApiErrorEvent(
                                    MyApplication.getInstance().currentScreenName,
                                    MyApplication.getInstance().previousScreenName,
                                    "data error"
                                )

                                // retryCount counts consecutive failed polls because a clean
                                // response resets it to zero. With retryLimit 3, three failures
                                // each show a toast and poll again, and the fourth shows the error
                                // bottom sheet and stops polling.
                                if (retryCount < retryLimit) {
                                    mutableEvents.emit(OrderTrackingUIEvent.ShowStatusToast())
                                    retryCount++
                                    delay(pollingInterval)
                                    getOrderStatus()
                                } else {
                                    // Message and code come from the response error when present;
                                    // otherwise they fall back to a fixed text and code 0.
                                    mutableEvents.emit(
                                        OrderTrackingUIEvent.ShowStatusErrorBottomSheet(
                                            errorResponseModel = ErrorResponseModel(
                                                apiResponse.error()?.message ?: "status api error",
                                                apiResponse.error()?.responseStatusCode ?: 0,
                                                apiResponse.error()?.displayMsg ?: "status api error"
                                            )
                                        )
                                    )
                                }
                            }
                        } else {
                            if (apiDataEvent.value?.orderStatusCode != "4") {
                                if (apiDataEvent.value?.orderStatusCode == "11") {
                                    booleanEvent.postValue(true)
                                }
                            } else {
                                booleanEvent.postValue(true)
                            }

                            Logger.log(TAG, "data null")
                            NextGenOrderTrackingEventManager.getInstance().sendStatusApiErrorEvent(
                                MyApplication.getInstance().currentScreenName,
                                MyApplication.getInstance().previousScreenName,
                                "data null"
                            )

                            if (retryCount >= retryLimit) {
                                mutableEvents.emit(
                                    OrderTrackingUIEvent.ShowStatusErrorBottomSheet(
                                        errorResponseModel = ErrorResponseModel(
                                            apiResponse.error()?.message ?: "status api data null",
                                            apiResponse.error()?.responseStatusCode ?: 0,
                                            apiResponse.error()?.displayMsg ?: "status api data null"
                                        )
                                    )
                                )
                            } else {
                                mutableEvents.emit(OrderTrackingUIEvent.ShowStatusToast())
                                retryCount++
                                delay(pollingInterval)
                                getOrderStatus()
                            }
                        }
                    }

                    ResponseStatus.FAILURE -> {
                        if (apiDataEvent.value?.orderStatusCode != "4") {
                            if (apiDataEvent.value?.orderStatusCode == "11") {
                                booleanEvent.postValue(true)
                            }
                        } else {
                            booleanEvent.postValue(true)
                        }

                        Logger.log(TAG, "in failure")

                        // A failure before any data has ever been posted ends polling at once with
                        // the general error sheet. Once data is on screen, a failure is retried
                        // like the other error cases.
                        if (apiDataLiveData.value == null) {
                            mutableEvents.emit(
                                OrderTrackingUIEvent.ShowErrorBottomSheet(
                                    errorResponseModel = ErrorResponseModel(
                                        apiResponse.error()?.message ?: "status api failure",
                                        apiResponse.error()?.responseStatusCode ?: 0,
                                        apiResponse.error()?.displayMsg ?: "status api failure"
                                    )
                                )
                            )
                        } else if (retryCount >= retryLimit) {
                            mutableEvents.emit(
                                OrderTrackingUIEvent.ShowStatusErrorBottomSheet(
                                    errorResponseModel = ErrorResponseModel(
                                        apiResponse.error()?.message ?: "status api failure",
                                        apiResponse.error()?.responseStatusCode ?: 0,
                                        apiResponse.error()?.displayMsg ?: "status api failure"
                                    )
                                )
                            )
                        } else {
                            mutableEvents.emit(OrderTrackingUIEvent.ShowStatusToast())
                            retryCount++
                            delay(pollingInterval)
                            getOrderStatus()
                        }
                    }

                    ResponseStatus.NO_NETWORK -> {
                        // No-network ends polling without a retry. The 300 ms wait comes before
                        // the bottom sheet is emitted.
                        delay(300)
                        mutableEvents.emit(OrderTrackingUIEvent.ShowErrorBottomSheet(isNoNetwork = true))
                        Logger.log(TAG, "in no network")
                    }

                    else -> {}
                }
            } catch (e: Exception) {
                Logger.log(TAG, error = e)
                mutableEvents.emit(
                    OrderTrackingUIEvent.ShowErrorBottomSheet(
                        errorResponseModel = ErrorResponseModel("status api exception", 0, "status api exception")
                    )
                )
                Logger.log(TAG, "in catch")
            }
        }
    }


}
