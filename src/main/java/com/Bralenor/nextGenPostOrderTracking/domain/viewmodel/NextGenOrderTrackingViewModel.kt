package com.Bralenor.nextGenPostOrderTracking.domain.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.Bralenor.Controllers.AddressController
import com.Bralenor.models.orders.TrackOrderResponse
import com.Bralenor.models.reward.PotpEnrollResponse
import com.Bralenor.nextGenCart.presentation.ToolbarState
import com.Bralenor.nextGenCart.repository.CartRepository3
import com.Bralenor.nextGenPostOrderTracking.data.MapRouteDetails
import com.Bralenor.nextGenPostOrderTracking.data.NextGenOrderTrackingApiData
import com.Bralenor.nextGenPostOrderTracking.data.NextGenPostOrderObject
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderCMSResponse
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderDeliveryFor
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
import com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow.OrderTrackingUIEvent
import com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow.OrderTrackingUIState
import com.Bralenor.paymentnexgen.paymentmanager.ErrorParams
import com.Bralenor.rest.ResponseStatus
import com.Bralenor.utils.Logger
import com.Bralenor.utils.Util
import com.Bralenor.viewModel.base.NetworkingBaseViewModel
import com.Bralenor.viewModel.base.SingleLiveEvent
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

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
    loyaltyRepository: CartRepository3
) : NetworkingBaseViewModel() {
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
    private val _uiState = MutableStateFlow(OrderTrackingUIState())
    /**
     * Read-only view. Only this class writes the state.
     */
    val uiState = _uiState.asStateFlow()
    /**
     * With no replay or buffer, an event emitted while nothing collects is dropped rather than
     * held, so collectors must be active before these events fire.
     */
    private val _events = MutableSharedFlow<OrderTrackingUIEvent>()
    val events = _events.asSharedFlow()
    private var mToolbarStateMutable = MutableLiveData<ToolbarState>()
    /**
     * Exposes the mutable holder as LiveData, so outside code observes but does not post toolbar
     * states.
     */
    var mToolbarState: LiveData<ToolbarState> = mToolbarStateMutable
    private val cmsResponseData = MutableLiveData<PostOrderCMSResponse>()
    val firstOrderLiveData = MutableLiveData<NextGenPostOrderObject>()
    val deliveredPostOrderObject = MutableLiveData<NextGenPostOrderObject>()
    val postOrderUiObject = MutableLiveData<NextGenPostOrderObject>()
    private val trackOrderLiveData= MutableLiveData<TrackOrderResponse>()
    private var isLoading = false
    private val loadingEvent = SingleLiveEvent<Boolean>()
    private val errorParamsEvent = SingleLiveEvent<ErrorParams>()
    private val trackOrderResponse = MutableLiveData<TrackOrderResponse>()
    private val mapRouteDetails=MutableLiveData<MapRouteDetails>()
    private val showSuccessEvent = SingleLiveEvent<Boolean>()
    private val apiDataEvent = SingleLiveEvent<NextGenOrderTrackingApiData>()
    private val apiDataLiveData = MutableLiveData<NextGenOrderTrackingApiData>()
    private val messageEvent = SingleLiveEvent<String>()
    private var lastOrderId: String? = null
    private val postOrderObjects = ArrayList<NextGenPostOrderObject>()
    private var infoParams: PostOrderInfoParams = PostOrderInfoParams()
    private val errorEvent = SingleLiveEvent<Boolean>()
    private val showDialogEvent = SingleLiveEvent<Boolean>()
    private val booleanEvent = SingleLiveEvent<Boolean>()
    private val addressController = AddressController()
    val errorMessageEvent = SingleLiveEvent<String>()
    private val booleanEvent2 = SingleLiveEvent<Boolean>()
    var errorEvent2 = SingleLiveEvent<String>()
    private var cacheMap: Map<String, ArrayList<String>> = HashMap()
    private var loaded = false
    private val _reviewInfo = MutableLiveData<ReviewInfo>()
    private var _pendingDeliverySheetStatus: String? = null
    private var postOrderDeliveryFor: PostOrderDeliveryFor? = null


    private var reviewManager: ReviewManager? = null

    // Status polling settings come from the remote config, with fallbacks when absent or invalid.
    private val RETRY_LIMIT = try {
        if (Util.getConfig() != null && Util.getConfig().nextGenPostOrderStatusRetryLogic != null && Util.getConfig().nextGenPostOrderStatusRetryLogic.retryCount >= 0) {
            Util.getConfig().nextGenPostOrderStatusRetryLogic.retryCount
        } else {
            12
        }
    } catch (e: Exception) {
        12
    }

    /**
     * Same fallback rules as RETRY_LIMIT: a negative apiDelay, a missing config or any exception
     * gives 15000L, and zero is kept.
     */
    private val API_DELAY = try {
        if (Util.getConfig() != null && Util.getConfig().nextGenPostOrderStatusRetryLogic != null && Util.getConfig().nextGenPostOrderStatusRetryLogic.apiDelay >= 0L) {
            Util.getConfig().nextGenPostOrderStatusRetryLogic.apiDelay
        } else {
            15000L
        }
    } catch (e: Exception) {
        15000L
    }

    private var pollAttempt = 0
    private var job: Job? = null

    companion object {
        val TAG: String = NextGenOrderTrackingViewModel::class.java.simpleName
    }
    private var trackOrderResponse2: TrackOrderResponse? = null
    private var reviewRequested: Boolean = false

    private fun enrollUserForLoyalty() {
        // Runs on the IO dispatcher. Every outcome ends in an event or a state flag, except
        // statuses other than SUCCESS, FAILURE and NO_NETWORK, which are ignored.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Emitted before the request, so the UI shows the enrolling state even if the call
                // later throws.
                _events.emit(OrderTrackingUIEvent.ShowLoyaltyEnrolling)
                val response = cartRepository.enrollInLoyalty()
                when(response.status) {
                    ResponseStatus.SUCCESS -> {
                        delay(500L)
                        // If data is null or not a PotpEnrollResponse, this cast throws, and the
                        // catch below shows the error sheet instead of the success event.
                        cartRepository.storeEnrollment(response.data as PotpEnrollResponse)
                        _events.emit(OrderTrackingUIEvent.ShowLoyaltyEnrollmentSuccess)
                        // Runs only after the enrollment is stored and the success event is sent.
                        // The modules are re-evaluated against the current tracking response and
                        // tracking visibility.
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
                        // Only the no-network flag changes here, and no event is emitted. The copy
                        // keeps every other field of the current state.
                        _uiState.value = _uiState.value.copy(isNoNetwork = true)
                    }

                    else -> {}
                }
            } catch (e: Exception) {
                // Any exception from the emits, the repository calls or the cast ends here, so a
                // failed enrollment never escapes the coroutine.
                _events.emit(OrderTrackingUIEvent.ShowErrorBottomSheet())
                Logger.log(TAG, exception = e)
            }
        }
    }
}
