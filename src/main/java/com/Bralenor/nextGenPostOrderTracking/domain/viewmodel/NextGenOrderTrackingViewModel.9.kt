package com.Bralenor.nextGenPostOrderTracking.domain.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.Bralenor.Controllers.AddressController
import com.Bralenor.MyApplication
import com.Bralenor.activity.order.NewMyOrderViewModel
import com.Bralenor.models.MyAddress
import com.Bralenor.models.orders.TrackOrderResponse
import com.Bralenor.nextGenCart.presentation.ToolbarState
import com.Bralenor.nextGenCart.repository.CartRepository3
import com.Bralenor.nextGenPostOrderTracking.data.NextGenPostOrderObject
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderDeliveryFor
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderDeliveryOrderSummary
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderInfoParams
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.AlternateNumberUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.NextGenOrderTrackingUtilUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.PreparePostOrderModulesUseCase
import com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow.OrderTrackingUIEvent
import com.Bralenor.utils.DominosLog
import com.Bralenor.utils.Logger
import com.Bralenor.viewModel.base.NetworkingBaseViewModel
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.r
import kotlinx.coroutines.launch
import kotlinx.coroutines.r1
import kotlinx.coroutines.y0

class NextGenOrderTrackingViewModel : NetworkingBaseViewModel() {

    companion object {
        val TAG: String = NextGenOrderTrackingViewModel::class.java.simpleName
    }

    private var loaded = false
    private var job: r1? = null
    private var trackOrderResponse2: TrackOrderResponse? = null
    private var postOrderDeliveryFor: PostOrderDeliveryFor? = null
    private var isLoading = false
    private var lastOrderId: String? = null
    private var pendingDeliveryStatus: String? = null
    private var reviewRequested: Boolean = false;
    private var reviewManager: ReviewManager? = null
    private val cmsUseCase: NextGenOrderTrackingUtilUseCase
    private val alternateNumberUseCase: AlternateNumberUseCase
    private val prepareModulesUseCase: PreparePostOrderModulesUseCase
    private val cartRepository: CartRepository3
    private val uiEvents: r<OrderTrackingUIEvent>
    private var toolbarState: MutableLiveData<ToolbarState>? = null
    private val postOrderObjects: ArrayList<NextGenPostOrderObject> = arrayListOf()
    private lateinit var infoParams: PostOrderInfoParams
    private val addressController: AddressController
    private lateinit var cacheMap: Map<String, ArrayList<String>>
    private val reviewInfo = MutableLiveData<ReviewInfo?>()

    fun inIt() {
        viewModelScope.launch {
            // Both blocks are children of the same launch and neither is awaited, so the two
            // fetches run concurrently; an exception in one cancels the launch and with it the
            // other.
            async {
                fetchPostOrderCms()
            }
            async {
                fetchDeliveryInstructions()
            }
        }
    }

    fun isLoaded() = loaded
    /**
     * Returns reviewRequested, so it reflects the review flag, not any tracking state.
     */
    fun isTrackingVisible(): Boolean = reviewRequested;

    /**
     * infoParams and cacheMap are lateinit, so they are reassigned rather than left unset; a read
     * after clearing then gets an empty value instead of throwing.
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

    fun moveToTop() {
        // launch returns as soon as the coroutine is started, so this catch only sees errors
        // raised while starting it, not failures inside the launched block.
        try {
            viewModelScope.launch(y0.a()) {
                // Index 0 targets the first module, which is what makes this "move to top".
                uiEvents.b(OrderTrackingUIEvent.ScrollToAModule(0))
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
                uiEvents.b(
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
                uiEvents.b(
                    OrderTrackingUIEvent.OpenFreePizzaChooserActivity
                )
            }
        } catch (e: Exception) {
            Logger.logException(TAG, exception = e)
        }
    }

    fun openRemoveNumberFragment(selectedNumber: String?) {
        try {
            viewModelScope.launch {
                uiEvents.b(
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
                uiEvents.b(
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
                uiEvents.b(
                    OrderTrackingUIEvent.OpenSummaryPage(delivery)
                )
            }
        } catch (e: Exception) {
            Logger.logException(TAG, exception = e)
        }
    }


    fun requestReview() {
        try {
            // A new manager is created on every call, using the application instance rather than a
            // screen as its context.
            reviewManager = ReviewManagerFactory.create(MyApplication.getInstance())
            val appReviewInfo = reviewManager?.requestReviewFlow()

            // The review request finishes asynchronously; its result is handled in
            // onReviewTaskComplete, outside this try block.
            appReviewInfo?.addOnCompleteListener {
                onReviewTaskComplete(it);
            }
        } catch (e: Exception) {
            // This path runs only when creating the manager or starting the request throws
            // synchronously.
            reviewInfo.m(null)
            Logger.logException(TAG, exception = e)
        }
    }

    fun updateAddress(selectedAddress: MyAddress) {
        try {
            // Exceptions thrown synchronously here are logged and swallowed, so the caller gets no
            // error signal from this method.
            addressController.updateAddress(selectedAddress, AddressUpdateCallback());
        } catch (ex: Exception) {
            DominosLog.log(NewMyOrderViewModel.TAG, ex.message)
        }
    }
}
