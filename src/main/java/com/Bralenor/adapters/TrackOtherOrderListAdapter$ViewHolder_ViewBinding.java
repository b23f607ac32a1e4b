/*
 * Fills the view fields of a TrackOtherOrderListAdapter.ViewHolder from its item view and sends
 * clicks on the cancel-advance-order view to the holder's onViewClicked. The constructor does
 * every lookup at once. unbind reverses it: it nulls each field it set, detaches the click
 * listener and makes any later unbind call fail.
 */
package com.Bralenor.adapters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.dominos.bd.R;

public class TrackOtherOrderListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets it to null, and a second unbind detects that and throws.
   */
  private TrackOtherOrderListAdapter.ViewHolder target;

  /**
   * Kept only so unbind can remove the click listener installed on it.
   */
  private View cancelAdvanceOrderView;

  public TrackOtherOrderListAdapter$ViewHolder_ViewBinding(final TrackOtherOrderListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if source has no view with that id or the view is not of the given class.
    // The quoted text names the field in that error.
    target.tvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_id, "field 'tvOrderNumber'", CustomTextView.class);
    target.tvOrderDesc = Utils.findRequiredViewAsType(source, R.id.tv_items, "field 'tvOrderDesc'", TextView.class);
    target.tvViewDetail = Utils.findRequiredViewAsType(source, R.id.tv_view_detail, "field 'tvViewDetail'", TextView.class);
    target.tvitemsAmount = Utils.findRequiredViewAsType(source, R.id.tv_items_amount, "field 'tvitemsAmount'", TextView.class);
    target.tvItemsCount = Utils.findRequiredViewAsType(source, R.id.tv_items_count, "field 'tvItemsCount'", CustomTextView.class);
    target.tvTrackOrder = Utils.findRequiredViewAsType(source, R.id.tv_track_order, "field 'tvTrackOrder'", TextView.class);
    target.tvfailedOrder = Utils.findRequiredViewAsType(source, R.id.tv_order_failure, "field 'tvfailedOrder'", TextView.class);
    target.advanceOrderLayout = Utils.findRequiredViewAsType(source, R.id.advanceOrerLayout, "field 'advanceOrderLayout'", RelativeLayout.class);
    target.scheduledDate = Utils.findRequiredViewAsType(source, R.id.time_date, "field 'scheduledDate'", CustomTextView.class);
    // Fetched untyped first because this one view is both a bound field and a click source.
    // castView then checks it is a TextView.
    view = Utils.findRequiredView(source, R.id.cancel_advance_order, "field 'cancelAdvanceOrder' and method 'onViewClicked'");
    target.cancelAdvanceOrder = Utils.castView(view, R.id.cancel_advance_order, "field 'cancelAdvanceOrder'", TextView.class);
    cancelAdvanceOrderView = view;
    // DebouncingOnClickListener drops rapid repeat clicks and forwards the rest to the holder's
    // handler with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.orderState = Utils.findRequiredViewAsType(source, R.id.order_state, "field 'orderState'", TextView.class);
  }

  @Override
  public void unbind() {
    TrackOtherOrderListAdapter.ViewHolder target = this.target;
    // The previous target is read into a local before the field is cleared, so the fields below
    // can still be nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOrderNumber = null;
    target.tvOrderDesc = null;
    target.tvViewDetail = null;
    target.tvitemsAmount = null;
    target.tvItemsCount = null;
    target.tvTrackOrder = null;
    target.tvfailedOrder = null;
    target.advanceOrderLayout = null;
    target.scheduledDate = null;
    target.cancelAdvanceOrder = null;
    target.orderState = null;

    // Removing the listener drops its reference to the holder.
    cancelAdvanceOrderView.setOnClickListener(null);
    cancelAdvanceOrderView = null;
  }
}
