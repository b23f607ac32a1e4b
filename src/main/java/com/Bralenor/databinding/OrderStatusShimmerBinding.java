/*
 * Binds order_status_shimmer, a FrameLayout root holding a ShimmerLayout with id shimmer_view.
 * Besides serving its own inflate, bind is called by OrderStatusWidgetBinding on a subtree found
 * inside that layout, so it also runs on views this class did not inflate.
 */
package com.Bralenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.Bralenor.customviews.ShimmerLayout;
import com.dominos.bd.R;

/** View binding of layout/order_status_shimmer.xml, written by hand in the generated shape. */
public final class OrderStatusShimmerBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShimmerLayout shimmerLayout;

  private OrderStatusShimmerBinding(@NonNull FrameLayout rootView, @NonNull ShimmerLayout shimmerLayout) {
    this.rootView = rootView;
    this.shimmerLayout = shimmerLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderStatusShimmerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderStatusShimmerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached first, then added to parent only when attachToParent is true, which then
    // needs parent non-null.
    View root = inflater.inflate(R.layout.order_status_shimmer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws when a view the binding names is missing from the layout. */
  @NonNull
  public static OrderStatusShimmerBinding bind(@NonNull View rootView) {
    // The field is shimmerLayout but the id looked up is shimmer_view.
    ShimmerLayout shimmerLayout = rootView.findViewById(R.id.shimmer_view);
    if (shimmerLayout == null) throw new NullPointerException("Missing required view with ID: shimmer_view");
    // Throws ClassCastException if rootView is not a FrameLayout, including when it is the
    // shimmer_layout view passed from OrderStatusWidgetBinding.
    return new OrderStatusShimmerBinding((FrameLayout) rootView, shimmerLayout);
  }
}
