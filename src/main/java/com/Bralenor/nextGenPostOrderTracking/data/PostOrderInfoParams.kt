/*
 * A mutable holder of post-order event values; every field stays null, and items stays 0, until it
 * is set.
 */
package com.Bralenor.nextGenPostOrderTracking.data

/** The values sent with post-order info events, filled by updatePostOrderInfoParams. */
class PostOrderInfoParams {
    var orderStatus: String? = null
    var orderId: String? = null
    /**
     * A Number, so it can hold a whole or a decimal amount.
     */
    var amount: Number? = null
    var items: Int = 0
    var delayStatus: String? = null
    var state: String? = null
    var sgMetTag: String? = null
    var delaySlightDelay: String? = null
    var delayReason: String? = null
    var serviceGuaranteeMins: String? = null
    var timeLoaderStatus: String? = null
    var etaDeliveryTime: String? = null
    var cancelOrFailReason: String? = null
    var deliveryFrom: String? = null
    var category: String? = null
    var enrollStatus: String? = null
    var sgRefundAmount: String? = null
    var entrySource: String? = null
}
