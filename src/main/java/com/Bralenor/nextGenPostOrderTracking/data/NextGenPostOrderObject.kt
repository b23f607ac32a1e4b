package com.Bralenor.nextGenPostOrderTracking.data

/** One row of the tracking page: the status row, the modules block, or the cancelled state. */
data class NextGenPostOrderObject(
    val type: String,
    val data: List<PostOrderModule> = emptyList(),
    val orderSummary: OrderSummary? = null,
    val orderDetails: NGOrderDetails? = null
) {
    companion object {
        const val TYPE_STATUS = "order_status"
        const val TYPE_MODULES = "modules"
        const val TYPE_CANCELED = "canceled"
    }
}

/** The module types the page content can name. */
object PostOrderModuleType {
    const val ORDER_STATUS = "ORDER_STATUS"
    const val RIDER = "RIDER"
    const val ORDER_DETAILS = "ORDER_DETAILS"
    const val DELIVERY_INSTRUCTIONS = "DELIVERY_INSTRUCTIONS"
    const val DELIVERY_FOR = "DELIVERY_FOR"
    const val LOYALTY = "LOYALTY"
}

/** A module of the modules block: its type, title and text. */
open class PostOrderModule(open val type: String, open val title: String?, open val text: String?) {
    override fun equals(other: Any?): Boolean =
        other is PostOrderModule && other.javaClass == javaClass && other.type == type && other.title == title && other.text == text

    override fun hashCode(): Int = listOf(type, title, text).hashCode()
}

/** The status module; isSGFulfilled: the order came within its guarantee (the stamp shows). */
class PostOrderOrderStatus(
    val statusCode: String?,
    title: String?,
    text: String?,
    val isSGFulfilled: Boolean? = null,
    val moduleProps: StatusModuleProps? = null
) : PostOrderModule(PostOrderModuleType.ORDER_STATUS, title, text) {
    override fun equals(other: Any?): Boolean =
        super.equals(other) && other is PostOrderOrderStatus && other.statusCode == statusCode && other.isSGFulfilled == isSGFulfilled

    override fun hashCode(): Int = super.hashCode() * 31 + (statusCode?.hashCode() ?: 0)
}

data class StatusModuleProps(var sgStamp: String? = null)

/** The order's cancelled or delivered summary. */
sealed class OrderSummary

/** The cancelled state: its texts, the refund (not shown for cash on delivery). */
data class OrderCanceled(
    val moduleProps: CanceledModuleProps?,
    val totalRefund: String?,
    val isCod: Boolean
) : OrderSummary()

/** A delivered order's summary page. */
data class PostOrderDeliveryOrderSummary(
    val orderId: String?,
    val items: String?,
    val amount: Double,
    val statusMessage: String?
) : OrderSummary()

/** The alternate number the rider can call. */
data class PostOrderDeliveryFor(var altNumber: String? = null)
