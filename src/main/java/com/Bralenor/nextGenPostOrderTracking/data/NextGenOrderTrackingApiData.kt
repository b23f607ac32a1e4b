package com.Bralenor.nextGenPostOrderTracking.data

import com.Bralenor.models.ErrorResponseModel
import com.Bralenor.sgoneclick.data.models.SgOneClickWidgetResponse

/**
 * One answer of the order status API (Constants.trackerStatusRiderUrl): the status code ("1"
 * placed, "2" being prepared, "4" on the way, "11" at the door, "9" delivered, "5" cancelled), the
 * ETA widget's texts, the rider, and the one-click guarantee widgets of a late order.
 */
data class NextGenOrderTrackingApiData(
    var errorResponseModel: ErrorResponseModel? = null,
    var orderStatusCode: String? = null,
    var etaWidget: EtaWidget? = null,
    var orderTracker: OrderTracker? = null,
    var trackOnMap: Boolean? = null,
    var sgFulfilled: Boolean? = null,
    var sgOneClickWidgetResponse: SgOneClickWidgetResponse? = null,
    /** A cancelled order's refund, and whether it was cash on delivery (nothing to refund). */
    var totalRefund: String? = null,
    var isCod: Boolean? = null
)

data class EtaWidget(
    var orderTrackingMessages: OrderTrackingMessages? = null,
    var eta: Eta? = null
)

data class OrderTrackingMessages(
    var statusMessage: String? = null,
    var shortMessage: String? = null,
    var messages: List<String>? = null
)

/** eta: the expected delivery time; timeStatus "ON_TIME", "SLIGHT_DELAY" or "DELAYED". */
data class Eta(
    var eta: String? = null,
    var timeStatus: String? = null
)

data class OrderTracker(var riderInfo: RiderInfo? = null)

data class RiderInfo(
    var riderName: String? = null,
    var riderContactNumber: String? = null,
    var orderTrackingId: String? = null
)

/** The rider's route on the map: the store's and the customer's points. */
data class MapRouteDetails(
    var storeLatitude: Double? = null,
    var storeLongitude: Double? = null,
    var customerLatitude: Double? = null,
    var customerLongitude: Double? = null,
    var distanceKm: Double? = null
)
