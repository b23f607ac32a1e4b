/*
 * Binds cart_line_item: a LinearLayout root with an image, title and subtitle texts, two
 * customization texts, a ConstraintLayout, two price texts, and a minus, quantity and plus row of
 * TextViews. inflate builds the tree and bind resolves all eleven children by ID in one pass,
 * throwing on the first that is missing. Only then does the private constructor store them, so
 * every public field is set and final.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import com.dominos.bd.R;

/** View binding of layout/cart_line_item.xml, written by hand in the generated shape. */
public final class CartLineItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivVegNonVeg;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvAddedCustomizations;

  @NonNull
  public final TextView tvReplacedCustomizations;

  /**
   * Looked up from the root like the texts, not from within itself, so this binding does not show
   * whether the customization texts are its children.
   */
  @NonNull
  public final ConstraintLayout clCustomization;

  @NonNull
  public final TextView tvCurrentPrice;

  @NonNull
  public final TextView tvRegularPrice;

  /**
   * btnMinus and btnPlus are typed as TextView, so the layout may declare a TextView or any
   * subclass, such as Button, for these IDs.
   */
  @NonNull
  public final TextView btnMinus;

  @NonNull
  public final TextView tvQuantity;

  @NonNull
  public final TextView btnPlus;

  private CartLineItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivVegNonVeg, @NonNull TextView tvTitle, @NonNull TextView tvSubtitle, @NonNull TextView tvAddedCustomizations, @NonNull TextView tvReplacedCustomizations, @NonNull ConstraintLayout clCustomization, @NonNull TextView tvCurrentPrice, @NonNull TextView tvRegularPrice, @NonNull TextView btnMinus, @NonNull TextView tvQuantity, @NonNull TextView btnPlus) {
    this.rootView = rootView;
    this.ivVegNonVeg = ivVegNonVeg;
    this.tvTitle = tvTitle;
    this.tvSubtitle = tvSubtitle;
    this.tvAddedCustomizations = tvAddedCustomizations;
    this.tvReplacedCustomizations = tvReplacedCustomizations;
    this.clCustomization = clCustomization;
    this.tvCurrentPrice = tvCurrentPrice;
    this.tvRegularPrice = tvRegularPrice;
    this.btnMinus = btnMinus;
    this.tvQuantity = tvQuantity;
    this.btnPlus = btnPlus;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CartLineItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CartLineItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cart_line_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws when a view the binding names is missing from the layout. */
  @NonNull
  public static CartLineItemBinding bind(@NonNull View rootView) {
    // Each result is cast to its variable's type. A view with the right ID but the wrong class
    // throws ClassCastException rather than the missing-view NullPointerException.
    ImageView ivVegNonVeg = rootView.findViewById(R.id.iv_veg_non_veg);
    if (ivVegNonVeg == null) throw new NullPointerException("Missing required view with ID: iv_veg_non_veg");
    TextView tvTitle = rootView.findViewById(R.id.tv_title);
    if (tvTitle == null) throw new NullPointerException("Missing required view with ID: tv_title");
    TextView tvSubtitle = rootView.findViewById(R.id.tv_subtitle);
    if (tvSubtitle == null) throw new NullPointerException("Missing required view with ID: tv_subtitle");
    TextView tvAddedCustomizations = rootView.findViewById(R.id.tv_added_customizations);
    if (tvAddedCustomizations == null) throw new NullPointerException("Missing required view with ID: tv_added_customizations");
    TextView tvReplacedCustomizations = rootView.findViewById(R.id.tv_replaced_customizations);
    if (tvReplacedCustomizations == null) throw new NullPointerException("Missing required view with ID: tv_replaced_customizations");
    ConstraintLayout clCustomization = rootView.findViewById(R.id.cl_customization);
    if (clCustomization == null) throw new NullPointerException("Missing required view with ID: cl_customization");
    TextView tvCurrentPrice = rootView.findViewById(R.id.tv_current_price);
    if (tvCurrentPrice == null) throw new NullPointerException("Missing required view with ID: tv_current_price");
    TextView tvRegularPrice = rootView.findViewById(R.id.tv_regular_price);
    if (tvRegularPrice == null) throw new NullPointerException("Missing required view with ID: tv_regular_price");
    TextView btnMinus = rootView.findViewById(R.id.btn_minus);
    if (btnMinus == null) throw new NullPointerException("Missing required view with ID: btn_minus");
    TextView tvQuantity = rootView.findViewById(R.id.tv_quantity);
    if (tvQuantity == null) throw new NullPointerException("Missing required view with ID: tv_quantity");
    TextView btnPlus = rootView.findViewById(R.id.btn_plus);
    if (btnPlus == null) throw new NullPointerException("Missing required view with ID: btn_plus");
    // The arguments must follow the constructor's parameter order. Most of them are TextView, so
    // swapping two would compile and silently bind the wrong views.
    return new CartLineItemBinding((LinearLayout) rootView, ivVegNonVeg, tvTitle, tvSubtitle, tvAddedCustomizations, tvReplacedCustomizations, clCustomization, tvCurrentPrice, tvRegularPrice, btnMinus, tvQuantity, btnPlus);
  }
}
