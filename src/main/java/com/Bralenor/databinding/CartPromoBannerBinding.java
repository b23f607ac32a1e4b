/*
 * Binds cart_promo_banner: a LinearLayout root holding two included layouts, each wrapped by its
 * own binding, ModuleHeaderBinding for module_header and PromoBannerBinding for promo_banner. bind
 * finds each include, checks it and delegates to that binding's bind, so each nested binding's
 * checks run in between.
 */
package com.Bralenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dominos.bd.R;

/** View binding of layout/cart_promo_banner.xml, written by hand in the generated shape. */
public final class CartPromoBannerBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ModuleHeaderBinding moduleHeader;

  @NonNull
  public final PromoBannerBinding promoBanner;

  private CartPromoBannerBinding(@NonNull LinearLayout rootView, @NonNull ModuleHeaderBinding moduleHeader, @NonNull PromoBannerBinding promoBanner) {
    this.rootView = rootView;
    this.moduleHeader = moduleHeader;
    this.promoBanner = promoBanner;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CartPromoBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CartPromoBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cart_promo_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws when a view the binding names is missing from the layout. */
  @NonNull
  public static CartPromoBannerBinding bind(@NonNull View rootView) {
    // The header is bound completely, including its own lookups, before promo_banner is searched,
    // so a fault in the header surfaces first.
    View moduleHeaderView = rootView.findViewById(R.id.module_header);
    if (moduleHeaderView == null) throw new NullPointerException("Missing required view with ID: module_header");
    ModuleHeaderBinding moduleHeader = ModuleHeaderBinding.bind(moduleHeaderView);
    View promoBannerView = rootView.findViewById(R.id.promo_banner);
    if (promoBannerView == null) throw new NullPointerException("Missing required view with ID: promo_banner");
    PromoBannerBinding promoBanner = PromoBannerBinding.bind(promoBannerView);
    // Cast to LinearLayout; a root of another class throws ClassCastException.
    return new CartPromoBannerBinding((LinearLayout) rootView, moduleHeader, promoBanner);
  }
}
