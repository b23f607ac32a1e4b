/*
 * Binds sg_one_click_widget, a LinearLayout root with one ImageView and five TextViews. bind
 * resolves them by id in a fixed order, and the first one absent raises NullPointerException.
 * inflate either leaves the tree detached or adds it to the given parent, and in both cases passes
 * the finished tree through bind.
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

/** View binding of layout/sg_one_click_widget.xml, written by hand in the generated shape. */
public final class SgOneClickWidgetBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView though the id names a button. findViewById's result is cast to TextView at
   * assignment in bind, so the layout element must be a TextView or a subclass, or
   * ClassCastException is thrown.
   */
  @NonNull
  public final TextView buttonClaimSg;

  @NonNull
  public final ImageView ivGuaranteeBanner;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvSgTitle;

  @NonNull
  public final TextView tvSgValidity;

  @NonNull
  public final TextView tvSgValidityTill;

  /**
   * Private, so every instance has passed bind's six non-null checks.
   */
  private SgOneClickWidgetBinding(@NonNull LinearLayout rootView, @NonNull TextView buttonClaimSg, @NonNull ImageView ivGuaranteeBanner, @NonNull TextView title, @NonNull TextView tvSgTitle, @NonNull TextView tvSgValidity, @NonNull TextView tvSgValidityTill) {
    this.rootView = rootView;
    this.buttonClaimSg = buttonClaimSg;
    this.ivGuaranteeBanner = ivGuaranteeBanner;
    this.title = title;
    this.tvSgTitle = tvSgTitle;
    this.tvSgValidity = tvSgValidity;
    this.tvSgValidityTill = tvSgValidityTill;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SgOneClickWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means LayoutInflater builds no layout params for the root, so its layout_
    // attributes are not applied until a container supplies params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SgOneClickWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params only; it is added to just when attachToParent is true, which then
    // needs parent non-null.
    View root = inflater.inflate(R.layout.sg_one_click_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws when a view the binding names is missing from the layout. */
  @NonNull
  public static SgOneClickWidgetBinding bind(@NonNull View rootView) {
    TextView buttonClaimSg = rootView.findViewById(R.id.button_claim_sg);
    if (buttonClaimSg == null) throw new NullPointerException("Missing required view with ID: button_claim_sg");
    ImageView ivGuaranteeBanner = rootView.findViewById(R.id.iv_guarantee_banner);
    if (ivGuaranteeBanner == null) throw new NullPointerException("Missing required view with ID: iv_guarantee_banner");
    // The same title id is looked up by OrderStatusWidgetBinding. Each bind searches only the tree
    // it is given, so the two layouts stay separate.
    TextView title = rootView.findViewById(R.id.title);
    if (title == null) throw new NullPointerException("Missing required view with ID: title");
    TextView tvSgTitle = rootView.findViewById(R.id.tv_sg_title);
    if (tvSgTitle == null) throw new NullPointerException("Missing required view with ID: tv_sg_title");
    TextView tvSgValidity = rootView.findViewById(R.id.tv_sg_validity);
    if (tvSgValidity == null) throw new NullPointerException("Missing required view with ID: tv_sg_validity");
    TextView tvSgValidityTill = rootView.findViewById(R.id.tv_sg_validity_till);
    if (tvSgValidityTill == null) throw new NullPointerException("Missing required view with ID: tv_sg_validity_till");
    // The root cast to LinearLayout runs after all six lookups, so a missing view is reported
    // ahead of a wrong root type.
    return new SgOneClickWidgetBinding((LinearLayout) rootView, buttonClaimSg, ivGuaranteeBanner, title, tvSgTitle, tvSgValidity, tvSgValidityTill);
  }
}
