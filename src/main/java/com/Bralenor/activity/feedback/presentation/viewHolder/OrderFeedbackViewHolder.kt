/*
 * Binds one past order as a selectable row on the order-feedback list, showing its number or
 * status text, its placed-on or attempted date, the paid total, item count and names, and an
 * optional advance-order time. bindOrder sets text and visibility in successive passes, and later
 * passes overwrite earlier ones, so the order of its blocks matters. The passes run in this order:
 * selection state, then orderState (or orderStatus when orderState is null), then item count and
 * names, then advance-order and INPROCESS handling. The bound order is kept in selectedOrder. When
 * the select or add-feedback view is tapped, onClick hands that order to the callback and logs the
 * row position.
 */
package com.Bralenor.activity.feedback.presentation.viewHolder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.Bralenor.activity.feedback.event.UCRFeedbackEventManager
import com.Bralenor.databinding.OrderFeedbackItemBinding
import com.Bralenor.models.orders.OrderItems
import com.Bralenor.models.orders.OrderResponse
import com.Bralenor.nextGenCart.util.CartItemUtils
import com.Bralenor.utils.DateUtil
import com.Bralenor.utils.StringUtils
import com.Bralenor.utils.Util
import com.Bralenor.utils.ViewVisibilityHelper
import com.dominos.bd.R

