package com.Bralenor.nextGenPostOrderTracking.domain.usecase

import com.Bralenor.MyApplication
import com.Bralenor.R
import com.Bralenor.models.orders.TrackOrderResponse
import com.Bralenor.nextGenPostOrderTracking.data.NextGenPostOrderObject
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderDeliveryOrderSummary
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderModule
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderModuleType
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderOrderStatus
import com.Bralenor.nextGenCart.repository.CartRepository
import com.Bralenor.utils.Util

/** The page's modules as the order and the user's enrollment change. */
class OrderStatusHandlerUseCase(private val cartRepository: CartRepository) {

    /** After an enrollment: the loyalty module says the user is a member. */
    fun handle(list: MutableList<NextGenPostOrderObject>, trackOrder: TrackOrderResponse?, trackingVisible: Boolean) {
        val loyalty = list.module(PostOrderModuleType.LOYALTY) ?: return
        if (cartRepository.isEnrolled()) {
            list.putModule(PostOrderModule(PostOrderModuleType.LOYALTY, loyalty.title, MyApplication.getInstance().getString(R.string.tracking_loyalty_enrolled)))
        }
    }

    /** Modules with neither title nor text are left off the page. */
    fun updateModules(list: MutableList<NextGenPostOrderObject>) {
        list.modules().filter { it.title.isNullOrEmpty() && it.text.isNullOrEmpty() }.forEach { list.removeModule(it.type) }
    }

    /** A delivered order's summary page; null while the order is not delivered. */
    fun getDeliveryOrderSummary(list: MutableList<NextGenPostOrderObject>, data: TrackOrderResponse): PostOrderDeliveryOrderSummary? {
        val status = list.module(PostOrderModuleType.ORDER_STATUS) as? PostOrderOrderStatus ?: return null
        if (status.statusCode != "9") return null
        val summary = data.orderSummary ?: return null
        return PostOrderDeliveryOrderSummary(summary.store?.orderId, Util.getItemsSummary(MyApplication.getInstance(), summary.items), summary.netPrice, status.text)
    }
}
