/*
 * Binds the order_feedback_item layout. inflate builds the tree and passes it to bind, which
 * resolves twelve child views by id, throws on the first one absent, and stores them in public
 * final fields next to the private root. The one-argument inflate calls the three-argument one
 * with no parent and no adding, so LayoutInflater applies no parent layout params to the root.
 */
package com.Bralenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dominos.bd.R;

/** View binding of layout/order_feedback_item.xml, written by hand in the generated shape. */
public final class OrderFeedbackItemBinding {
  /**
   * Root of the inflated tree, kept private and reached through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only bound child that is a container; the other eleven are TextViews.
   */
  @NonNull
  public final LinearLayout advanceOrderLayout;

  @NonNull
  public final TextView orderState;

  @NonNull
  public final TextView tvAddFeedback;

  @NonNull
  public final TextView tvAdvanceTime;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvItemCount;

  @NonNull
  public final TextView tvItemNames;

  @NonNull
  public final TextView tvOrderFailure;

  @NonNull
  public final TextView tvOrderId;

  @NonNull
  public final TextView tvOrderSelected;

  @NonNull
  public final TextView tvPlacedOn;

  @NonNull
  public final TextView tvSelect;

  /**
   * Private, so instances come only from bind after every lookup has returned non-null; the
   * constructor itself checks nothing.
   */
  private OrderFeedbackItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout advanceOrderLayout, @NonNull TextView orderState, @NonNull TextView tvAddFeedback, @NonNull TextView tvAdvanceTime, @NonNull TextView tvAmount, @NonNull TextView tvItemCount, @NonNull TextView tvItemNames, @NonNull TextView tvOrderFailure, @NonNull TextView tvOrderId, @NonNull TextView tvOrderSelected, @NonNull TextView tvPlacedOn, @NonNull TextView tvSelect) {
    this.rootView = rootView;
    this.advanceOrderLayout = advanceOrderLayout;
    this.orderState = orderState;
    this.tvAddFeedback = tvAddFeedback;
    this.tvAdvanceTime = tvAdvanceTime;
    this.tvAmount = tvAmount;
    this.tvItemCount = tvItemCount;
    this.tvItemNames = tvItemNames;
    this.tvOrderFailure = tvOrderFailure;
    this.tvOrderId = tvOrderId;
    this.tvOrderSelected = tvOrderSelected;
    this.tvPlacedOn = tvPlacedOn;
    this.tvSelect = tvSelect;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root's layout_ attributes get no params to land in; use the three-argument
   * form when they matter.
   */
  @NonNull
  public static OrderFeedbackItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderFeedbackItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // A non-null parent with attachToRoot false makes LayoutInflater build the root's layout
    // params from parent without adding it, leaving the add to the next step.
    View root = inflater.inflate(R.layout.order_feedback_item, parent, false);
    // With attachToParent true and parent null, addView is called on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order and the first null throws, so later views are never examined. For
   * example, if both tv_amount and tv_select are absent, the message names only tv_amount.
   * findViewById searches the root and all its descendants, so a match may sit at any depth.
   */
  @NonNull
  public static OrderFeedbackItemBinding bind(@NonNull View rootView) {
    LinearLayout advanceOrderLayout = rootView.findViewById(R.id.advance_order_layout);
    if (advanceOrderLayout == null) {
      // getResourceName gives the full package:type/entry form, so the message carries package and
      // type as well as the entry name.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.advance_order_layout));
    }
    TextView orderState = rootView.findViewById(R.id.order_state);
    if (orderState == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.order_state));
    }
    TextView tvAddFeedback = rootView.findViewById(R.id.tv_add_feedback);
    if (tvAddFeedback == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_add_feedback));
    }
    TextView tvAdvanceTime = rootView.findViewById(R.id.tv_advance_time);
    if (tvAdvanceTime == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_advance_time));
    }
    TextView tvAmount = rootView.findViewById(R.id.tv_amount);
    if (tvAmount == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_amount));
    }
    TextView tvItemCount = rootView.findViewById(R.id.tv_item_count);
    if (tvItemCount == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_item_count));
    }
    TextView tvItemNames = rootView.findViewById(R.id.tv_item_names);
    if (tvItemNames == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_item_names));
    }
    TextView tvOrderFailure = rootView.findViewById(R.id.tv_order_failure);
    if (tvOrderFailure == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_order_failure));
    }
    TextView tvOrderId = rootView.findViewById(R.id.tv_order_id);
    if (tvOrderId == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_order_id));
    }
    TextView tvOrderSelected = rootView.findViewById(R.id.tv_order_selected);
    if (tvOrderSelected == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_order_selected));
    }
    TextView tvPlacedOn = rootView.findViewById(R.id.tv_placed_on);
    if (tvPlacedOn == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_placed_on));
    }
    TextView tvSelect = rootView.findViewById(R.id.tv_select);
    if (tvSelect == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_select));
    }
    // The root is cast to LinearLayout only after all twelve lookups succeed, so a missing view is
    // reported before a wrong root type would be.
    return new OrderFeedbackItemBinding((LinearLayout) rootView, advanceOrderLayout, orderState, tvAddFeedback, tvAdvanceTime, tvAmount, tvItemCount, tvItemNames, tvOrderFailure, tvOrderId, tvOrderSelected, tvPlacedOn, tvSelect);
  }
}