class OrderFeedbackViewHolder(
    private val binding: OrderFeedbackItemBinding,
    private val context: Context,
    private val onClick: (OrderResponse) -> Unit
) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

    /**
     * This is assigned at the end of each bindOrder; onClick unwraps it with !!, so it depends on
     * a bind having run first.
     */
    private var selectedOrder: OrderResponse? = null

    init {
        // The holder is the listener for both views, and onClick tells them apart by view id.
        Util.setOnClickListeners(this, binding.tvSelect, binding.tvAddFeedback)
    }

    fun bindOrder(order: OrderResponse) {

        binding.apply {

            // Show the order number with period.
            tvOrderId.text = context.getString(R.string.order_no_dot, order.store.orderId)

            // Show/hide the views
            if (order.isFeedbackSelected) {
                ViewVisibilityHelper.show(tvAddFeedback)
                ViewVisibilityHelper.show(tvOrderSelected)
                ViewVisibilityHelper.hide(tvSelect)
            } else {
                ViewVisibilityHelper.hide(tvAddFeedback)
                ViewVisibilityHelper.hide(tvOrderSelected)
                ViewVisibilityHelper.show(tvSelect)
            }

            // When orderState is non-null, it decides the status text case-insensitively. Only a
            // null orderState falls through to the run block, which uses the boolean orderStatus.
            order.orderState?.let {
                when {
                    // Order placed successfully
                    it.equals("SUCCESS", true) -> {
                        // Show the order number with period.
                        tvOrderId.text = context.getString(R.string.order_no_dot, order.store.orderId)

                        // Show placed on and order total
                        tvPlacedOn.text = context.getString(R.string.placed_on, DateUtil.formatDate(order.orderTimeStamp))
                        tvAmount.text = context.getString(R.string.paid, context.getString(R.string.rupees), CartItemUtils.getOrderTotal(order).toString())

                        // Hide order failure text and show order number
                        ViewVisibilityHelper.hide(tvOrderFailure)
                        ViewVisibilityHelper.show(tvOrderId)
                        ViewVisibilityHelper.show(tvAmount)
                    }

                    // Order failed
                    it.equals("FAILED", true) -> {
                        // Show order failure text
                        ViewVisibilityHelper.show(tvOrderFailure)
                        tvOrderFailure.text = context.getString(R.string.order_failed)
                        ViewVisibilityHelper.hide(tvOrderId)
                        tvPlacedOn.text = context.getString(R.string.order_attempted, DateUtil.formatDate(order.orderTimeStamp))
                        ViewVisibilityHelper.hide(tvAmount)
                    }

                    // Order cancelled
                    it.equals("CANCELLED", true) -> {
                        // Show order cancelled text
                        ViewVisibilityHelper.show(tvOrderFailure)
                        tvOrderFailure.text = context.getString(R.string.order_cancelled)
                        ViewVisibilityHelper.hide(tvOrderId)
                        tvPlacedOn.text = context.getString(R.string.order_attempted, DateUtil.formatDate(order.orderTimeStamp))
                        ViewVisibilityHelper.hide(tvAmount)
                    }

                    else -> {
                        // Unknown order state. Show unknown order state with the order state name.
                        // Show placed on and order total
                        ViewVisibilityHelper.show(tvOrderId)
                        // Underscores are removed before the text goes through
                        // StringUtils.firstLetterToUpperCase and replaces each "*" in the
                        // template; for example, "OUT_FOR_DELIVERY" becomes "OUTFORDELIVERY"
                        // before that call. INPROCESS also lands in this branch, and the INPROCESS
                        // blocks further down then overwrite part of this state.
                        tvOrderId.text = context.getString(R.string.order_unknown_state).replace("*", StringUtils.firstLetterToUpperCase(order.orderState.replace("_", "")))
                        tvPlacedOn.text = context.getString(R.string.placed_on, DateUtil.formatDate(order.orderTimeStamp))
                        tvAmount.text = context.getString(R.string.paid, context.getString(R.string.rupees), CartItemUtils.getOrderTotal(order).toString())

                        // Hide order failure status text
                        ViewVisibilityHelper.hide(tvOrderFailure)
                        ViewVisibilityHelper.show(tvAmount)
                    }
                }
            } ?: run {

                // With no orderState, orderStatus alone picks between the successful layout with
                // number and total and the failed layout without them.
                if (order.orderStatus) {
                    tvOrderId.text = context.getString(R.string.order_no_dot, order.store.orderId) // Show the order number with period.
                    tvPlacedOn.text = context.getString(R.string.placed_on, DateUtil.formatDate(order.orderTimeStamp))
                    tvAmount.text = context.getString(R.string.paid, context.getString(R.string.rupees), CartItemUtils.getOrderTotal(order).toString())

                    ViewVisibilityHelper.hide(tvOrderFailure)
                    ViewVisibilityHelper.show(tvOrderId)
                    ViewVisibilityHelper.show(tvAmount)
                } else {
                    // Show order failure text
                    ViewVisibilityHelper.show(tvOrderFailure)
                    tvOrderFailure.text = context.getString(R.string.order_failed)
                    ViewVisibilityHelper.hide(tvOrderId)
                    tvPlacedOn.text = context.getString(R.string.order_attempted, DateUtil.formatDate(order.orderTimeStamp))
                    ViewVisibilityHelper.hide(tvAmount)
                }
            }

            // This counts units, not lines: lines with quantities 1 and 2 give 3 and the plural
            // string, while a total of 0 or 1 gives the singular one.
            if ((totalQuantity(order.items)) > 1) {
                tvItemCount.text = context.getString(R.string.items,
                    totalQuantity(order.items).toString())
            } else {
                tvItemCount.text = context.getString(R.string.item,
                    totalQuantity(order.items).toString())
            }

            tvItemNames.text = Util.getItemsSummary(context, order.items)

            // Advance details appear only when the flag is set and the delivery time is positive;
            // a time of 0 hides the layout as for a normal order.
            if (order.advanceOrder && order.advanceOrderDeliveryTime > 0) {
                advanceOrderLayout.visibility = View.VISIBLE   // Show advance order layout.

                // P, DINEIN and CURB get pickup-style wording. dineInOrder is checked before the
                // CURB type, so the dine-in string wins even on a CURB order. Every other delivery
                // type uses the generic advance-order string.
                when {
                    (order.deliveryType.equals("P", true) || order.deliveryType.equals("DINEIN", true) || order.deliveryType.equals("CURB", true)) -> {
                        if (order.dineInOrder) {
                            tvAdvanceTime.text = context.getString(R.string.advance_order_dinein_time_date, DateUtil.formatDateTime(order.advanceOrderDeliveryTime))
                        } else {
                            if (order.deliveryType.equals("CURB", true)) {
                                tvAdvanceTime.text = context.getString(R.string.advance_order_drive_n_pick_time_date, DateUtil.formatDateTime(order.advanceOrderDeliveryTime))
                            } else {
                                tvAdvanceTime.text = context.getString(R.string.advance_order_takeaway_time_date, DateUtil.formatDateTime(order.advanceOrderDeliveryTime))
                            }
                        }
                    }

                    else -> {
                        tvAdvanceTime.text = context.getString(R.string.advance_order_time_date, DateUtil.formatDateTime(order.advanceOrderDeliveryTime))
                    }
                }

                // orderState might be null
                if (order.orderState?.equals("INPROCESS", true) == true) {

                    ViewVisibilityHelper.show(tvOrderId)
                    // For an in-process advance order, the order-id view shows the order time
                    // instead of the number, and the orderState view is made visible.
                    tvOrderId.text = DateUtil.formatTime(order.orderTimeStamp)
                    tvPlacedOn.text = context.getString(R.string.placed_on, DateUtil.formatDate(order.orderTimeStamp))
                    tvAmount.text = context.getString(R.string.paid, context.getString(R.string.rupees), CartItemUtils.getOrderTotal(order).toString())

                    // Hide the order failed text and show the order state
                    ViewVisibilityHelper.hide(tvOrderFailure)
                    ViewVisibilityHelper.show(orderState)
                }
            } else {

                // Hide advance order layout
                ViewVisibilityHelper.hide(advanceOrderLayout)

                // In-process orders are shown as pending confirmation
                if (order.orderState?.equals("INPROCESS", true) == true) {
                    // For an in-process order that is not an advance order, the
                    // pending-confirmation text takes the place of the order number in the failure
                    // view, while the date and total stay visible.
                    tvPlacedOn.text = context.getString(R.string.placed_on, DateUtil.formatDate(order.orderTimeStamp))
                    tvAmount.text = context.getString(R.string.paid, context.getString(R.string.rupees), CartItemUtils.getOrderTotal(order).toString())

                    ViewVisibilityHelper.show(tvOrderFailure)
                    ViewVisibilityHelper.hide(tvOrderId)

                    tvOrderFailure.text = context.getString(R.string.pending_confirmation)
                    ViewVisibilityHelper.hide(orderState)
                }
            }
        }
        // This is stored after every view update, so a later click returns exactly the order this
        // row displays.
        selectedOrder = order
    }

    /**
     * The result is the plain sum of each line's quantity; an empty list gives 0.
     */
    fun totalQuantity(items: ArrayList<OrderItems>): Int {
        var quantity = 0
        for (orderItems in items) {
            quantity += orderItems.quantity
        }
        return quantity
    }

    override fun onClick(v: View?) {
        // A position of -1 means the holder is no longer tied to an adapter item, so taps during
        // removal or rebinding are ignored.
        if (v != null && absoluteAdapterPosition > -1) {
            when (v.id) {
                R.id.tv_select, R.id.tv_add_feedback -> {
                    onClick.invoke(selectedOrder!!)
                    // The event records the row's absolute adapter position rather than any order
                    // field.
                    UCRFeedbackEventManager.get().trackOrderClick(context, absoluteAdapterPosition)
                }
            }
        }
    }
}
