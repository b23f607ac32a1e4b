/*
 * Binds a section made of a title TextView, a ShimmerLayout and a RecyclerView inside a
 * LinearLayout root. It is reached through inflate on its own or through bind when another binding
 * wraps an included view. In the second case every id below must be found inside that included
 * subtree, and any failure aborts the outer binding as well.
 */
package com.Bralenor.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.Bralenor.customviews.ShimmerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dominos.bd.R;

/** View binding of layout/layout_cross_sell.xml, written by hand in the generated shape. */
public final class LayoutCrossSellBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCrossSellTitle;

  /**
   * Held with its own class type, so its specific methods are reachable without a cast; a
   * different view class under this id makes bind throw ClassCastException.
   */
  @NonNull
  public final ShimmerLayout crossSellShimmer;

  @NonNull
  public final RecyclerView rvCrossSell;

  private LayoutCrossSellBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCrossSellTitle, @NonNull ShimmerLayout crossSellShimmer, @NonNull RecyclerView rvCrossSell) {
    this.rootView = rootView;
    this.tvCrossSellTitle = tvCrossSellTitle;
    this.crossSellShimmer = crossSellShimmer;
    this.rvCrossSell = rvCrossSell;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCrossSellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCrossSellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params; passing attachToRoot false keeps the returned view as
    // this section's root, and addView attaches it when asked.
    View root = inflater.inflate(R.layout.layout_cross_sell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws when a view the binding names is missing from the layout. */
  @NonNull
  public static LayoutCrossSellBinding bind(@NonNull View rootView) {
    // The checks run title, shimmer, list, so when several ids are absent the message names the
    // title first.
    TextView tvCrossSellTitle = rootView.findViewById(R.id.tvCrossSellTitle);
    if (tvCrossSellTitle == null) throw new NullPointerException("Missing required view with ID: tvCrossSellTitle");
    ShimmerLayout crossSellShimmer = rootView.findViewById(R.id.crossSellShimmer);
    if (crossSellShimmer == null) throw new NullPointerException("Missing required view with ID: crossSellShimmer");
    RecyclerView rvCrossSell = rootView.findViewById(R.id.rvCrossSell);
    if (rvCrossSell == null) throw new NullPointerException("Missing required view with ID: rvCrossSell");
    // When reached from a nested lookup, rootView is the included view, which must itself be a
    // LinearLayout or this cast throws ClassCastException.
    return new LayoutCrossSellBinding((LinearLayout) rootView, tvCrossSellTitle, crossSellShimmer, rvCrossSell);
  }
}
