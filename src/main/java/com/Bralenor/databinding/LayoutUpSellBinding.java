/*
 * Binds the up-sell layout: a LinearLayout root holding a header LinearLayout, a RecyclerView and
 * a shadow view. inflate funnels into bind, and bind verifies that all three children exist before
 * building the instance, throwing on the first one that is absent.
 */
package com.Bralenor.databinding;

import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dominos.bd.R;

/** View binding of layout/layout_up_sell.xml, written by hand in the generated shape. */
public final class LayoutUpSellBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llUpSellHeader;

  @NonNull
  public final RecyclerView rvUpSell;

  /**
   * Typed only as View, so whatever widget class carries this id is accepted. No narrowing cast
   * can fail for it.
   */
  @NonNull
  public final View shadowView;

  private LayoutUpSellBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llUpSellHeader, @NonNull RecyclerView rvUpSell, @NonNull View shadowView) {
    this.rootView = rootView;
    this.llUpSellHeader = llUpSellHeader;
    this.rvUpSell = rvUpSell;
    this.shadowView = shadowView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUpSellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutUpSellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params, because attachToRoot is false. The
    // addView below performs the attach, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_up_sell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws when a view the binding names is missing from the layout. */
  @NonNull
  public static LayoutUpSellBinding bind(@NonNull View rootView) {
    // Checked first, so a layout missing both the header and the list reports llUpSellHeader.
    LinearLayout llUpSellHeader = rootView.findViewById(R.id.llUpSellHeader);
    if (llUpSellHeader == null) throw new NullPointerException("Missing required view with ID: llUpSellHeader");
    RecyclerView rvUpSell = rootView.findViewById(R.id.rvUpSell);
    if (rvUpSell == null) throw new NullPointerException("Missing required view with ID: rvUpSell");
    View shadowView = rootView.findViewById(R.id.shadowView);
    if (shadowView == null) throw new NullPointerException("Missing required view with ID: shadowView");
    // The root cast requires a LinearLayout top element; otherwise a ClassCastException is thrown
    // here.
    return new LayoutUpSellBinding((LinearLayout) rootView, llUpSellHeader, rvUpSell, shadowView);
  }
}
