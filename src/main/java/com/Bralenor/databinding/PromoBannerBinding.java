/*
 * Binds promo_banner, whose CardView root contains a ConstraintLayout, two ImageViews and a
 * TextView. bind resolves those four by id and throws on the first one missing. inflate only
 * builds the tree, adds it to parent when asked, and calls bind.
 */
package com.Bralenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.dominos.bd.R;

/** View binding of layout/promo_banner.xml, written by hand in the generated shape. */
public final class PromoBannerBinding {
  /**
   * Typed CardView because bind casts the root to it; a layout whose top element is another type
   * fails at that cast.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout clBannerContent;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView ivNav;

  private PromoBannerBinding(@NonNull CardView rootView, @NonNull ConstraintLayout clBannerContent, @NonNull ImageView ivIcon, @NonNull TextView tvTitle, @NonNull ImageView ivNav) {
    this.rootView = rootView;
    this.clBannerContent = clBannerContent;
    this.ivIcon = ivIcon;
    this.tvTitle = tvTitle;
    this.ivNav = ivNav;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PromoBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromoBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout params only; with attachToParent true it must be non-null, since
    // addView is called on it directly.
    View root = inflater.inflate(R.layout.promo_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws when a view the binding names is missing from the layout. */
  @NonNull
  public static PromoBannerBinding bind(@NonNull View rootView) {
    // findViewById searches the whole tree from the root, so ivIcon, tvTitle and ivNav are found
    // whether or not they sit inside cl_banner_content.
    ConstraintLayout clBannerContent = rootView.findViewById(R.id.cl_banner_content);
    if (clBannerContent == null) throw new NullPointerException("Missing required view with ID: cl_banner_content");
    ImageView ivIcon = rootView.findViewById(R.id.iv_icon);
    if (ivIcon == null) throw new NullPointerException("Missing required view with ID: iv_icon");
    TextView tvTitle = rootView.findViewById(R.id.tv_title);
    if (tvTitle == null) throw new NullPointerException("Missing required view with ID: tv_title");
    ImageView ivNav = rootView.findViewById(R.id.iv_nav);
    if (ivNav == null) throw new NullPointerException("Missing required view with ID: iv_nav");
    // The CardView cast runs only after all four lookups succeed, so a missing view is reported
    // ahead of a wrong root type.
    return new PromoBannerBinding((CardView) rootView, clBannerContent, ivIcon, tvTitle, ivNav);
  }
}
