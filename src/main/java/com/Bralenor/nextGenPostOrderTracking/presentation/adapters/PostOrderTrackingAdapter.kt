/*
 * Shows the tracking page's rows, choosing a view holder by each row's type: status, cancelled,
 * or, for any other type, the modules block. submit replaces the whole list and redraws it. The
 * status holder gets widget data built from the rows at the moment it is created. The modules
 * holder gets whatever sgCmsData the activity's lambda returns at that same moment.
 */
package com.Bralenor.nextGenPostOrderTracking.presentation.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.Bralenor.databinding.CanceledOrderBinding
import com.Bralenor.databinding.OrderStatusWidgetBinding
import com.Bralenor.databinding.SgGuaranteeBinding
import com.Bralenor.nextGenPostOrderTracking.data.DataOrderHistory
import com.Bralenor.nextGenPostOrderTracking.data.NGPostOrderWidgetResponse
import com.Bralenor.nextGenPostOrderTracking.data.NextGenPostOrderObject
import com.Bralenor.nextGenPostOrderTracking.data.NextGenPostOrderWidgetData
import com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow.OrderTrackingClickActions
import com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow.OrderTrackingWidgetClickActions
import com.Bralenor.nextGenPostOrderTracking.presentation.viewholders.CanceledOrderViewHolder
import com.Bralenor.nextGenPostOrderTracking.presentation.viewholders.ModulesViewHolder
import com.Bralenor.nextGenPostOrderTracking.presentation.viewholders.OrderStatusViewHolder

/**
 * The tracking page's rows: the status row (OrderStatusViewHolder), the modules block
 * (ModulesViewHolder) and the cancelled state (CanceledOrderViewHolder).
 */
class PostOrderTrackingAdapter(
    private val context: Context,
    private val recyclerView: RecyclerView,
    private val sgCmsData: () -> String?,
    private val onModuleClick: (OrderTrackingClickActions) -> Unit,
    private val onStatusClick: (OrderTrackingWidgetClickActions) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The rows in the order last submitted; empty until the first submit.
     */
    private var rows: List<NextGenPostOrderObject> = emptyList()

    fun submit(list: List<NextGenPostOrderObject>) {
        rows = list
        // Every row is rebound on each submit, since no diff is worked out here.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    /**
     * Any type other than status or cancelled, an unknown one included, is drawn as a modules
     * block.
     */
    override fun getItemViewType(position: Int): Int = when (rows[position].type) {
        NextGenPostOrderObject.TYPE_STATUS -> STATUS
        NextGenPostOrderObject.TYPE_CANCELED -> CANCELED
        else -> MODULES
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        // widgetData() and sgCmsData() are read only here, when a holder is made, so later submits
        // or later content reach a holder only when a new one is created.
        return when (viewType) {
            // The widget data gathers the orderDetails of every row that has them.
            STATUS -> OrderStatusViewHolder(OrderStatusWidgetBinding.inflate(inflater, parent, false), widgetData(), onStatusClick)
            CANCELED -> CanceledOrderViewHolder(context, recyclerView, CanceledOrderBinding.inflate(inflater, parent, false))
            else -> ModulesViewHolder(context, recyclerView, SgGuaranteeBinding.inflate(inflater, parent, false), sgCmsData(), onModuleClick)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        // A cancelled row is bound only when it carries an order summary.
        when (holder) {
            is OrderStatusViewHolder -> holder.bind(position, row.orderDetails)
            is CanceledOrderViewHolder -> row.orderSummary?.let { holder.bind(it) }
            is ModulesViewHolder -> holder.bind(row)
        }
    }

    /** The status widget's data: the one order this page tracks. */
    private fun widgetData() = NextGenPostOrderWidgetData(
        ngPostOrderWidgetResponse = NGPostOrderWidgetResponse(DataOrderHistory(rows.mapNotNull { it.orderDetails }))
    )

    companion object {
        // View type ids, compared in getItemViewType and onCreateViewHolder; they only need to
        // differ from one another.
        private const val STATUS = 0
        private const val MODULES = 1
        private const val CANCELED = 2
    }
}
