package com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow

import com.Bralenor.nextGenPostOrderTracking.data.NGOrderDetails

/** A tap on a row of the order status widget: the row, how many orders it lists, its position. */
sealed class OrderTrackingWidgetClickActions {
    data class OrderTrackingWidgetRowClick(val orderRowData: NGOrderDetails?, val list: Int, val position: Int) : OrderTrackingWidgetClickActions()
}
