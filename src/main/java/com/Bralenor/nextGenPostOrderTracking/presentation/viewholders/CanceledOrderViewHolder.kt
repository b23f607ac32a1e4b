/*
 * Fills a canceled-order card from an order summary. The title and bottom message come straight
 * from the item's module props. A refund line is shown only when totalRefund is non-empty and
 * isCod is false. bind is the entry point and hands only OrderCanceled items to the private
 * binder.
 */
package com.Bralenor.nextGenPostOrderTracking.presentation.viewholders

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.Bralenor.MyApplication
import com.Bralenor.databinding.CanceledOrderBinding
import com.Bralenor.nextGenPostOrderTracking.data.OrderCanceled
import com.Bralenor.nextGenPostOrderTracking.data.OrderSummary
import com.Bralenor.utils.ViewVisibilityHelper.gone
import com.Bralenor.utils.ViewVisibilityHelper.visible
import com.Bralenor.utils.extension.isNotNullOrEmpty
import com.dominos.bd.R

class CanceledOrderViewHolder(private val context: Context, private val recyclerView: RecyclerView, private val binding: CanceledOrderBinding) :
    RecyclerView.ViewHolder(binding.root) {

    companion object {
        private val TAG = CanceledOrderViewHolder::class.java.simpleName
    }

    private fun bindCanceled(orderStatus: OrderCanceled) {
        binding.apply {
            tvCanceledTitle.text = orderStatus.moduleProps?.canceledTitle
            tvCanceledBottomMessage.text = orderStatus.moduleProps?.cancelledMessage
            // Both the empty-refund case and the isCod case hide the line, so a recycled holder
            // never keeps an earlier order's refund text.
            if (orderStatus.totalRefund.isNotNullOrEmpty()) {
                if (orderStatus.isCod) {
                    refundDescription.gone()
                } else {
                    refundDescription.visible()
                    // The marker #$% is replaced, ignoring case, by the rupees string followed by
                    // the amount; with totalRefund "250" the marker becomes that string plus 250.
                    // A null message sets the text to null.
                    refundDescription.text =
                        orderStatus.moduleProps?.canceledRefundMessage?.replace("#$%", (MyApplication.getInstance().getString(R.string.rupees) + orderStatus.totalRefund), true)
                }
            } else {
                refundDescription.gone()
            }
        }
    }

    /**
     * Any other summary type leaves the views as they were.
     */
    fun bind(data: OrderSummary) = when (data) {
        is OrderCanceled -> bindCanceled(data)
        else -> {}
    }
}
