/*
 * Binds the twelve child views of the product price layout to public final fields of one object
 * rooted at a LinearLayout. The children are five TextViews, three LinearLayouts, three ImageViews
 * and one Button. Both inflate overloads route through bind, which is also the entry point for a
 * view inflated elsewhere. bind resolves the ids one at a time in declaration order and throws a
 * NullPointerException naming the first id it cannot find, so a returned binding never holds a
 * null view. The object keeps no other state; it only caches the lookups so callers avoid repeated
 * findViewById calls.
 */
package com.Bralenor.databinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dominos.bd.R;

/** View binding of layout/layout_product_price.xml, written by hand in the generated shape. */
public final class LayoutProductPriceBinding {
  /**
   * Set once in the constructor and returned unchanged by getRoot. It is the view passed to bind,
   * which must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvOldPrice;

  @NonNull
  public final LinearLayout llDiscount;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final LinearLayout grpCustomize;

  @NonNull
  public final TextView tvSizeCrust;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final Button btnAdd;

  @NonNull
  public final LinearLayout llQty;

  @NonNull
  public final ImageView ivQtyMinus;

  @NonNull
  public final TextView tvQty;

  @NonNull
  public final ImageView ivQtyPlus;

  /**
   * Private, so the only way to get an instance is bind, which guarantees that all thirteen
   * arguments are non-null.
   */
  private LayoutProductPriceBinding(@NonNull LinearLayout rootView, @NonNull TextView tvPrice, @NonNull TextView tvOldPrice, @NonNull LinearLayout llDiscount, @NonNull TextView tvSave, @NonNull LinearLayout grpCustomize, @NonNull TextView tvSizeCrust, @NonNull ImageView ivArrow, @NonNull Button btnAdd, @NonNull LinearLayout llQty, @NonNull ImageView ivQtyMinus, @NonNull TextView tvQty, @NonNull ImageView ivQtyPlus) {
    this.rootView = rootView;
    this.tvPrice = tvPrice;
    this.tvOldPrice = tvOldPrice;
    this.llDiscount = llDiscount;
    this.tvSave = tvSave;
    this.grpCustomize = grpCustomize;
    this.tvSizeCrust = tvSizeCrust;
    this.ivArrow = ivArrow;
    this.btnAdd = btnAdd;
    this.llQty = llQty;
    this.ivQtyMinus = ivQtyMinus;
    this.tvQty = tvQty;
    this.ivQtyPlus = ivQtyPlus;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutProductPriceBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the returned root has no parent and no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutProductPriceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent. That lets bind cast it to LinearLayout.
    View root = inflater.inflate(R.layout.layout_product_price, parent, false);
    // Attaching is done by hand after inflation. With attachToParent true, parent must not be
    // null, or addView throws before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws when a view the binding names is missing from the layout. */
  @NonNull
  public static LayoutProductPriceBinding bind(@NonNull View rootView) {
    // Lookup order matters only for error reporting. If both tvPrice and btnAdd were missing, the
    // message would name tvPrice, because it is checked first.
    TextView tvPrice = rootView.findViewById(R.id.tvPrice);
    if (tvPrice == null) throw new NullPointerException("Missing required view with ID: tvPrice");
    TextView tvOldPrice = rootView.findViewById(R.id.tvOldPrice);
    if (tvOldPrice == null) throw new NullPointerException("Missing required view with ID: tvOldPrice");
    LinearLayout llDiscount = rootView.findViewById(R.id.llDiscount);
    if (llDiscount == null) throw new NullPointerException("Missing required view with ID: llDiscount");
    TextView tvSave = rootView.findViewById(R.id.tvSave);
    if (tvSave == null) throw new NullPointerException("Missing required view with ID: tvSave");
    LinearLayout grpCustomize = rootView.findViewById(R.id.grpCustomize);
    if (grpCustomize == null) throw new NullPointerException("Missing required view with ID: grpCustomize");
    TextView tvSizeCrust = rootView.findViewById(R.id.tvSizeCrust);
    if (tvSizeCrust == null) throw new NullPointerException("Missing required view with ID: tvSizeCrust");
    ImageView ivArrow = rootView.findViewById(R.id.ivArrow);
    if (ivArrow == null) throw new NullPointerException("Missing required view with ID: ivArrow");
    // The assignment casts the found view to Button. A view with this id of another class causes a
    // ClassCastException instead of the missing-view exception.
    Button btnAdd = rootView.findViewById(R.id.btnAdd);
    if (btnAdd == null) throw new NullPointerException("Missing required view with ID: btnAdd");
    LinearLayout llQty = rootView.findViewById(R.id.llQty);
    if (llQty == null) throw new NullPointerException("Missing required view with ID: llQty");
    ImageView ivQtyMinus = rootView.findViewById(R.id.ivQtyMinus);
    if (ivQtyMinus == null) throw new NullPointerException("Missing required view with ID: ivQtyMinus");
    TextView tvQty = rootView.findViewById(R.id.tvQty);
    if (tvQty == null) throw new NullPointerException("Missing required view with ID: tvQty");
    ImageView ivQtyPlus = rootView.findViewById(R.id.ivQtyPlus);
    if (ivQtyPlus == null) throw new NullPointerException("Missing required view with ID: ivQtyPlus");
    // Reached only after all twelve checks succeed. The root cast fails if the layout's top
    // element is not a LinearLayout.
    return new LayoutProductPriceBinding((LinearLayout) rootView, tvPrice, tvOldPrice, llDiscount, tvSave, grpCustomize, tvSizeCrust, ivArrow, btnAdd, llQty, ivQtyMinus, tvQty, ivQtyPlus);
  }
}
