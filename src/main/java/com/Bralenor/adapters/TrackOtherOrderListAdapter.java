/*
 * Shows a list of OrderResponse entries as order cards and turns taps on a card into navigation,
 * tracking or cancellation requests. onCreateViewHolder inflates each card and ButterKnife fills
 * its holder. onBindViewHolder then fills the text and chooses which status views show, first by
 * the orderState string, or by the orderStatus flag when orderState is null, then by the
 * advance-order fields. Detail, track and cancel taps open NewOrderDetailActivity or call into the
 * hosting TrackOtherOrderActivity. The detail and track taps also log analytics events through
 * ActionLogger and JFlEvents.
 */
package com.Bralenor.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Bralenor.MyApplication;
import com.Bralenor.activity.order.NewOrderDetailActivity;
import com.Bralenor.activity.trackorder.TrackOtherOrderActivity;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.Bralenor.models.orders.OrderItems;
import com.Bralenor.models.orders.OrderResponse;
import com.Bralenor.utils.ActionLogger;
import com.Bralenor.utils.DateUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.dominos.bd.R;

import java.io.Serializable;
import java.util.ArrayList;

public class TrackOtherOrderListAdapter extends RecyclerView.Adapter<TrackOtherOrderListAdapter.ViewHolder> {

    /**
     * Used to inflate views, read string resources and start activities. The track and cancel
     * handlers cast it to TrackOtherOrderActivity, so it must be that activity.
     */
    private Context context;
    /**
     * The adapter reads this list directly, so its size and order decide what each position shows.
     */
    private ArrayList<OrderResponse> orders;

    public TrackOtherOrderListAdapter(Context context, ArrayList<OrderResponse> orders) {
        this.context = context;
        this.orders = orders;
    }

