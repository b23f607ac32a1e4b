/*
 * Runs the post-order tracking page for one order: it builds the page's rows from CMS content,
 * fetches the order summary, and polls the status endpoint until the order reaches a final code.
 * Each status answer updates LiveData fields and the shared postOrderObjects row list, and the
 * screen gets its rows through uiState. Use cases on IO, Default and Main coroutines all change
 * those rows, while showData turns them into a list for the screen. All one-off events go through
 * one MutableSharedFlow that appears under several alias names. Callers call start with the
 * tracking id first, then inIt for the content and delivery instructions, then a GetOrderStatus
 * action to begin polling.
 */
package com.Bralenor.nextGenPostOrderTracking.domain.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.Bralenor.Constants
import com.Bralenor.Controllers.AddressController
import com.Bralenor.MyApplication
import com.Bralenor.activity.order.NewMyOrderViewModel
import com.Bralenor.livenotifications.presentation.util.LiveNotificationUtils
import com.Bralenor.models.BaseResponseModel
import com.Bralenor.models.ErrorResponseModel
import com.Bralenor.models.MyAddress
import com.Bralenor.models.orders.TrackOrderResponse
import com.Bralenor.models.reward.PotpEnrollResponse
import com.Bralenor.nextGenCart.presentation.ToolbarState
import com.Bralenor.nextGenCart.repository.CartRepository
import com.Bralenor.nextGenPostOrderTracking.data.MapRouteDetails
import com.Bralenor.nextGenPostOrderTracking.data.NextGenOrderTrackingApiData
import com.Bralenor.nextGenPostOrderTracking.data.NextGenPostOrderObject
import com.Bralenor.nextGenPostOrderTracking.data.OrderSummary
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderCMSResponse
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderDeliveryFor
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderDeliveryOrderSummary
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderInfoParams
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.AlternateNumberUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.NextGenOrderTrackingUtilUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.NextGenPostOrderDeliveryInstructionsUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.NextGenPostOrderShowDataUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.OrderModulesUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.OrderStatusHandlerUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.PostOrderRepositoryUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.PostOrderSectionsUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.PreparePostOrderModulesUseCase
import com.Bralenor.nextGenPostOrderTracking.events.NextGenOrderTrackingEventManager
import com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow.OrderTrackingActionEvent
import com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow.OrderTrackingUIEvent
import com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow.OrderTrackingUIState
import com.Bralenor.nextGenPostOrderTracking.util.NextGenTrackingHelper
import com.Bralenor.paymentnexgen.paymentmanager.ErrorParams
import com.Bralenor.rest.ApiResponse
import com.Bralenor.rest.ResponseStatus
import com.Bralenor.utils.DominosLog
import com.Bralenor.utils.Logger
import com.Bralenor.utils.Util
import com.Bralenor.utils.extension.isNotNullOrEmpty
import com.Bralenor.utils.extension.isNumeric
import com.Bralenor.viewModel.base.NetworkingBaseViewModel
import com.Bralenor.viewModel.base.SingleLiveEvent
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Polls the order status API and turns each response into LiveData updates, module refreshes and
 * one-off UI events.
 *
 * Drives the post-order tracking screen, with state in uiState, one-off UI events in uiEvents, and
 * CMS and order data in LiveData.
 *
 * Order-tracking screen state: CMS content, toolbar, dialogs and review info as LiveData, plus
 * one-off UI events through uiEvent.
 *
 * Holds the order tracking screen state and turns tracking data into the values sent with
 * post-order info.
 */
