package com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow

import com.Bralenor.models.ErrorResponseModel
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderDeliveryOrderSummary

/** One-off things the tracking screen does: sheets, toasts, screens it opens. */
sealed class OrderTrackingUIEvent {
    object ShowLoyaltyEnrolling : OrderTrackingUIEvent()
    object ShowLoyaltyEnrollmentSuccess : OrderTrackingUIEvent()
    object ShowLoyaltyEnrollmentError : OrderTrackingUIEvent()
    object OpenLoyaltyInfoBottomSheet : OrderTrackingUIEvent()
    object OpenFreePizzaChooserActivity : OrderTrackingUIEvent()

    /** The error sheet: no network (any of the flags), or a message (any of the texts). */
    data class ShowErrorBottomSheet(
        val noNetwork: Boolean = false,
        val isNoNetwork: Boolean = false,
        val isNetworkError: Boolean = false,
        val isNoInternet: Boolean = false,
        val errorDesc: String? = null,
        val errorMessage: String? = null,
        val message: String? = null,
        val errorResponseModel: ErrorResponseModel? = null
    ) : OrderTrackingUIEvent() {
        val offline: Boolean get() = noNetwork || isNoNetwork || isNetworkError || isNoInternet
        val text: String? get() = errorResponseModel?.displayMsg ?: errorDesc ?: errorMessage ?: message
    }

    /** The status could not be read this time; polling goes on. */
    class ShowStatusToast : OrderTrackingUIEvent()

    /** The status could not be read too many times in a row; polling stops. */
    data class ShowStatusErrorBottomSheet(val errorResponseModel: ErrorResponseModel?) : OrderTrackingUIEvent()

    data class ScrollToAModule(val position: Int) : OrderTrackingUIEvent()
    data class ShowAlternateNumberFragment(val selectedNumber: String?, val publicText: String?, val privateText: String?) : OrderTrackingUIEvent()
    class ShowRemoveNumberFragment : OrderTrackingUIEvent()
    data class OpenSGLandingPage(val title: String?, val eventCode: String?) : OrderTrackingUIEvent()
    data class OpenSummaryPage(val delivery: PostOrderDeliveryOrderSummary?) : OrderTrackingUIEvent()
}
