package com.Bralenor.nextGenPostOrderTracking.data

/** A row of the order status widget: loading, or the order's texts and guarantee outcome. */
data class NGOrderDetails(
    var isLoading: Boolean? = null,
    var visibleData: NGVisibleData? = null,
    var orderStatusData: NGOrderStatusData? = null,
    var orderId: String? = null
)

data class NGVisibleData(
    var orderData: String? = null,
    var imgUrl: String? = null,
    var reachedTitle: String? = null,
    var subTitle2: String? = null
)

data class NGOrderStatusData(var sgFulfilled: Boolean? = null)

/** The order status widget: its config and the orders it lists. */
data class NextGenPostOrderWidgetData(
    var moduleProps: Map<String, String>? = null,
    var ngPostOrderWidgetResponse: NGPostOrderWidgetResponse? = null
)

data class NGPostOrderWidgetResponse(var dataOrderHistory: DataOrderHistory? = null)

data class DataOrderHistory(var orders: List<NGOrderDetails>? = null)
