/*
 * Keeps the page's status, rider, delivered and cancelled sections in step with each tracking
 * answer, taking their texts from the content held by the shared NextGenOrderTrackingUtilUseCase.
 * updateStatusModule rebuilds the status row and refreshes a status module that is already there.
 * updateDeliveredModules builds on it, and the sections methods pick content modules by type into
 * a ready modules row. Every edit goes through the shared row helpers, so each one replaces a row
 * instead of changing it.
 */
package com.Bralenor.nextGenPostOrderTracking.domain.usecase

import com.Bralenor.models.orders.TrackOrderResponse
import com.Bralenor.nextGenPostOrderTracking.data.NGOrderDetails
import com.Bralenor.nextGenPostOrderTracking.data.NGOrderStatusData
import com.Bralenor.nextGenPostOrderTracking.data.NGVisibleData
import com.Bralenor.nextGenPostOrderTracking.data.NextGenOrderTrackingApiData
import com.Bralenor.nextGenPostOrderTracking.data.NextGenPostOrderObject
import com.Bralenor.nextGenPostOrderTracking.data.OrderCanceled
import com.Bralenor.nextGenPostOrderTracking.data.OrderSummary
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderCMSResponse
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderModule
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderModuleType
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderOrderStatus
import com.Bralenor.nextGenPostOrderTracking.data.StatusModuleProps

/** The page's sections as the status moves: status texts, rider, delivered and cancelled states. */
class PostOrderSectionsUseCase(private val cmsUseCase: NextGenOrderTrackingUtilUseCase) {

    /** The status row and status module for the answer's code, in the content's words. */
    fun updateStatusModule(list: MutableList<NextGenPostOrderObject>, res: NextGenOrderTrackingApiData, trackOrder: TrackOrderResponse?) {
        // The content may not have loaded yet; every text taken from it then falls back to null.
        val cms = cmsUseCase.current()
        val text = cms?.statusTexts?.get(res.orderStatusCode)
        // A status message in the answer's ETA widget wins over the content's message for this
        // status code.
        val message = res.etaWidget?.orderTrackingMessages?.statusMessage ?: text?.message
        // The earlier details are read before the row is replaced, so the order number and id
        // survive an answer that arrives without a summary.
        val old = list.statusDetails()
        // The whole status row is built anew, so loading ends and any field not set here is
        // dropped.
        list.putRow(
            NextGenPostOrderObject(
                NextGenPostOrderObject.TYPE_STATUS,
                orderDetails = NGOrderDetails(
                    isLoading = false,
                    visibleData = NGVisibleData(
                        orderData = orderNumber(trackOrder) ?: old?.visibleData?.orderData,
                        imgUrl = text?.imgUrl,
                        reachedTitle = text?.title,
                        subTitle2 = message
                    ),
                    orderStatusData = NGOrderStatusData(res.sgFulfilled),
                    orderId = trackOrder?.orderSummary?.id ?: old?.orderId
                )
            )
        )
        // The status module is refreshed only where the content placed one; it is never added
        // here.
        if (list.module(PostOrderModuleType.ORDER_STATUS) != null) {
            list.putModule(PostOrderOrderStatus(res.orderStatusCode, text?.title, message, res.sgFulfilled, StatusModuleProps(cms?.sgStamp)))
        }
    }

    /** The rider module: shown with the rider's name and number, or taken away. */
    fun updateTrackerModule(list: MutableList<NextGenPostOrderObject>, res: NextGenOrderTrackingApiData, visible: Boolean) {
        val rider = res.orderTracker?.riderInfo
        // Both the visible flag and the rider info are needed; missing either removes the module,
        // and removing an absent module changes nothing.
        if (visible && rider != null) {
            // The title comes from the content's rider module, because
            // PreparePostOrderModulesUseCase leaves that module off the page until a rider exists.
            val title = cmsUseCase.current()?.modules?.firstOrNull { it.type == PostOrderModuleType.RIDER }?.title
            // Name and number are joined by a middle dot, so riderName "Sam" with number "98765"
            // reads "Sam · 98765".
            list.putModule(PostOrderModule(PostOrderModuleType.RIDER, title, "${rider.riderName} · ${rider.riderContactNumber}"))
        } else {
            list.removeModule(PostOrderModuleType.RIDER)
        }
    }

    /** Delivered: the delivered status, and no more instructions or alternate number to give. */
    fun updateDeliveredModules(list: MutableList<NextGenPostOrderObject>, trackOrder: TrackOrderResponse?, res: NextGenOrderTrackingApiData, fromOrderHistory: Boolean) {
        // The status is refreshed first, then the instructions and alternate-number modules are
        // dropped; fromOrderHistory is not read.
        updateStatusModule(list, res, trackOrder)
        list.removeModule(PostOrderModuleType.DELIVERY_INSTRUCTIONS)
        list.removeModule(PostOrderModuleType.DELIVERY_FOR)
    }

    /** Cancelled: the cancelled state in the content's words with the refund of a prepaid order. */
    fun prepareOrderSummary(list: MutableList<NextGenPostOrderObject>, res: NextGenOrderTrackingApiData): OrderSummary? {
        // Only status code "5" gives a cancelled summary; every other code gives null.
        if (res.orderStatusCode != "5") return null
        // A null isCod passes false, the same as an explicit false.
        return OrderCanceled(cmsUseCase.current()?.canceled, res.totalRefund, res.isCod == true)
    }

    /**
     * The first-order set is the status and loyalty modules, kept in the content's order.
     */
    fun getFirstOrderSections(response: PostOrderCMSResponse): NextGenPostOrderObject? = sections(response, PostOrderModuleType.ORDER_STATUS, PostOrderModuleType.LOYALTY)

    /**
     * The delivered set is the status and order details modules.
     */
    fun getDeliveredSections(response: PostOrderCMSResponse): NextGenPostOrderObject? = sections(response, PostOrderModuleType.ORDER_STATUS, PostOrderModuleType.ORDER_DETAILS)

    fun getSummarySections(response: PostOrderCMSResponse): NextGenPostOrderObject? = sections(response, PostOrderModuleType.ORDER_DETAILS)

    /**
     * Keeps the content modules whose type is listed, in the content's order, or gives null when
     * none match. The !! holds because a null type is never in the listed types.
     */
    private fun sections(response: PostOrderCMSResponse, vararg types: String): NextGenPostOrderObject? {
        val modules = response.modules.orEmpty().filter { it.type in types }.map { PostOrderModule(it.type!!, it.title, it.subTitle) }
        return if (modules.isEmpty()) null else NextGenPostOrderObject(NextGenPostOrderObject.TYPE_MODULES, data = modules)
    }

    /**
     * Store order id 123 gives "Order #123"; a missing summary, store or id gives null.
     */
    private fun orderNumber(trackOrder: TrackOrderResponse?): String? =
        trackOrder?.orderSummary?.store?.orderId?.let { "Order #$it" }
}