    /**
     * Sums the quantity of each line rather than counting lines. Lines of quantity 2 and 1 give 3,
     * and an empty list gives 0.
     */
    private int countItems(ArrayList<OrderItems> items) {
        int quantity = 0;
        for (OrderItems item : items) {
            quantity += item.quantity;
        }
        return quantity;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * RecyclerView reuses holders, so each branch below sets the visibility of the views it
     * depends on rather than relying on the layout defaults.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final OrderResponse order = orders.get(position);
        // Item summary text comes from Util. The count beside it is the total quantity from
        // countItems.
        holder.tvOrderDesc.setText(Util.getItemsSummary(context, order.items));
        // A total above 1 uses the plural string. A total of 3 fills R.string.items with "3",
        // while totals of 1 and 0 both use the singular R.string.item.
        if (countItems(order.items) > 1) {
            holder.tvItemsCount.setFormattedText(context.getResources().getString(R.string.items), new String[]{""+countItems(order.items)});
        } else {
            holder.tvItemsCount.setFormattedText(context.getResources().getString(R.string.item), new String[]{""+countItems(order.items)});
        }
        // The rupees string, a space, then netPrice. A netPrice of 450 shows as that string
        // followed by " 450".
        holder.tvitemsAmount.setText(context.getResources().getString(R.string.rupees) + " " + order.netPrice);
        // Opens the detail screen with the whole order passed as a Serializable extra under
        // "extra_data", then logs one of two event pairs.
        holder.tvViewDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions thrown while starting the activity or logging are caught and printed,
                // so the tap does not propagate them.
                try {
                    if (context != null) {
                        context.startActivity(new Intent(context, NewOrderDetailActivity.class).
                                putExtra("extra_data", (Serializable) orders.get(position)));

                        // Advance orders log with the extra "Advance Order" dimension. All others
                        // use the plain event.
                        if(orders.get(position).advanceOrder) {
                            ActionLogger.trackEventWithCustomDimensions(context, "trackOrder", "Track Order", "Recent Orders", "View Detail", "Advance Order", null, "Track Other Order Screen", MyApplication.getAppInstance().assetId);
                            JFlEvents.getInstance().createEvent().setCategory("Track Order").setAction("Recent Orders").setLabel("View Detail").setCustomDimension("Advance Order").setScreenName("Track Other Order Screen").send("trackOrder");
                        }else {
                            ActionLogger.trackEvent(context, "trackOrder", "Track Order", "Recent Orders", "View Detail", "Track Other Order Screen", MyApplication.getAppInstance().assetId);
                            JFlEvents.getInstance().createEvent().setCategory("Track Order").setAction("Recent Orders").setLabel("View Detail").setScreenName("Track Other Order Screen").send("trackOrder");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        if (orders != null && orders.size() > 0) {
            // Hidden up front. Within this path only the advance INPROCESS case below turns it
            // back on, and when orderState is null it stays hidden.
            holder.orderState.setVisibility(View.GONE);
            if (orders.get(position).orderState != null) {
                // State names are compared without regard to case, so "success" and "SUCCESS" take
                // the same branch.
                if (orders.get(position).orderState.equalsIgnoreCase("SUCCESS")) {
                    holder.tvOrderNumber.setFormattedText(context.getResources().getString(R.string.order_no_with_date),new String[]{order.store.orderId,DateUtil.formatOrderTimeStamp(order.orderTimeStamp)});
                    // The track button shows only for trackable orders.
                    if (orders.get(position).trackable) {
                        holder.tvTrackOrder.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvTrackOrder.setVisibility(View.GONE);
                    }
                    holder.tvfailedOrder.setVisibility(View.GONE);
                    holder.tvOrderNumber.setVisibility(View.VISIBLE);
                } else if (orders.get(position).orderState.equalsIgnoreCase("FAILED")) {
                    holder.tvTrackOrder.setVisibility(View.GONE);
                    holder.tvfailedOrder.setVisibility(View.VISIBLE);
                    holder.tvOrderNumber.setVisibility(View.INVISIBLE);
                    holder.tvfailedOrder.setText(context.getResources().getString(R.string.order_failed));
                } else if (orders.get(position).orderState.equalsIgnoreCase("CANCELLED")) {
                    holder.tvTrackOrder.setVisibility(View.GONE);
                    holder.tvfailedOrder.setVisibility(View.VISIBLE);
                    holder.tvOrderNumber.setVisibility(View.INVISIBLE);
                    holder.tvfailedOrder.setText("Order Cancelled");
                } else {
                    holder.tvfailedOrder.setVisibility(View.GONE);
                    holder.tvTrackOrder.setVisibility(View.GONE);
                    holder.orderState.setVisibility(View.GONE);
                    holder.tvOrderNumber.setVisibility(View.VISIBLE);
                    // Underscores are removed and the text lower-cased before capitalize.
                    // "ON_HOLD" reaches capitalize as "onhold", and the result follows "Order ".
                    holder.tvOrderNumber.setText("Order "+StringUtils.capitalize(orders.get(position).orderState.replace("_", "").toLowerCase()));
                }

                // An order counts as scheduled only when it is flagged advance and has a positive
                // delivery time. A time of 0 hides the block.
                if (order.advanceOrder && order.advanceOrderDeliveryTime > 0) {
                    holder.advanceOrderLayout.setVisibility(View.VISIBLE);
                    // Delivery types P, DINEIN and CURB pick among dine-in, drive-and-pick and
                    // takeaway texts. Any other type gets the generic scheduled-time text.
                    if (order.deliveryType.equalsIgnoreCase("P") || order.deliveryType.equalsIgnoreCase("DINEIN") || order.deliveryType.equalsIgnoreCase("CURB")) {
                        // dineInOrder is checked before the CURB type, so a CURB order flagged
                        // dine-in shows the dine-in text.
                        if (order.dineInOrder) {
                            holder.scheduledDate.setFormattedText(context.getResources().getString(R.string.advance_order_dinein_time_date), new String[]{DateUtil.formatDeliveryTime(order.advanceOrderDeliveryTime)});
                        }else if (order.deliveryType.equalsIgnoreCase("CURB")) {
                            holder.scheduledDate.setFormattedText(context.getResources().getString(R.string.advance_order_drive_n_pick_time_date), new String[]{DateUtil.formatDeliveryTime(order.advanceOrderDeliveryTime)});
                        }else {
                            holder.scheduledDate.setFormattedText(context.getResources().getString(R.string.advance_order_takeaway_time_date), new String[]{DateUtil.formatDeliveryTime(order.advanceOrderDeliveryTime)});
                        }
                    } else {
                        holder.scheduledDate.setFormattedText(context.getResources().getString(R.string.advance_order_time_date), new String[]{DateUtil.formatDeliveryTime(order.advanceOrderDeliveryTime)});
                    }
                    // The cancel option follows the cancellable flag, and onViewClicked checks
                    // that flag again before acting.
                    holder.cancelAdvanceOrder.setVisibility(order.cancellable ? View.VISIBLE : View.GONE);

                    // For a scheduled INPROCESS order, this replaces the "Order Inprocess" text
                    // set above with the order timestamp and shows the orderState view.
                    if (order.orderState.equalsIgnoreCase("INPROCESS")) {
                        holder.tvOrderNumber.setVisibility(View.VISIBLE);
                        holder.tvOrderNumber.setText(DateUtil.formatOrderTimeStamp(order.orderTimeStamp));
                        holder.tvfailedOrder.setVisibility(View.GONE);
                        holder.tvTrackOrder.setVisibility(View.GONE);
                        holder.orderState.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.advanceOrderLayout.setVisibility(View.GONE);
                    // For an unscheduled INPROCESS order, the text set above is hidden again and a
                    // pending-confirmation message shows instead.
                    if (order.orderState.equalsIgnoreCase("INPROCESS")) {
                        holder.tvfailedOrder.setVisibility(View.VISIBLE);
                        holder.tvfailedOrder.setText(context.getResources().getString(R.string.pending_confirmation));
                        holder.tvOrderNumber.setVisibility(View.INVISIBLE);
                        holder.tvTrackOrder.setVisibility(View.GONE);
                        holder.orderState.setVisibility(View.GONE);
                    }
                }
            } else {
                // With no orderState string, the orderStatus flag alone decides between the
                // success layout and the failed message.
                if (orders.get(position).orderStatus) {
                    holder.tvOrderNumber.setFormattedText(context.getResources().getString(R.string.order_no_with_date),new String[]{order.store.orderId,DateUtil.formatOrderTimeStamp(order.orderTimeStamp)});
                    if (orders.get(position).trackable) {
                        holder.tvTrackOrder.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvTrackOrder.setVisibility(View.GONE);
                    }
                    holder.tvfailedOrder.setVisibility(View.GONE);
                    holder.tvOrderNumber.setVisibility(View.VISIBLE);

                } else {
                    holder.tvTrackOrder.setVisibility(View.GONE);
                    holder.tvfailedOrder.setVisibility(View.VISIBLE);
                    holder.tvOrderNumber.setVisibility(View.INVISIBLE);
                    holder.tvfailedOrder.setText(context.getResources().getString(R.string.order_failed));
                }
                // Same scheduled-order display as above. Here the order number line is then always
                // shown, with or without the store order id.
                if (order.advanceOrder && order.advanceOrderDeliveryTime > 0) {
                    holder.advanceOrderLayout.setVisibility(View.VISIBLE);
                    if (order.deliveryType.equalsIgnoreCase("P") || order.deliveryType.equalsIgnoreCase("DINEIN") || order.deliveryType.equalsIgnoreCase("CURB")) {
                        if (order.dineInOrder) {
                            holder.scheduledDate.setFormattedText(context.getResources().getString(R.string.advance_order_dinein_time_date), new String[]{DateUtil.formatDeliveryTime(order.advanceOrderDeliveryTime)});
                        }else if (order.deliveryType.equalsIgnoreCase("CURB")) {
                            holder.scheduledDate.setFormattedText(context.getResources().getString(R.string.advance_order_drive_n_pick_time_date), new String[]{DateUtil.formatDeliveryTime(order.advanceOrderDeliveryTime)});
                        }else {
                            holder.scheduledDate.setFormattedText(context.getResources().getString(R.string.advance_order_takeaway_time_date), new String[]{DateUtil.formatDeliveryTime(order.advanceOrderDeliveryTime)});
                        }
                    } else {
                        holder.scheduledDate.setFormattedText(context.getResources().getString(R.string.advance_order_time_date), new String[]{DateUtil.formatDeliveryTime(order.advanceOrderDeliveryTime)});
                    }
                    holder.cancelAdvanceOrder.setVisibility(order.cancellable ? View.VISIBLE : View.GONE);

                    // With a store order id the line shows id and timestamp. Without one it shows
                    // only the timestamp.
                    if (!StringUtils.isNullOrEmpty(order.store.orderId)) {
                        holder.tvOrderNumber.setFormattedText(context.getResources().getString(R.string.order_no_with_date),new String[]{order.store.orderId,DateUtil.formatOrderTimeStamp(order.orderTimeStamp)});
                    } else {
                        holder.tvOrderNumber.setText(DateUtil.formatOrderTimeStamp(order.orderTimeStamp));
                    }
                    holder.tvOrderNumber.setVisibility(View.VISIBLE);
                    holder.tvfailedOrder.setVisibility(View.GONE);

                } else {
                    holder.advanceOrderLayout.setVisibility(View.GONE);
                }

            }
        }
        // Asks the hosting activity to track the order by its id, then logs one of three event
        // pairs.
        holder.tvTrackOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (context!=null) {
                        ((TrackOtherOrderActivity) context).trackOrderById(orders.get(position).id);
                        // advanceOrder is checked before irctcOrder, so an order with both flags
                        // logs only the advance-order event.
                        if(orders.get(position).advanceOrder) {
                            ActionLogger.trackEventWithCustomDimensions(context, "trackOrder", "Track Order", "Track Order", null, "Advance Order", null, "Track Other Order Screen", MyApplication.getAppInstance().assetId);
                            JFlEvents.getInstance().createEvent().setCategory("Track Order").setAction("Track Order").setCustomDimension("Advance Order").setScreenName("Track Other Order Screen").send("trackOrder");
                        } else if(orders.get(position).irctcOrder) {
                            ActionLogger.trackEventWithValue(context, "trackOrder", "Track Order", "IRCTC", "Track Order", "Yes", "Track Other Order Screen", MyApplication.getAppInstance().assetId);
                            JFlEvents.getInstance().createEvent().setCategory("Track Order").setAction("IRCTC").setLabel("Track Order").setScreenName("Track Other Order Screen").send("trackOrder");
                        } else{
                            ActionLogger.trackEvent(context, "trackOrder", "Track Order", "Recent Orders", "Track Order", "Track Other Order Screen", MyApplication.getAppInstance().assetId);
                            JFlEvents.getInstance().createEvent().setCategory("Track Order").setAction("Recent Orders").setLabel("Track Order").setScreenName("Track Other Order Screen").send("trackOrder");
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, since RecyclerView attaches
        // it itself.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_track_recent_order, parent, false);
        ViewHolder viewHolder = new ViewHolder(convertView);
        return viewHolder;
    }

    /**
     * Inner class, so it can read the adapter's context and orders list.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_order_id)
        CustomTextView tvOrderNumber;
        @BindView(R.id.tv_items)
        TextView tvOrderDesc;
        @BindView(R.id.tv_view_detail)
        TextView tvViewDetail;
        @BindView(R.id.tv_items_amount)
        TextView tvitemsAmount;
        @BindView(R.id.tv_items_count)
        CustomTextView tvItemsCount;
        @BindView(R.id.tv_track_order)
        TextView tvTrackOrder;
        @BindView(R.id.tv_order_failure)
        TextView tvfailedOrder;
        @BindView(R.id.advanceOrerLayout)
        RelativeLayout advanceOrderLayout;
        @BindView(R.id.time_date)
        CustomTextView scheduledDate;
        @BindView(R.id.cancel_advance_order)
        TextView cancelAdvanceOrder;
        @BindView(R.id.order_state)
        TextView orderState;

        ViewHolder(View v) {
            super(v);
            // Fills the @BindView fields below and wires onViewClicked to the cancel view through
            // TrackOtherOrderListAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, v);

        }

        /**
         * Reads the holder's current adapter position when tapped, not the position captured at
         * bind time.
         */
        @OnClick({R.id.cancel_advance_order})
        public void onViewClicked(View view) {
            if (context != null) {
                switch (view.getId()) {
                    case R.id.cancel_advance_order:
                        // Cancellation is requested only when the order is both advance and
                        // cancellable. Otherwise the tap does nothing.
                        if (orders.get(getAdapterPosition()).advanceOrder) {
                            if (orders.get(getAdapterPosition()).cancellable) {
                                ((TrackOtherOrderActivity) context).cancelOrder(orders.get(getAdapterPosition()));
                            }
                        }
                        break;

                }
            }
        }
    }
}
