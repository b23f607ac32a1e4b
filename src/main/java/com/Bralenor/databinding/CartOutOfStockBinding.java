/*
 * Binds cart_out_of_stock: a LinearLayout root with a CardView, a title TextView, a RecyclerView
 * and an action TextView, all found by ID. Either inflate overload produces the root and hands it
 * to bind. bind checks each view in turn before the private constructor stores them, and this
 * layout has no nested binding.
 */
package com.Bralenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.dominos.bd.R;

/** View binding of layout/cart_out_of_stock.xml, written by hand in the generated shape. */
public final class CartOutOfStockBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardOutOfStockItems;

  @NonNull
  public final TextView tvOutOfStockTitle;

  @NonNull
  public final RecyclerView rvOutOfStockItems;

  /**
   * Typed as TextView, so a TextView or any subclass with this ID satisfies the lookup.
   */
  @NonNull
  public final TextView btnOutOfStockItems;

  private CartOutOfStockBinding(@NonNull LinearLayout rootView, @NonNull CardView cardOutOfStockItems, @NonNull TextView tvOutOfStockTitle, @NonNull RecyclerView rvOutOfStockItems, @NonNull TextView btnOutOfStockItems) {
    this.rootView = rootView;
    this.cardOutOfStockItems = cardOutOfStockItems;
    this.tvOutOfStockTitle = tvOutOfStockTitle;
    this.rvOutOfStockItems = rvOutOfStockItems;
    this.btnOutOfStockItems = btnOutOfStockItems;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CartOutOfStockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CartOutOfStockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cart_out_of_stock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws when a view the binding names is missing from the layout. */
  @NonNull
  public static CartOutOfStockBinding bind(@NonNull View rootView) {
    // Checks run in field order, and the first missing ID throws before later ones are searched.
    CardView cardOutOfStockItems = rootView.findViewById(R.id.card_out_of_stock_items);
    if (cardOutOfStockItems == null) throw new NullPointerException("Missing required view with ID: card_out_of_stock_items");
    TextView tvOutOfStockTitle = rootView.findViewById(R.id.tv_out_of_stock_title);
    if (tvOutOfStockTitle == null) throw new NullPointerException("Missing required view with ID: tv_out_of_stock_title");
    RecyclerView rvOutOfStockItems = rootView.findViewById(R.id.rv_out_of_stock_items);
    if (rvOutOfStockItems == null) throw new NullPointerException("Missing required view with ID: rv_out_of_stock_items");
    TextView btnOutOfStockItems = rootView.findViewById(R.id.btn_out_of_stock_items);
    if (btnOutOfStockItems == null) throw new NullPointerException("Missing required view with ID: btn_out_of_stock_items");
    // The cast assumes a LinearLayout root; any other class throws ClassCastException.
    return new CartOutOfStockBinding((LinearLayout) rootView, cardOutOfStockItems, tvOutOfStockTitle, rvOutOfStockItems, btnOutOfStockItems);
  }
}
