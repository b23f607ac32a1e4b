/*
 * Lists the requests the tracking screen can send to NextGenOrderTrackingViewModel.onAction. Bare
 * requests are singleton objects, and requests that carry a value are data classes.
 */
package com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow

/** What the tracking screen asks its view model to do (NextGenOrderTrackingViewModel.onAction). */
sealed class OrderTrackingActionEvent {
    /**
     * The activity sends this once, on the first true loading event, to begin polling the status.
     */
    object GetOrderStatus : OrderTrackingActionEvent()
    data class UpdateToolbarState(val title: String?) : OrderTrackingActionEvent()
    object HandleOrderReceived : OrderTrackingActionEvent()
    data class ChangeVideoStage(val stage: String) : OrderTrackingActionEvent()
    data class GetMapRoute(val routeOrderId: String) : OrderTrackingActionEvent()
    object SaveAlternateNumber : OrderTrackingActionEvent()
    object RemoveAlternateNumber : OrderTrackingActionEvent()
    object OpenLoyaltyBottomSheet : OrderTrackingActionEvent()
    object EnrollForLoyalty : OrderTrackingActionEvent()
    object ShowDataOnPostOrderTrackingPage : OrderTrackingActionEvent()
    data class UpdateDeliveryInstructions(val id: Long?) : OrderTrackingActionEvent()
    object HitDeliveryInstructions : OrderTrackingActionEvent()
    /**
     * The activity sends this on every true loading event, so the page takes the summary each time
     * it arrives.
     */
    object UpdatePageWithApiResponse : OrderTrackingActionEvent()
    /**
     * The activity sends this when the status row is tapped.
     */
    object RefreshPageWithPostApiCall : OrderTrackingActionEvent()
    object RefreshPageWithCMSApiCall : OrderTrackingActionEvent()
}
