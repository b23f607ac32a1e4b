/*
 * Binds cart_wallet: a LinearLayout root with an included module header wrapped by
 * ModuleHeaderBinding, a ConstraintLayout, two ImageViews and four TextViews. bind first finds and
 * binds the header, then finds the other seven views by ID from the root. The first missing view
 * throws, and no instance is made.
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

/** View binding of layout/cart_wallet.xml, written by hand in the generated shape. */
public final class CartWalletBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ModuleHeaderBinding moduleHeader;

  @NonNull
  public final ConstraintLayout clWallet;

  @NonNull
  public final ImageView ivLeftIcon;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvPayTitle;

  @NonNull
  public final TextView tvExpiryMsg;

  /**
   * An ImageView, not a CheckBox, so it keeps no checked state of its own.
   */
  @NonNull
  public final ImageView ivCheckbox;

  private CartWalletBinding(@NonNull LinearLayout rootView, @NonNull ModuleHeaderBinding moduleHeader, @NonNull ConstraintLayout clWallet, @NonNull ImageView ivLeftIcon, @NonNull TextView tvTitle, @NonNull TextView tvSubTitle, @NonNull TextView tvPayTitle, @NonNull TextView tvExpiryMsg, @NonNull ImageView ivCheckbox) {
    this.rootView = rootView;
    this.moduleHeader = moduleHeader;
    this.clWallet = clWallet;
    this.ivLeftIcon = ivLeftIcon;
    this.tvTitle = tvTitle;
    this.tvSubTitle = tvSubTitle;
    this.tvPayTitle = tvPayTitle;
    this.tvExpiryMsg = tvExpiryMsg;
    this.ivCheckbox = ivCheckbox;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CartWalletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CartWalletBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cart_wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws when a view the binding names is missing from the layout. */
  @NonNull
  public static CartWalletBinding bind(@NonNull View rootView) {
    // The header is bound, with its own checks, before any other view here is searched.
    View moduleHeaderView = rootView.findViewById(R.id.module_header);
    if (moduleHeaderView == null) throw new NullPointerException("Missing required view with ID: module_header");
    ModuleHeaderBinding moduleHeader = ModuleHeaderBinding.bind(moduleHeaderView);
    ConstraintLayout clWallet = rootView.findViewById(R.id.cl_wallet);
    if (clWallet == null) throw new NullPointerException("Missing required view with ID: cl_wallet");
    ImageView ivLeftIcon = rootView.findViewById(R.id.iv_left_icon);
    if (ivLeftIcon == null) throw new NullPointerException("Missing required view with ID: iv_left_icon");
    // Looked up from the root, so the search also covers the included header's subtree. The first
    // tv_title in traversal order is the one bound.
    TextView tvTitle = rootView.findViewById(R.id.tv_title);
    if (tvTitle == null) throw new NullPointerException("Missing required view with ID: tv_title");
    TextView tvSubTitle = rootView.findViewById(R.id.tv_sub_title);
    if (tvSubTitle == null) throw new NullPointerException("Missing required view with ID: tv_sub_title");
    TextView tvPayTitle = rootView.findViewById(R.id.tv_pay_title);
    if (tvPayTitle == null) throw new NullPointerException("Missing required view with ID: tv_pay_title");
    TextView tvExpiryMsg = rootView.findViewById(R.id.tv_expiry_msg);
    if (tvExpiryMsg == null) throw new NullPointerException("Missing required view with ID: tv_expiry_msg");
    ImageView ivCheckbox = rootView.findViewById(R.id.iv_checkbox);
    if (ivCheckbox == null) throw new NullPointerException("Missing required view with ID: iv_checkbox");
    // The arguments follow the constructor's parameter order. Same-typed neighbours, such as the
    // four TextViews, would compile if swapped and bind the wrong views.
    return new CartWalletBinding((LinearLayout) rootView, moduleHeader, clWallet, ivLeftIcon, tvTitle, tvSubTitle, tvPayTitle, tvExpiryMsg, ivCheckbox);
  }
}
