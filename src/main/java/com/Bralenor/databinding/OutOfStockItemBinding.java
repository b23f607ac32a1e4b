/*
 * Binds out_of_stock_item, a LinearLayout root with one ImageView and two TextViews. inflate
 * builds the tree and passes it to bind. bind resolves the three children by id, throws on the
 * first one absent, and wraps the rest in a binding whose fields never change after construction.
 */
package com.Bralenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dominos.bd.R;

/** View binding of layout/out_of_stock_item.xml, written by hand in the generated shape. */
public final class OutOfStockItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivVegIndicator;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvItemSubtitle;

  /**
   * Private, so a binding only exists once bind has confirmed all three views are present.
   */
  private OutOfStockItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivVegIndicator, @NonNull TextView tvItemName, @NonNull TextView tvItemSubtitle) {
    this.rootView = rootView;
    this.ivVegIndicator = ivVegIndicator;
    this.tvItemName = tvItemName;
    this.tvItemSubtitle = tvItemSubtitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OutOfStockItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OutOfStockItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation with parent supplying layout params; the add below needs parent non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.out_of_stock_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws when a view the binding names is missing from the layout. */
  @NonNull
  public static OutOfStockItemBinding bind(@NonNull View rootView) {
    // Order only decides which failure is reported: with both iv_veg_indicator and tv_item_name
    // absent, the message names iv_veg_indicator.
    ImageView ivVegIndicator = rootView.findViewById(R.id.iv_veg_indicator);
    if (ivVegIndicator == null) throw new NullPointerException("Missing required view with ID: iv_veg_indicator");
    TextView tvItemName = rootView.findViewById(R.id.tv_item_name);
    if (tvItemName == null) throw new NullPointerException("Missing required view with ID: tv_item_name");
    TextView tvItemSubtitle = rootView.findViewById(R.id.tv_item_subtitle);
    if (tvItemSubtitle == null) throw new NullPointerException("Missing required view with ID: tv_item_subtitle");
    // Throws ClassCastException, after all lookups have passed, if the root is not a LinearLayout.
    return new OutOfStockItemBinding((LinearLayout) rootView, ivVegIndicator, tvItemName, tvItemSubtitle);
  }
}
