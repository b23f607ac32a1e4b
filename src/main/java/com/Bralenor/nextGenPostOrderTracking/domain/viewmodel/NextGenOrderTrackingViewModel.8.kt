package com.Bralenor.nextGenPostOrderTracking.domain.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.Bralenor.models.orders.TrackOrderResponse
import com.Bralenor.nextGenCart.presentation.ToolbarState
import com.Bralenor.nextGenCart.repository.NextGenCartRepository
import com.Bralenor.nextGenPostOrderTracking.data.MapRouteDetails
import com.Bralenor.nextGenPostOrderTracking.data.NextGenOrderTrackingApiData
import com.Bralenor.nextGenPostOrderTracking.data.NextGenPostOrderObject
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderDeliveryFor
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderInfoParams
import com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow.OrderTrackingActionEvent
import com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow.OrderTrackingUIEvent
import com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow.OrderTrackingUIState
import com.Bralenor.nextGenPostOrderTracking.util.NextGenTrackingHelper
import com.Bralenor.paymentnexgen.paymentmanager.ErrorParams
import com.Bralenor.utils.Logger
import com.Bralenor.viewModel.base.NetworkingBaseViewModel
import com.Bralenor.viewModel.base.SingleLiveEvent
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.b_2
import kotlinx.coroutines.flow.d0
import kotlinx.coroutines.flow.w
import kotlinx.coroutines.r1

/**
 * Holds the order tracking screen state and turns tracking data into the values sent with
 * post-order info.
 */
class NextGenOrderTrackingViewModel : NetworkingBaseViewModel {

    companion object {
        private val TAG: String = NextGenOrderTrackingViewModel::class.java.simpleName
    }

    var job: r1? = null
        private set
    var lastTrackOrderResponse: TrackOrderResponse? = null
    var postOrderDeliveryFor: PostOrderDeliveryFor? = null
    var isTrackingActive: Boolean = false
    var pageSource: String? = null
    private var pendingDeliveryStatus: String? = null
    var reviewManager: b_2? = null
        private set
    private val cartRepository: NextGenCartRepository
    val uiState: d0<OrderTrackingUIState>
    val mutableEvents: w<OrderTrackingUIEvent>
    var toolbarState: LiveData<ToolbarState>
        private set
    val postOrderObject: MutableLiveData<NextGenPostOrderObject>
    val postOrderObjectUpdate: MutableLiveData<NextGenPostOrderObject>
    private val trackOrderResponse: MutableLiveData<TrackOrderResponse>
    val loaderCall: SingleLiveEvent<Boolean>
    val onErrorAction: SingleLiveEvent<ErrorParams>
    private val trackOrderResponseUpdate: MutableLiveData<TrackOrderResponse>
    val mapRouteDetails: MutableLiveData<MapRouteDetails>
    val mapVisibilityEvent: SingleLiveEvent<Boolean>
    val apiDataEvent: SingleLiveEvent<NextGenOrderTrackingApiData>
    val apiDataLiveData: MutableLiveData<NextGenOrderTrackingApiData>
    val messageEvent: SingleLiveEvent<String>
    private val postOrderObjects: ArrayList<NextGenPostOrderObject>
    var infoParams: PostOrderInfoParams? = null
        private set
    val closeScreenEvent: SingleLiveEvent<Boolean>
    private val orderCompletedEvent: SingleLiveEvent<Boolean>
    val retryEvent: SingleLiveEvent<Boolean>
    val errorMessageEvent: SingleLiveEvent<String>
    val dismissSheetEvent: SingleLiveEvent<Boolean>
    var instructionOptions: Map<String, ArrayList<String>>
    private val reviewInfoLiveData: MutableLiveData<ReviewInfo>

    /**
     * Read-only view of trackOrderResponse, so only this class can publish new responses.
     */
    val trackOrderResponseLiveData: LiveData<TrackOrderResponse>
        get() = trackOrderResponse

    val reviewInfo: LiveData<ReviewInfo>
        get() = reviewInfoLiveData

    /**
     * Takes effect only at the next updatePostOrderInfoParams call, where it becomes entrySource.
     */
    fun updatePendingDeliveryStatus(status: String?) {
        pendingDeliveryStatus = status
    }

    /**
     * Any exception here is logged and swallowed. If it is thrown before the apply block,
     * infoParams keeps its old values. If it is thrown inside the block, only the fields assigned
     * before it change.
     */
    fun updatePostOrderInfoParams() {
        try {
            // Each message is followed by ";", so ["a", "b"] gives "a;b;". A null or empty list
            // gives "NA".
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
            // Stays 0 when there is no response or no items. Otherwise it adds up quantities, so
            // two lines of 2 and 1 give 3.
            var orderQty = 0
            response?.orderSummary?.items?.forEach { item -> orderQty += item.quantity }

            // Codes 1, 2 and 4 map to "Arriving in", 9 and 11 to "Arrived in", and 5 to
            // "Cancelled". Any other code, including null, gives "Unknown".
            val timeLoaderStatus = when (apiDataLiveData.value?.orderStatusCode) {
                "1", "4", "2" -> "Arriving in"
                "9", "11" -> "Arrived in"
                "5" -> "Cancelled"
                else -> "Unknown"
            }

            val orderSummary = trackOrderResponse.value?.orderSummary
            // "NA" when there is no order summary or calculateDistance returns null. Otherwise the
            // distance is narrowed to Float before it becomes text.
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

            // Does nothing when infoParams is null.
            infoParams?.apply {
                orderStatus = etaWidget
                    ?.orderTrackingMessages
                    ?.shortMessage
                    ?: "unknown"
                orderId = trackOrderResponse.value?.orderSummary?.orderId
                    ?: "order id not available"
                // 0.0f when there is no order summary.
                amount = trackOrderResponse.value?.orderSummary.let { if (it != null) it.netPrice else 0.0f }
                items = orderQty
                // equals on a null timeStatus is false, so a missing status counts as delayed
                // ("yes"). The match is case-sensitive.
                delayStatus = if (etaWidget?.eta?.timeStatus.equals("ON_TIME")) "no" else "yes"
                state = apiDataLiveData.value?.orderStatusCode
                sgMetTag = apiDataLiveData.value?.sgFulfilled?.toString() ?: "NA"
                delaySlightDelay = etaWidget?.eta?.timeStatus
                delayReason = delayConcatenated
                serviceGuaranteeMins = trackOrderResponse.value?.timeServiceGuarantee?.type
                this.timeLoaderStatus = timeLoaderStatus
                // A missing eta becomes the text "null" rather than null.
                etaDeliveryTime = apiDataLiveData.value?.etaWidget?.eta?.eta.toString()
                // Read from lastTrackOrderResponse, not from the current trackOrderResponse value.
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

    /**
     * Routes each screen action to its handler. Adding an action type means adding a branch here.
     */
    fun onAction(action: OrderTrackingActionEvent) {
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
            is OrderTrackingActionEvent.RefreshPageWithCMSApiCall -> hitPostOrderCmsApi()
        }
    }
}