class NextGenOrderTrackingViewModel(
    nextGenOrderTrackingUtilUseCase: NextGenOrderTrackingUtilUseCase,
    nextGenOrderTrackingNetworkUseCase: AlternateNumberUseCase,
    preparePostOrderModulesUseCase: PreparePostOrderModulesUseCase,
    prepareNextGenPostOrderPrepareNonWidgetDataUseCase: PostOrderSectionsUseCase,
    preparePostOrderModulesFromOrderSummaryApiResponseUseCase: PostOrderRepositoryUseCase,
    updateModulesUseCase: OrderStatusHandlerUseCase,
    saveNumberUseCase: OrderModulesUseCase,
    deliveryInstructionsUseCase: NextGenPostOrderDeliveryInstructionsUseCase,
    showDataUseCase: NextGenPostOrderShowDataUseCase,
    loyaltyRepository: CartRepository
) : NetworkingBaseViewModel() {
    /**
     * The constructor's use cases are kept under these names, and the alias getters near the end
     * return the same instances under other names. A call through either name reaches the same
     * object.
     */
    private val cmsUseCase = nextGenOrderTrackingUtilUseCase
    private val alternateNumberUseCase = nextGenOrderTrackingNetworkUseCase
    private val prepareModulesUseCase = preparePostOrderModulesUseCase
    private val prepareNonWidgetDataUseCase = prepareNextGenPostOrderPrepareNonWidgetDataUseCase
    private val repositoryUseCase = preparePostOrderModulesFromOrderSummaryApiResponseUseCase
    private val orderStatusUseCase = updateModulesUseCase
    private val orderModulesUseCase = saveNumberUseCase
    private val deliveryInstructionsUseCase = deliveryInstructionsUseCase
    private val showDataUseCase = showDataUseCase
    private val cartRepository = loyaltyRepository
    /**
     * Every write replaces the whole state with copy() of the current value and changes only the
     * fields it names. The other fields carry over unchanged.
     */
    private val _uiState = MutableStateFlow(OrderTrackingUIState())
    /**
     * This is the mutable flow itself, not a read-only view, and several methods below write state
     * through this name instead of _uiState.
     */
    val uiState = _uiState
    /**
     * The flow has no replay and no buffer. emit suspends until every current collector has taken
     * the event, and an event emitted while nothing collects is dropped. Every event in the class
     * goes through this flow, whatever alias the emitting method uses.
     */
    private val _events = MutableSharedFlow<OrderTrackingUIEvent>()
    val events = _events
    private var mToolbarStateMutable = MutableLiveData<ToolbarState>()
    var mToolbarState: LiveData<ToolbarState> = mToolbarStateMutable
    private val cmsResponseData = MutableLiveData<PostOrderCMSResponse>()
    /**
     * Filled on the main thread from each CMS content answer. It has a getter below that returns
     * it as MutableLiveData.
     */
    val firstOrderLiveData = MutableLiveData<NextGenPostOrderObject>()
    val deliveredPostOrderObject = MutableLiveData<NextGenPostOrderObject>()
    private val postOrderUiObject = MutableLiveData<NextGenPostOrderObject>()
    private var isLoading = false
    /**
     * Posted true once an order summary has been stored in trackOrderResponse.
     */
    private val loadingEvent = SingleLiveEvent<Boolean>()
    private val errorParamsEvent = SingleLiveEvent<ErrorParams>()
    private val trackOrderResponse = MutableLiveData<TrackOrderResponse>()
    private val trackOrderLiveData = trackOrderResponse
    private val mapRouteDetails=MutableLiveData<MapRouteDetails>()
    private val showSuccessEvent = SingleLiveEvent<Boolean>()
    private val apiDataEvent = SingleLiveEvent<NextGenOrderTrackingApiData>()
    val apiDataLiveData = MutableLiveData<NextGenOrderTrackingApiData>()
    private val messageEvent = SingleLiveEvent<String>()
    private var lastOrderId: String? = null
    /**
     * The page rows that showData reads and the use cases change in place. CopyOnWriteArrayList
     * lets showData on Default iterate a snapshot while IO or Main coroutines add or remove rows
     * at the same time.
     */
    private val postOrderObjects = CopyOnWriteArrayList<NextGenPostOrderObject>()
    /**
     * updatePostOrderInfoParams changes this object in place. onCleared swaps in a fresh instance,
     * so a reference read earlier keeps the old values.
     */
    var infoParams: PostOrderInfoParams = PostOrderInfoParams()
        private set
    private val errorEvent = SingleLiveEvent<Boolean>()
    private val showDialogEvent = SingleLiveEvent<Boolean>()
    /**
     * Takes the map decision in startMapAnimation. A failed poll sets it true when the previous
     * code was "4" or "11", and the next clean status answer sets it back to false.
     */
    private val booleanEvent = SingleLiveEvent<Boolean>()
    private val addressController = AddressController()
    val errorMessageEvent = SingleLiveEvent<String>()
    private val booleanEvent2 = SingleLiveEvent<Boolean>()
    var errorEvent2 = SingleLiveEvent<String>()
    private var cacheMap: Map<String, ArrayList<String>> = HashMap()
    /**
     * Set true by showSuccessContent and false by resetLoadedState and onCleared. While it is
     * true, startMapAnimation only posts the status code as a message and leaves the map flag
     * alone.
     */
    private var loaded = false
    private val _reviewInfo = MutableLiveData<ReviewInfo>()
    private var _pendingDeliverySheetStatus: String? = null
    private var postOrderDeliveryFor: PostOrderDeliveryFor? = null


    private var reviewManager: ReviewManager? = null

    // Status polling settings come from the remote config, with fallbacks when absent or invalid.
    private val RETRY_LIMIT = try {
        if (Util.getAppConfig() != null && Util.getAppConfig().nextGenPostOrderStatusRetryLogic != null && Util.getAppConfig().nextGenPostOrderStatusRetryLogic.retryCount >= 0) {
            Util.getAppConfig().nextGenPostOrderStatusRetryLogic.retryCount
        } else {
            12
        }
    } catch (e: Exception) {
        12
    }

    /**
     * Used as the wait before every repoll, both after a clean answer with a non-final code and
     * after a failed answer. A configured 0 means the next poll starts at once, and a negative
     * value gives 15000 ms.
     */
    private val API_DELAY = try {
        if (Util.getAppConfig() != null && Util.getAppConfig().nextGenPostOrderStatusRetryLogic != null && Util.getAppConfig().nextGenPostOrderStatusRetryLogic.apiDelay >= 0L) {
            Util.getAppConfig().nextGenPostOrderStatusRetryLogic.apiDelay
        } else {
            15000L
        }
    } catch (e: Exception) {
        15000L
    }

    /**
     * The backing counter for retryCount. Writes through retryCount land here.
     */
    private var pollAttempt = 0
    /**
     * The current polling coroutine. getOrderStatus cancels it before replacing it.
     */
    private var job: Job? = null

    companion object {
        val TAG: String = NextGenOrderTrackingViewModel::class.java.simpleName
    }
    private var trackOrderResponse2: TrackOrderResponse? = null
    private var reviewRequested: Boolean = false

    /**
     * Emits the enrolling event first and then calls the repository. Only SUCCESS stores the
     * enrollment, refreshes the rows and redraws the page, while FAILURE and NO_NETWORK leave the
     * rows as they were.
     */
    private fun enrollUserForLoyalty() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _events.emit(OrderTrackingUIEvent.ShowLoyaltyEnrolling)
                val response = cartRepository.enrollInLoyalty()
                when(response.status) {
                    ResponseStatus.SUCCESS -> {
                        // The 500 ms wait comes before storing, so the success event is emitted at
                        // least that long after the enrolling event.
                        delay(500L)
                        // If data is not a PotpEnrollResponse, this cast throws, nothing is
                        // stored, and the catch below emits the generic error sheet.
                        cartRepository.storeEnrollment(response.data as PotpEnrollResponse)
                        _events.emit(OrderTrackingUIEvent.ShowLoyaltyEnrollmentSuccess)
                        // The rows are updated with the current summary and tracking visibility.
                        // resetLoadedState then clears loaded and redraws, so later status codes
                        // can drive the map again.
                        orderStatusUseCase.handle(
                            postOrderObjects,
                            trackOrderResponseData().value,
                            isTrackingVisible()
                        )
                        resetLoadedState()
                    }

                    ResponseStatus.FAILURE -> {
                        _events.emit(OrderTrackingUIEvent.ShowLoyaltyEnrollmentError)
                    }

                    ResponseStatus.NO_NETWORK -> {
                        // No event is emitted here. The screen learns of the missing network only
                        // from the isNoNetwork flag in uiState.
                        _uiState.value = _uiState.value.copy(isNoNetwork = true)
                    }

                    else -> {}
                }
            } catch (e: Exception) {
                _events.emit(OrderTrackingUIEvent.ShowErrorBottomSheet())
                Logger.log(TAG, exception = e)
            }
        }
    }

    /**
     * Sends the number from postOrderDeliveryFor to the order's alternateNumber endpoint, which
     * includes the order number. On SUCCESS it updates the rows and hides the loader, and on
     * FAILURE it resets the rows and shows the error sheet.
     */
    private fun saveAlternateNumber() {
        viewModelScope.launch(Dispatchers.IO) {
            // A null response returns without any event, so the loader stays as it was.
            val apiResponse: ApiResponse<BaseResponseModel> = alternateNumberUseCase.updateAlternateNumber(
                null,
                "${Constants.baseUrl}/tracker-service/ve2/orders/alternateNumber/${getOrderNumber()}",
                postOrderDeliveryFor?.altNumber
            ) ?: return@launch
            try {
                when (apiResponse.status) {
                    ResponseStatus.SUCCESS -> {
                        // The rows change only when the body is present. refreshOrderId runs on
                        // every SUCCESS, so the loader is hidden even when the body is empty.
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
                        orderModulesUseCase.resetAlternateNumberModules(postOrderObjects, trackOrderResponse.value)
                        uiEvents.emit(OrderTrackingUIEvent.ShowErrorBottomSheet())
                    }
                    ResponseStatus.NO_NETWORK -> {
                        delay(300)
                        uiEvents.emit(OrderTrackingUIEvent.ShowErrorBottomSheet(noNetwork = true))
                    }

                    else -> return@launch
                }
            } catch (e: Exception) {
                Logger.logException(TAG, throwable = e)
                // Any exception while handling the response is logged and reported with the
                // generic error sheet.
                uiEvents.emit(OrderTrackingUIEvent.ShowErrorBottomSheet())
            }
        }
    }

    /**
     * Hides the loader and posts the store's order id to messageEvent. It only uses a StateFlow
     * assignment and postValue, so it can run on any thread. The posted id is null when the
     * summary has no store or order id.
     */
    private fun refreshOrderId() {
        try {
            uiState.value = uiState.value.copy(showLoader = false)
            trackOrderResponse.value?.let {
                val orderId = it.orderSummary?.store?.orderId
                messageEvent.postValue(orderId)
            }
        } catch (e: Exception) {
            Logger.logException(TAG, throwable = e)
        }
    }

    /**
     * Runs fetchOrderStatusCoroutine on IO, which requests the rider route for the given id and
     * posts it to mapRouteDetails.
     */
    private fun fetchOrderStatus(orderId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            fetchOrderStatusCoroutine(orderId, this@NextGenOrderTrackingViewModel)
        }
    }




    /**
     * Rebuilds the screen list from the current rows on Default and clears the loading and
     * refreshing flags in the same state write.
     */
    private fun showData() {
        try {
            viewModelScope.launch(Dispatchers.Default) {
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

    /**
     * Runs on viewModelScope's main dispatcher, so booleanEvent and messageEvent can be set with
     * .value even when the call comes from the IO polling coroutine.
     */
    private fun startMapAnimation(s: String?) {
        try {
            viewModelScope.launch {

                if (!isLoaded()) {
                    // Examples: "2" gives allow true. "4" with trackOnMap true and a tracking id
                    // present gives allow false, and "11" follows the same rule. "9", a
                    // non-numeric code or a null code goes to showMessage instead.
                    if (s.isNumeric() && (s!!.toInt() <= 4 || s.toInt() == 11)) {
                        // From status 4 on, the map stays off only when it is enabled and a rider tracking id exists
                        val allow = if (s.toInt() >= 4) {
                            apiData.value?.trackOnMap == false || apiData.value?.orderTracker?.riderInfo?.orderTrackingId.isNullOrEmpty()
                        } else {
                            true
                        }
                        setTrackOnMap(allow)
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

    /**
     * Updates the delivery-instruction rows from the selected id and then hides the loader through
     * refreshOrderId. A null id is passed on to the use case unchanged.
     */
    private fun updateDeliveryInstruction(selectedInstructionId: Long?) {
        try {
            viewModelScope.launch(Dispatchers.Default) {
                deliveryInstructionsUseCase.updateDeliveryInstruction(
                    postOrderObjects,
                    trackOrderResponse.value,
                    selectedInstructionId
                )
                refreshOrderId()
            }
        } catch (e: Exception) {
            Logger.logException(TAG, throwable = e)
        }
    }

    /**
     * Polls the status once. A clean answer with code "9" or "5" ends polling, and any other code
     * polls again after pollingInterval. A data error, an empty body or a FAILURE retries until
     * retryLimit and then shows the status error sheet. NO_NETWORK ends polling.
     */
    private fun getOrderStatus() {
        // Each poll cancels any earlier poll, then launches a fresh coroutine and overwrites job,
        // so job only ever refers to the most recent poll and only one polling loop runs.
        job?.cancel()
        job = viewModelScope.launch(Dispatchers.IO) {
            val orderId = getOrderId()
            // Without a tracking id from start, no request is made and the loop ends at once.
            val apiResponse = if (orderId != null) {
                val link = Constants.trackerStatusRiderUrl.replace("xxx", orderId)
                alternateNumberUseCase.fetch(null, link)
            } else {
                null
            }
            if (apiResponse == null) return@launch

            try {
                statusApiResponded.postValue(true)

                when (apiResponse.status()) {
                    ResponseStatus.SUCCESS -> {
                        val res = apiResponse.data()
                        if (res != null) {
                            val errorResponseModel = res.errorResponseModel
                            if (errorResponseModel == null) {
                                // Resetting here makes retryLimit count consecutive failures only.
                                // One clean answer restores the full retry budget.
                                retryCount = 0
                                mCurrentTrackOrderUIState.value =
                                    mCurrentTrackOrderUIState.value.copy(isShimmerLayout = false)

                                // Clears the flag that an earlier failed poll may have set true.
                                if (booleanEvent.value == true) booleanEvent.postValue(false)

                                apiDataLiveData.postValue(res)

                                // The tracker layout is only switched when the status message changes
                                val statusMessage = res.etaWidget?.orderTrackingMessages?.statusMessage
                                // apiDataEvent still holds the previous answer here, because it is
                                // posted only after these checks. On the first answer the previous
                                // value is null, so a non-null message always sets the orientation
                                // and a non-null code always counts as a change.
                                val previousStatusMessage =
                                    apiDataEvent.value?.etaWidget?.orderTrackingMessages?.statusMessage
                                if (statusMessage != previousStatusMessage) {
                                    if (res.orderStatusCode == "4") {
                                        trackerOrientation.postValue("horizontal")
                                    } else {
                                        trackerOrientation.postValue("vertical")
                                    }
                                }

                                // Example: the previous code "2" and a new code "4" call
                                // onOrderStatusChanged("4"). A repeat of "4" skips it, so the
                                // status row and the map logic run once per code.
                                if (res.orderStatusCode != apiDataEvent.value?.orderStatusCode) {
                                    onOrderStatusChanged(res.orderStatusCode)
                                }

                                apiDataEvent.postValue(res)

                                val riderInfo = res.orderTracker?.riderInfo
                                // The tracker row is updated only when both the rider name and the
                                // contact number are non-empty. Whenever rider info is present,
                                // the rows are prepared and the page redrawn.
                                if (riderInfo != null) {
                                    if (riderInfo.riderName.isNotNullOrEmpty() &&
                                        riderInfo.riderContactNumber.isNotNullOrEmpty()
                                    ) {
                                        postOrderSectionsUseCase.updateTrackerModule(moduleList, res, true)
                                    }
                                    prepareModules()
                                    notifyModulesUpdated()
                                }

                                // Code "9" updates the delivered rows and the tracker row with
                                // false. It does not schedule another poll, so polling stops here.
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
                                    // Code "5" swaps the status row for the cancelled row built
                                    // from this answer, and no further poll is scheduled.
                                    updateOrderSummary(postOrderSectionsUseCase.prepareOrderSummary(moduleList, res))
                                } else {
                                    // Poll the status again after the interval
                                    delay(pollingInterval)
                                    // This call runs inside the current job. Its cancel() ends
                                    // this coroutine, which has nothing left to do, and the new
                                    // launch becomes job. The wait above is also in this
                                    // coroutine, so a GetOrderStatus action during the wait
                                    // cancels it.
                                    getOrderStatus()
                                }
                            } else if (errorResponseModel.errors != null) {
                                // These nested checks set booleanEvent true only when the previous
                                // code was "4" or "11". Any other previous code, or none, leaves
                                // the flag unchanged.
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

                                // Example with limit 12: a count of 11 still retries and becomes
                                // 12, and the next data error shows the sheet instead of retrying.
                                if (retryCount < retryLimit) {
                                    mutableEvents.emit(OrderTrackingUIEvent.ShowStatusToast())
                                    retryCount++
                                    delay(pollingInterval)
                                    getOrderStatus()
                                } else {
                                    // When apiResponse carries no error, the sheet gets the fixed
                                    // text and status code 0.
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
                            // A SUCCESS status with no body is counted as a failure. It follows
                            // the same flag, logging and retry path as a data error.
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

                        // A FAILURE before any clean answer has been seen shows the generic error
                        // sheet at once, without retrying. Polling ends there.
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
                        // After the 300 ms wait the no-network sheet is shown. No repoll is
                        // scheduled, so only a new GetOrderStatus action restarts polling.
                        delay(300)
                        mutableEvents.emit(OrderTrackingUIEvent.ShowErrorBottomSheet(isNoNetwork = true))
                        Logger.log(TAG, "in no network")
                    }

                    else -> {}
                }
            } catch (e: Exception) {
                // Cancellation from a newer poll or from clearing the ViewModel is rethrown, so a
                // replaced poll ends quietly instead of showing the error sheet.
                if (e is CancellationException) throw e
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


    /**
     * Fetches the summary on IO. The caller returns before the response arrives.
     */
    private fun getOrderSummary() {
        viewModelScope.launch(Dispatchers.IO) {
            fetchOrderSummary()
        }
    }

    private suspend fun fetchOrderSummary() {
        getOrderNumber()?.let { orderId ->
            // The summary endpoint takes the order id in place of "xxx"
            val summaryUrl = Constants.trackerDetailsUrl.replace("xxx", orderId)
            val response = alternateNumberUseCase.getApiResponse(null, summaryUrl)
            response?.let {
                handleSummaryResponse(it)
            }
        }
    }

    /**
     * On SUCCESS with a body, it stores the summary and posts the loading event. A null body, a
     * FAILURE or an exception emits an error sheet, and NO_NETWORK waits 300 ms before its sheet.
     */
    private suspend fun handleSummaryResponse(response: ApiResponse<TrackOrderResponse>) {
        try {
            when (response.status) {
                ResponseStatus.SUCCESS -> {
                    val model = response.data
                    if (model != null) {
                        trackOrderResponse.postValue(model)
                        getLoadingEvent().postValue(true)
                        try {
                            // The video map is handled in its own try, so a fault there cannot
                            // turn a stored summary into an error sheet.
                            model.videoUrlMap?.let { map ->
                                handleVideoUrls(map)
                            }
                        } catch (e: Exception) {
                            Logger.logException(TAG, exception = e)
                        }
                    } else {
                        // A SUCCESS with no body clears loading, keeps the error's display message
                        // in state, and shows the sheet with a fixed text.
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
                    delay(300L)
                    events.emit(OrderTrackingUIEvent.ShowErrorBottomSheet(isNetworkError = true))
                }
                else -> {}
            }
        } catch (e: Exception) {
            events.emit(OrderTrackingUIEvent.ShowErrorBottomSheet())
            Logger.logException(TAG, exception = e)
        }
    }

    /**
     * Applies the order-received update to the rows on Default and then redraws the page.
     */
    private fun handleOrderReceived() {
        viewModelScope.launch(Dispatchers.Default) {
            saveOrderAndRefresh()
        }
    }

    private suspend fun saveOrderAndRefresh() {
        orderStatusUseCase.updateModules(orderModules)
        refreshOrderView()
    }

    /**
     * Applies a stored summary to the page. It hides the loader, clears the loading flags, then
     * shows either the success content or the summary page, and turns on the live notification
     * when the summary allows it.
     */
    private fun handleOrderSummarySuccessEvent() {
        try {
            // This coroutine is not awaited. The steps below run without waiting for the summary
            // rows to be updated.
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
                data.orderSummary?.let { summary ->
                    summary.orderId?.let { orderId ->
                        if (summary.liveNotificationEnable) {
                            // Runs only when the summary enables live notifications and has an
                            // order id.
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
        repositoryUseCase.updateSummaryModules(orderModules, getTrackOrderLiveData().value, isTrackingVisible())
    }

    private suspend fun openSummaryFromResponse(data: TrackOrderResponse) {
        val summary = orderStatusUseCase.getDeliveryOrderSummary(orderModules, data)
        openSummaryPage(summary)
    }


    /**
     * Tries the cached CMS content first, then the fallback content. Only when both are null does
     * it clear loading and show the error sheet with the response's message.
     */
    private suspend fun handlePostOrderCMSAPIErrorCase(response: ApiResponse<PostOrderCMSResponse>) {
        try {
            val cmsCachedResponse = FTUCUseCase.fetchPostOrderCms()
            if (cmsCachedResponse != null) {
                handlePostOrderCMSResponse(cmsCachedResponse)
            } else {
                val fallbackCachedResponse = FTUCUseCase.fetchFallbackPostOrderCms()
                if (fallbackCachedResponse != null) {
                    handlePostOrderCMSResponse(fallbackCachedResponse)
                } else {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        errorMessage = response.error()?.displayMsg,
                    )
                    _uiEvents.emit(
                        OrderTrackingUIEvent.ShowErrorBottomSheet(
                            errorMessage = response.data()?.message
                        )
                    )
                }
            }
        } catch (e: Exception) {
            Logger.logException(TAG, throwable = e)
        }
    }

    private suspend fun handlePostOrderCMSResponse(response: PostOrderCMSResponse) {
        try {
            // The rows are replaced, not merged. A second content answer discards the rows that
            // use cases added for the previous one.
            postOrderObjects.clear()
            postOrderObjects.addAll(preparePostOrderModulesUseCase.prepareModules(response))

            // Setting .value needs the main thread, and every caller runs this inside
            // withContext(Dispatchers.Main).
            firstOrderLiveData.value = postOrderSectionsUseCase.getFirstOrderSections(response)
            deliveredPostOrderObject.value = postOrderSectionsUseCase.getDeliveredSections(response)
            postOrderUiObject.value = postOrderSectionsUseCase.getSummarySections(response)
            FTUCUseCase.updatePostOrderState(response)
            // Set true only after all sections have been applied. An exception above skips it and
            // is only logged.
            errorEvent.value = true
        } catch (e: Exception) {
            Logger.logException(TAG, throwable = e)
        }
    }

    fun getFirstOrderSetUi(): MutableLiveData<NextGenPostOrderObject> {
        return firstOrderLiveData
    }

    fun getDeliveredFirstOrderSetUi(): MutableLiveData<NextGenPostOrderObject> {
        return deliveredPostOrderObject
    }

    fun getPostOrderUiObject(): MutableLiveData<NextGenPostOrderObject> {
        return postOrderUiObject
    }

    /**
     * All three arguments are ignored. It restarts polling for the tracking id given to start.
     */
    fun refreshCurrentOrderStatus(orderId: String, orderCode: String, brand: String) {
        getOrderStatus()
    }


    /**
     * Fetches the order's delivery instructions on IO. A body updates the rows and redraws, while
     * a missing body or a FAILURE clears loading, stores the error and shows a sheet.
     */
    private fun hitDeliveryInstructions() {
        viewModelScope.launch(Dispatchers.IO) {
            val infoUrl =
                "${Constants.baseUrl}/tracker-service/ve2/orders/getDeliveryInstructions/${getOrderNumber()}"
            val apiResponseInfo: ApiResponse<*>? =
                alternateNumberUseCase.getDeliveryInstructions(null, infoUrl)
            apiResponseInfo?.let {
                try {
                    when (it.status) {
                        ResponseStatus.SUCCESS -> {
                            // A body of another type makes this cast throw, and the catch below
                            // shows the generic sheet.
                            val response = it.data as BaseResponseModel?
                            response?.let {
                                // Updates the current rows and the summary with the instructions,
                                // then redraws through showData.
                                deliveryInstructionsUseCase.updateDeliveryInstructions(
                                    currentState,
                                    getTrackOrderResponse().value,
                                    response
                                )
                                updatePostOrderModules()
                            } ?: run {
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

    /**
     * Fetches the CMS content on Default. A body builds the rows on Main and then fetches the
     * summary. A null body or a FAILURE falls back to cached content. NO_NETWORK shows the sheet
     * and fetches no summary.
     */
    private fun hitPostOrderCMSApi() {
        viewModelScope.launch(Dispatchers.Default) {
            try {
                val apiResponse: ApiResponse<*>? =
                    alternateNumberUseCase.getPostOrderCms(null, Constants.NEXT_GEN_POST_ORDER_TRACKING_URL)
                apiResponse?.let {
                    when (it.status) {
                        ResponseStatus.SUCCESS -> {
                            val response = it.data as PostOrderCMSResponse?
                            cmsResponseData.postValue(response)
                            response?.let {
                                // A null body takes the same path as a FAILURE.
                                handleCmsSuccess(response)
                            } ?: run {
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
                Logger.logException(TAG, exception = ex)
            }
        }
    }

    private fun openLoyaltyInfoSheet() {
        try {
            viewModelScope.launch {
                _uiEvents.emit(OrderTrackingUIEvent.OpenLoyaltyInfoBottomSheet)
            }
        } catch (ex: Exception) {
            Logger.logException(TAG, exception = ex)
        }
    }

    /**
     * Calls the alternateNumber endpoint in remove mode for the order. On SUCCESS it redraws
     * whether or not a body came back, and on FAILURE it resets the rows and shows the error
     * sheet.
     */
    private fun removeAlternateNumber() {
        viewModelScope.launch(Dispatchers.IO) {
            val response = removeNumberUseCase.fetch(
                null,
                Constants.baseUrl + "/tracker-service/ve2/orders/alternateNumber/${getOrderNumber()}?=remove",
                "number remove"
            ) ?: return@launch
            try {
                when (response.status) {
                    ResponseStatus.SUCCESS -> {
                        if (response.data != null) {
                            orderModulesUseCase.updateModules(orderModuleList, trackOrderLiveData.value)
                        }
                        // Redraws on every SUCCESS. The rows themselves change only when the body
                        // is present.
                        showData()
                    }

                    ResponseStatus.FAILURE -> {
                        orderModulesUseCase.updateModulesOnFailure(orderModuleList, trackOrderLiveData.value)
                        uiEvent.emit(OrderTrackingUIEvent.ShowErrorBottomSheet())
                    }

                    ResponseStatus.NO_NETWORK -> {
                        delay(300)
                        uiEvent.emit(OrderTrackingUIEvent.ShowErrorBottomSheet(isNoInternet = true))
                    }

                    else -> {}
                }
            } catch (e: Exception) {
                // Any exception from the status handling, including a failed emit, is logged and
                // reported with the generic error sheet.
                Logger.logException(TAG, exception = e)
                uiEvent.emit(OrderTrackingUIEvent.ShowErrorBottomSheet())
            }
        }
    }

    // region : Review Info and Standalone APIs
    /**
     * Shows the data after a short delay and then waits for the standalone API calls.
     */
    private fun callStandAloneApis() {
        try {
            viewModelScope.launch {
                delay(300)
                showData()
                async {
                    standAloneCoroutine(this@NextGenOrderTrackingViewModel)
                }.await()
            }
        } catch (e: Exception) {
            Logger.logException(TAG, exception = e)
        }
    }

    /**
     * A failed request posts null, so observers learn that no review flow can be launched.
     */
    private fun onReviewFlowComplete(task: Task<ReviewInfo>) {
        if (task.isSuccessful) {
            reviewInfo.postValue(task.result)
        } else {
            reviewInfo.postValue(null)
        }
    }
    // endregion

    fun changeVideoStage(stage: String?) {
        try {
            // The flag is set even when stage is null. Only a non-null stage is dispatched, and
            // that action writes the stage to errorMessageEvent with .value, so this call needs
            // the main thread.
            playerInitialized = true
            if (stage != null) {
                handleActionEvent(OrderTrackingActionEvent.ChangeVideoStage(stage))
            }
        } catch (ex: Exception) {
            Logger.logException(TAG, exception = ex)
        }
    }

    val trackOrderResponseLiveData: LiveData<TrackOrderResponse>
        get() = trackOrderResponse

    val reviewInfo: MutableLiveData<ReviewInfo>
        get() = _reviewInfo

    /**
     * The status is copied into infoParams.entrySource on the next updatePostOrderInfoParams call
     * and cleared in onCleared.
     */
    fun updatePendingDeliveryStatus(status: String?) {
        pendingDeliveryStatus = status
    }

    /**
     * Fills infoParams in place from the latest status answer and summary. An exception is only
     * logged, so fields assigned before it keep their new values and later fields keep their old
     * ones.
     */
    fun updatePostOrderInfoParams() {
        try {
            // Each message is followed by ";". For example, messages ["Heavy traffic", "Rain"]
            // give "Heavy traffic;Rain;", and an empty or missing list gives "NA".
            var delayConcatenated = ""
            val etaWidget = apiDataLiveData.value?.etaWidget
            if (!etaWidget?.orderTrackingMessages?.messages.isNullOrEmpty()) {
                etaWidget?.orderTrackingMessages?.messages
                    ?.forEachIndexed { index, s ->
                        delayConcatenated += s
                        delayConcatenated += ";"
                    }
            } else delayConcatenated = "NA"

            val response = trackOrderResponse.value
            var orderQty = 0
            // Sums the item quantities: items of quantity 2 and 1 give 3, and a missing summary or
            // item list gives 0.
            response?.orderSummary?.items?.forEach { item -> orderQty += item.quantity }

            // Codes "1", "2" and "4" map to "Arriving in", codes "9" and "11" to "Arrived in", and
            // code "5" to "Cancelled". Any other code, including null before the first answer,
            // gives "Unknown".
            val timeLoaderStatus = when (apiDataLiveData.value?.orderStatusCode) {
                "1", "4", "2" -> "Arriving in"
                "9", "11" -> "Arrived in"
                "5" -> "Cancelled"
                else -> "Unknown"
            }

            val orderSummary = trackOrderResponse.value?.orderSummary
            // The helper gets nullable coordinates for the store and the delivery address. A null
            // result, or a missing summary, gives "NA".
            val distance = if (orderSummary != null) {
                val lat1 = orderSummary.store?.latitude?.toDouble()
                val long1 = orderSummary.store?.longitude?.toDouble()
                val lat2 = orderSummary.deliveryAddress?.latitude?.toDouble()
                val long2 = orderSummary.deliveryAddress?.longitude?.toDouble()
                NextGenTrackingHelper.calculateDistance(lat1, long1, lat2, long2)?.toFloat()
                    ?.toString() ?: "NA"
            } else {
                "NA"
            }

            // infoParams is never null, so this block always runs.
            infoParams?.apply {
                orderStatus = etaWidget
                    ?.orderTrackingMessages
                    ?.shortMessage
                    ?: "unknown"
                orderId = trackOrderResponse.value?.orderSummary?.orderId
                    ?: "order id not available"
                // When there is no summary the amount is 0.0f.
                amount = trackOrderResponse.value?.orderSummary.let { if (it != null) it.netPrice else 0.0f }
                items = orderQty
                // Only the exact, case-sensitive text "ON_TIME" gives "no". Any other value, or a
                // missing eta, gives "yes".
                delayStatus = if (etaWidget?.eta?.timeStatus.equals("ON_TIME")) "no" else "yes"
                state = apiDataLiveData.value?.orderStatusCode
                sgMetTag = apiDataLiveData.value?.sgFulfilled?.toString() ?: "NA"
                delaySlightDelay = etaWidget?.eta?.timeStatus
                delayReason = delayConcatenated
                serviceGuaranteeMins = trackOrderResponse.value?.timeServiceGuarantee?.type
                this.timeLoaderStatus = timeLoaderStatus
                // When there is no eta, toString() turns the null into the text "null".
                etaDeliveryTime = apiDataLiveData.value?.etaWidget?.eta?.eta.toString()
                // Read from lastTrackOrderResponse, which start and each status change set, and
                // not from the live summary.
                cancelOrFailReason = lastTrackOrderResponse?.orderFailure?.failureReason
                deliveryFrom = distance
                category = null
                enrollStatus = cartRepository.isEnrolled().toString()
                sgRefundAmount = trackOrderResponse.value?.timeServiceGuarantee?.amount
                entrySource = pendingDeliveryStatus
            }
        } catch (ex: Exception) {
            Logger.error(TAG, exception = ex)
        }
    }

    fun onAction(action: OrderTrackingActionEvent) {
        // UpdateToolbarState ignores its payload and only hides the loader and posts the order id.
        // ChangeVideoStage writes the stage to errorMessageEvent. GetMapRoute fetches the rider
        // route, not the status.
        when (action) {
            is OrderTrackingActionEvent.GetOrderStatus -> getOrderStatus()
            is OrderTrackingActionEvent.UpdateToolbarState -> refreshOrderId()
            is OrderTrackingActionEvent.HandleOrderReceived -> handleOrderReceived()
            is OrderTrackingActionEvent.ChangeVideoStage -> errorMessageEvent.value = action.stage
            is OrderTrackingActionEvent.GetMapRoute -> fetchOrderStatus(action.routeOrderId)
            is OrderTrackingActionEvent.SaveAlternateNumber -> saveAlternateNumber()
            is OrderTrackingActionEvent.RemoveAlternateNumber -> removeAlternateNumber()
            is OrderTrackingActionEvent.OpenLoyaltyBottomSheet -> openLoyaltyInfoSheet()
            is OrderTrackingActionEvent.EnrollForLoyalty -> enrollUserForLoyalty()
            is OrderTrackingActionEvent.ShowDataOnPostOrderTrackingPage -> showData()
            is OrderTrackingActionEvent.UpdateDeliveryInstructions -> updateDeliveryInstruction(
                action.id
            )

            is OrderTrackingActionEvent.HitDeliveryInstructions -> hitDeliveryInstructions()
            is OrderTrackingActionEvent.UpdatePageWithApiResponse -> updatePageWithApiResponse()
            is OrderTrackingActionEvent.RefreshPageWithPostApiCall -> refreshWithPostApi()
            is OrderTrackingActionEvent.RefreshPageWithCMSApiCall -> hitPostOrderCMSApi()
        }
    }

    /**
     * Start the content and delivery-instruction requests together. start must have set the
     * tracking id first, because the instructions URL uses it.
     */
    fun inIt() {
        viewModelScope.launch {
            // Each of these calls only launches its own coroutine. The async blocks finish at once
            // and nothing waits for either request.
            async {
                fetchPostOrderCms()
            }
            async {
                fetchDeliveryInstructions()
            }
        }
    }

    /**
     * Returns the flag that showSuccessContent sets and resetLoadedState clears.
     */
    fun isLoaded() = loaded
    /**
     * Returns isTrackingActive, so it reflects the tracking visibility flag.
     */
    fun isTrackingVisible(): Boolean = isTrackingActive;

    /**
     * viewModelScope is cancelled when the ViewModel is cleared, which ends any running poll, so
     * job is only dropped here and not cancelled.
     */
    override fun onCleared() {
        super.onCleared()
        loaded = false
        trackOrderResponse2 = null
        postOrderObjects.clear()
        postOrderDeliveryFor = null
        infoParams = PostOrderInfoParams()
        cacheMap = HashMap()
        job = null
        loaded = false
        trackOrderResponse2 = null
        lastOrderId = null
        isLoading = false
        pendingDeliveryStatus = null
    }

    /**
     * Asks the screen to scroll to the module at index 0. The event is dropped if nothing is
     * collecting.
     */
    fun moveToTop() {
        try {
            viewModelScope.launch(Dispatchers.Default) {
                uiEvents.emit(OrderTrackingUIEvent.ScrollToAModule(0))
            }
        } catch (e: Exception) {
            Logger.logException(TAG, exception = e)
        }
    }

    fun openAlternateNumberBottomSheet(
        selectedNumber: String?,
        publicText: String?,
        privateText: String?
    ) {
        try {
            viewModelScope.launch {
                uiEvents.emit(
                    OrderTrackingUIEvent.ShowAlternateNumberFragment(
                        selectedNumber,
                        publicText,
                        privateText,
                    )
                )
            }
        } catch (e: Exception) {
            Logger.logException(TAG, exception = e)
        }
    }

    fun openFreePizzaMenu() {
        try {
            viewModelScope.launch {
                uiEvents.emit(
                    OrderTrackingUIEvent.OpenFreePizzaChooserActivity
                )
            }
        } catch (e: Exception) {
            Logger.logException(TAG, exception = e)
        }
    }

    /**
     * selectedNumber is not passed on. The event is emitted with its defaults only.
     */
    fun openRemoveNumberFragment(selectedNumber: String?) {
        try {
            viewModelScope.launch {
                uiEvents.emit(
                    OrderTrackingUIEvent.ShowRemoveNumberFragment()
                )
            }
        } catch (e: Exception) {
            Logger.logException(TAG, exception = e)
        }
    }

    fun openSGLandingPage(title: String?, eventCode: String?) {
        try {
            viewModelScope.launch {
                uiEvents.emit(
                    OrderTrackingUIEvent.OpenSGLandingPage(title, eventCode)
                )
            }
        } catch (e: Exception) {
            Logger.logException(TAG, exception = e)
        }
    }

    fun openSummaryPage(delivery: PostOrderDeliveryOrderSummary?) {
        try {
            viewModelScope.launch {
                uiEvents.emit(
                    OrderTrackingUIEvent.OpenSummaryPage(delivery)
                )
            }
        } catch (e: Exception) {
            Logger.logException(TAG, exception = e)
        }
    }


    /**
     * Creates the review manager from the application and requests the review flow. The result
     * reaches reviewInfo through onReviewFlowComplete, and a synchronous exception posts null at
     * once.
     */
    fun requestReview() {
        try {
            reviewManager = ReviewManagerFactory.create(MyApplication.getInstance())
            val appReviewInfo = reviewManager?.requestReviewFlow()

            appReviewInfo?.addOnCompleteListener {
                onReviewFlowComplete(it);
            }
        } catch (e: Exception) {
            reviewInfo.postValue(null)
            Logger.logException(TAG, exception = e)
        }
    }

    /**
     * Hands the address to AddressController with a new callback. Exceptions are logged under
     * NewMyOrderViewModel's tag.
     */
    fun updateAddress(selectedAddress: MyAddress) {
        try {
            addressController.updateAddress(selectedAddress, AddressUpdateCallback());
        } catch (ex: Exception) {
            DominosLog.log(NewMyOrderViewModel.TAG, ex.message)
        }
    }

    // ── One object under the names the parts give it ─────────────────────────
    // The event flow, the page's rows and some use cases are named differently from part to
    // part; each name here is the one object declared above.

    private val uiEvents: MutableSharedFlow<OrderTrackingUIEvent> get() = _events
    private val mutableEvents: MutableSharedFlow<OrderTrackingUIEvent> get() = _events
    private val _uiEvents: MutableSharedFlow<OrderTrackingUIEvent> get() = _events
    private val uiEvent: MutableSharedFlow<OrderTrackingUIEvent> get() = _events
    /** The screen collects the one-off events here. */
    val uiEventFlow: SharedFlow<OrderTrackingUIEvent> = _events.asSharedFlow()
    private val mCurrentTrackOrderUIState get() = _uiState
    /**
     * moduleList, orderModules, orderModuleList and currentState all return postOrderObjects. A
     * use case given any of them changes the same rows that showData reads.
     */
    private val moduleList get() = postOrderObjects
    private val orderModules get() = postOrderObjects
    private val orderModuleList get() = postOrderObjects
    private val currentState get() = postOrderObjects
    private val postOrderSectionsUseCase get() = prepareNonWidgetDataUseCase
    private val preparePostOrderModulesUseCase get() = prepareModulesUseCase
    private val FTUCUseCase get() = cmsUseCase
    private val removeNumberUseCase get() = alternateNumberUseCase
    private val apiData get() = apiDataLiveData
    /** Consecutive failed polls; a clean answer resets it. */
    private var retryCount: Int
        get() = pollAttempt
        set(value) {
            // Writes go straight to pollAttempt, so the two can never differ.
            pollAttempt = value
        }
    /**
     * Both getters return values fixed when the ViewModel was built, so a config change while the
     * screen is open has no effect.
     */
    private val retryLimit: Int get() = RETRY_LIMIT
    private val pollingInterval: Long get() = API_DELAY

    // ── State the parts read that none of them declares ──────────────────────

    /** Posted on every status answer, whatever its outcome. */
    val statusApiResponded = MutableLiveData<Boolean>()
    /** "horizontal" while the order is on its way (code 4), else "vertical". */
    val trackerOrientation = MutableLiveData<String>()
    /**
     * Set by start and by each status change, and read as the source of the failure reason.
     */
    var lastTrackOrderResponse: TrackOrderResponse? = null
    var pageSource: String? = null
    private var pendingDeliveryStatus: String? = null
    private var playerInitialized = false
    /**
     * Written only through setTrackOnMap, from startMapAnimation's decision.
     */
    private var trackOnMapAllowed = false
    val trackOnMap: Boolean get() = trackOnMapAllowed
    private var trackingId: String? = null
    private var fromOrderHistory = false
    private var videoUrlMap: Map<String, String>? = null

    /**
     * The order this screen tracks (its tracking id), whether it was opened from the order
     * history, and the summary its opener already holds (may be null). Called once, before inIt.
     */
    fun start(trackingId: String?, fromOrderHistory: Boolean, response: TrackOrderResponse?) {
        // Sets trackOrderResponse with .value, so this must be called on the main thread.
        this.trackingId = trackingId
        this.fromOrderHistory = fromOrderHistory
        // A null response leaves any summary already stored in place.
        if (response != null) {
            trackOrderResponse.value = response
            lastTrackOrderResponse = response
        }
    }

    /**
     * getOrderId and getOrderNumber both return the tracking id from start.
     */
    fun getOrderId(): String? = trackingId

    fun getOrderNumber(): String? = trackingId

    fun isFromOrderHistory(): Boolean = fromOrderHistory

    fun getLoadingEvent(): SingleLiveEvent<Boolean> = loadingEvent

    fun getTrackOrderLiveData(): MutableLiveData<TrackOrderResponse> = trackOrderResponse

    fun getTrackOrderResponse(): MutableLiveData<TrackOrderResponse> = trackOrderResponse

    fun trackOrderResponseData(): MutableLiveData<TrackOrderResponse> = trackOrderResponse

    fun setTrackOnMap(allow: Boolean) {
        trackOnMapAllowed = allow
    }

    private fun handleActionEvent(action: OrderTrackingActionEvent) = onAction(action)

    private fun fetchPostOrderCms() = hitPostOrderCMSApi()

    private fun fetchDeliveryInstructions() = hitDeliveryInstructions()

    /** The page is built on the main thread from the content, then the order's summary is asked. */
    private suspend fun handleCmsSuccess(response: PostOrderCMSResponse) {
        withContext(Dispatchers.Main) { handlePostOrderCMSResponse(response) }
        // getOrderSummary launches its own IO coroutine, so this returns before the summary
        // arrives. The summary is requested only after the rows exist.
        getOrderSummary()
    }

    /** The content could not be had: the cached or the app's own, then the summary, if any is there. */
    @Suppress("UNCHECKED_CAST")
    private suspend fun handleCmsFailure(response: ApiResponse<*>) {
        withContext(Dispatchers.Main) { handlePostOrderCMSAPIErrorCase(response as ApiResponse<PostOrderCMSResponse>) }
        // The summary is requested only if cached content produced rows. With no content at all,
        // the page stays on the error shown above.
        if (postOrderObjects.isNotEmpty()) getOrderSummary()
    }

    private fun refreshWithPostApi() = getOrderSummary()

    private fun updatePageWithApiResponse() = handleOrderSummarySuccessEvent()

    /**
     * Clears all three loading flags in one state write.
     */
    private fun resetState() {
        _uiState.value = _uiState.value.copy(isLoading = false, loading = false, isRefreshing = false)
    }

    /**
     * Clearing loaded lets later status codes drive the map again, and the page is then redrawn.
     */
    private fun resetLoadedState() {
        loaded = false
        showData()
    }

    private fun showSuccessContent() {
        loaded = true
        showData()
    }

    private fun refreshOrderView() = showData()

    private fun updatePostOrderModules() = showData()

    /**
     * Runs synchronously on the caller's thread, which is the IO polling coroutine when called
     * from getOrderStatus.
     */
    private fun prepareModules() = orderStatusUseCase.updateModules(postOrderObjects)

    private fun notifyModulesUpdated() = showData()

    /**
     * Uses .value, so it must run on the main thread. startMapAnimation calls it from its
     * main-dispatcher coroutine.
     */
    private fun showMessage(s: String?) {
        messageEvent.value = s
    }

    /** Kept for the stage videos; the video of a stage is chosen by its status code. */
    private fun handleVideoUrls(map: Map<String, String>) {
        videoUrlMap = map
    }

    /** A new status code: the status row and module in the content's words, the map, the page. */
    private fun onOrderStatusChanged(code: String?) {
        // The use case gets a new object that carries only the status code, not the rest of the
        // answer.
        postOrderSectionsUseCase.updateStatusModule(postOrderObjects, NextGenOrderTrackingApiData(orderStatusCode = code), trackOrderResponse.value)
        // Captures the summary as it was when the code changed. updatePostOrderInfoParams later
        // reads the failure reason from it.
        lastTrackOrderResponse = trackOrderResponse.value
        startMapAnimation(code)
        showData()
    }

    /** Cancelled: the cancelled state takes the status row's place. */
    private fun updateOrderSummary(summary: OrderSummary?) {
        if (summary == null) return
        // Example: rows [STATUS, A, B] become [CANCELED, A, B]. If there was no status row, the
        // cancelled row is still put first.
        postOrderObjects.removeAll { it.type == NextGenPostOrderObject.TYPE_STATUS }
        postOrderObjects.add(0, NextGenPostOrderObject(NextGenPostOrderObject.TYPE_CANCELED, orderSummary = summary))
        showData()
    }

    private fun standAloneCoroutine(vm: NextGenOrderTrackingViewModel) = vm.hitDeliveryInstructions()

    /** The rider's route for the map (Constants.trackerRouteUrl). */
    private fun fetchOrderStatusCoroutine(orderId: String, vm: NextGenOrderTrackingViewModel) {
        // Only a SUCCESS posts a route. Any other status or a null response leaves mapRouteDetails
        // unchanged.
        val response = vm.alternateNumberUseCase.getMapRoute(null, Constants.trackerRouteUrl.replace("xxx", orderId))
        if (response?.status == ResponseStatus.SUCCESS) vm.mapRouteDetails.postValue(response.data)
    }

    // ── Members the parts declare that the page does not read yet ────────────

    // region : Events, Live Data, SharedFlow
    private val eventsFlow: SharedFlow<OrderTrackingUIEvent> = _events.asSharedFlow()
    private var toolbarState: MutableLiveData<ToolbarState> = mToolbarStateMutable
    var showToolbarState: LiveData<ToolbarState> = toolbarState
    private val cmsResponseLiveData: MutableLiveData<PostOrderCMSResponse> get() = cmsResponseData
    val cMSResponse: LiveData<PostOrderCMSResponse>
        get() = cmsResponseLiveData
    val showDialog: SingleLiveEvent<Boolean> = SingleLiveEvent()
    private val postOrderObjectLiveData: MutableLiveData<NextGenPostOrderObject> = MutableLiveData()
    private val eventHideProgress: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val postOrderObject: MutableLiveData<NextGenPostOrderObject> = MutableLiveData()
    val postOrderObjectUpdate: MutableLiveData<NextGenPostOrderObject> = MutableLiveData()
    val loaderCall: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val onErrorAction: SingleLiveEvent<ErrorParams> = errorParamsEvent
    private val trackOrderResponseUpdate: MutableLiveData<TrackOrderResponse> = MutableLiveData()
    val mapVisibilityEvent: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val closeScreenEvent: SingleLiveEvent<Boolean> = SingleLiveEvent()
    private val orderCompletedEvent: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val retryEvent: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val dismissSheetEvent: SingleLiveEvent<Boolean> = SingleLiveEvent()
    // endregion

    // region : Variables
    var isReviewInfoValid = false
    private var counter = 0
    var isTrackingActive: Boolean = false
    var instructionOptions: Map<String, ArrayList<String>> = HashMap()
    private val pollDelayMillis: Long get() = API_DELAY
    // endregion
}
