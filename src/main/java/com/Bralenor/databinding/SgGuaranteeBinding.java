/*
 * Binds sg_guarantee, a FrameLayout root with a LottieAnimationView and a RecyclerView. bind finds
 * both by id and throws on the first one absent. The RecyclerView is handed out as found; no
 * adapter or layout manager is set here.
 */
package com.Bralenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.airbnb.lottie.LottieAnimationView;
import com.dominos.bd.R;

/** View binding of layout/sg_guarantee.xml, written by hand in the generated shape. */
public final class SgGuaranteeBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LottieAnimationView deliveryGurantee1;

  @NonNull
  public final RecyclerView rvPostOrderModules;

  private SgGuaranteeBinding(@NonNull FrameLayout rootView, @NonNull LottieAnimationView deliveryGurantee1, @NonNull RecyclerView rvPostOrderModules) {
    this.rootView = rootView;
    this.deliveryGurantee1 = deliveryGurantee1;
    this.rvPostOrderModules = rvPostOrderModules;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SgGuaranteeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SgGuaranteeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached with parent's layout params; the add below runs only when attachToParent
    // is true and then requires a non-null parent.
    View root = inflater.inflate(R.layout.sg_guarantee, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws when a view the binding names is missing from the layout. */
  @NonNull
  public static SgGuaranteeBinding bind(@NonNull View rootView) {
    // Checked before rv_post_order_modules, so when both are absent the message names
    // delivery_gurantee_1.
    LottieAnimationView deliveryGurantee1 = rootView.findViewById(R.id.delivery_gurantee_1);
    if (deliveryGurantee1 == null) throw new NullPointerException("Missing required view with ID: delivery_gurantee_1");
    RecyclerView rvPostOrderModules = rootView.findViewById(R.id.rv_post_order_modules);
    if (rvPostOrderModules == null) throw new NullPointerException("Missing required view with ID: rv_post_order_modules");
    // Throws ClassCastException if the root is not a FrameLayout, only after both lookups have
    // passed.
    return new SgGuaranteeBinding((FrameLayout) rootView, deliveryGurantee1, rvPostOrderModules);
  }
}
