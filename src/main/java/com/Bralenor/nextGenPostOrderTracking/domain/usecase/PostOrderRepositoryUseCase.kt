/*
 * Fills in the order's own details on the tracking page once the order summary is known. It
 * rewrites the ORDER_DETAILS module's text from the items and the net price, keeping the title the
 * content gave it. It also stamps the order number and the summary id onto the status row. Both
 * edits go through the shared row helpers, which replace rows rather than change them in place.
 */
package com.Bralenor.nextGenPostOrderTracking.domain.usecase

import com.Bralenor.MyApplication
import com.Bralenor.R
import com.Bralenor.models.orders.TrackOrderResponse
import com.Bralenor.nextGenPostOrderTracking.data.NextGenPostOrderObject
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderModule
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderModuleType
import com.Bralenor.utils.Util

/** The order's own details on the page once its summary has come. */
class PostOrderRepositoryUseCase {

    /** The order details module: the items and the amount; the status row names the order. */
    fun updateSummaryModules(list: MutableList<NextGenPostOrderObject>, trackOrder: TrackOrderResponse?, trackingVisible: Boolean) {
        // Without a summary nothing changes, so a call made before the summary arrives does
        // nothing.
        val summary = trackOrder?.orderSummary ?: return
        val context = MyApplication.getInstance()
        val title = list.module(PostOrderModuleType.ORDER_DETAILS)?.title
        // Only a module already placed from the content is rewritten; a page whose content has no
        // ORDER_DETAILS module does not gain one here.
        if (title != null) {
            // The items summary, the rupees text and the net price are joined, so "2 items" with a
            // net price of 450 reads "2 items | " then the rupees text, a space and 450.
            val text = Util.getItemsSummary(context, summary.items) + " | " + context.getString(R.string.rupees) + " " + summary.netPrice
            list.putModule(PostOrderModule(PostOrderModuleType.ORDER_DETAILS, title, text))
        }
        val details = list.statusDetails()
        // Both a status row and a store order id are needed; with store order id 123 the status
        // row's order text becomes "Order #123" and its orderId becomes the summary id.
        if (details != null && summary.store?.orderId != null) {
            val visible = (details.visibleData ?: com.Bralenor.nextGenPostOrderTracking.data.NGVisibleData()).copy(orderData = "Order #" + summary.store.orderId)
            // The !! holds because statusDetails found details on this same status row just above.
            list.putRow(list.row(NextGenPostOrderObject.TYPE_STATUS)!!.copy(orderDetails = details.copy(visibleData = visible, orderId = summary.id)))
        }
    }
}
