/*
 * Binds cart_items_module: a LinearLayout root with an included section header, a card, a
 * RecyclerView, and an add-more text and image. bind first finds the include and hands it to
 * CartSectionHeaderBinding.bind, so that nested binding's own check runs before any other child is
 * looked up. The remaining four views are then found by ID and stored through the private
 * constructor.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.dominos.bd.R;

/** View binding of layout/cart_items_module.xml, written by hand in the generated shape. */
public final class CartItemsModuleBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding whose root is the view with ID layout_header. Its tv_title is reached only
   * through this object and is never looked up from this class's root.
   */
  @NonNull
  public final CartSectionHeaderBinding layoutHeader;

  @NonNull
  public final CardView cardInStockItems;

  @NonNull
  public final RecyclerView rvInStockItems;

  @NonNull
  public final TextView tvAddMoreItems;

  @NonNull
  public final ImageView btnAddMoreItems;

  private CartItemsModuleBinding(@NonNull LinearLayout rootView, @NonNull CartSectionHeaderBinding layoutHeader, @NonNull CardView cardInStockItems, @NonNull RecyclerView rvInStockItems, @NonNull TextView tvAddMoreItems, @NonNull ImageView btnAddMoreItems) {
    this.rootView = rootView;
    this.layoutHeader = layoutHeader;
    this.cardInStockItems = cardInStockItems;
    this.rvInStockItems = rvInStockItems;
    this.tvAddMoreItems = tvAddMoreItems;
    this.btnAddMoreItems = btnAddMoreItems;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CartItemsModuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CartItemsModuleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cart_items_module, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws when a view the binding names is missing from the layout. */
  @NonNull
  public static CartItemsModuleBinding bind(@NonNull View rootView) {
    View layoutHeaderView = rootView.findViewById(R.id.layout_header);
    if (layoutHeaderView == null) throw new NullPointerException("Missing required view with ID: layout_header");
    // Throws NullPointerException if the include lacks tv_title, or ClassCastException if its root
    // is not a LinearLayout, before the card is searched.
    CartSectionHeaderBinding layoutHeader = CartSectionHeaderBinding.bind(layoutHeaderView);
    CardView cardInStockItems = rootView.findViewById(R.id.card_in_stock_items);
    if (cardInStockItems == null) throw new NullPointerException("Missing required view with ID: card_in_stock_items");
    RecyclerView rvInStockItems = rootView.findViewById(R.id.rv_in_stock_items);
    if (rvInStockItems == null) throw new NullPointerException("Missing required view with ID: rv_in_stock_items");
    TextView tvAddMoreItems = rootView.findViewById(R.id.tv_add_more_items);
    if (tvAddMoreItems == null) throw new NullPointerException("Missing required view with ID: tv_add_more_items");
    ImageView btnAddMoreItems = rootView.findViewById(R.id.btn_add_more_items);
    if (btnAddMoreItems == null) throw new NullPointerException("Missing required view with ID: btn_add_more_items");
    // The arguments follow the constructor's parameter order. The root cast needs a LinearLayout
    // root.
    return new CartItemsModuleBinding((LinearLayout) rootView, layoutHeader, cardInStockItems, rvInStockItems, tvAddMoreItems, btnAddMoreItems);
  }
}
