/*
 * Binds redeem_your_pizza: a LinearLayout root, a module_header subtree wrapped by
 * ModuleHeaderBinding, a CardView and three TextViews. bind resolves them in order and hands the
 * header subtree to ModuleHeaderBinding.bind before the other lookups. It throws on the first view
 * not found.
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
import com.dominos.bd.R;

/** View binding of layout/redeem_your_pizza.xml, written by hand in the generated shape. */
public final class RedeemYourPizzaBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding rather than a view; what it exposes is defined by ModuleHeaderBinding.
   */
  @NonNull
  public final ModuleHeaderBinding moduleHeader;

  @NonNull
  public final CardView reedeemCardview;

  @NonNull
  public final TextView tvRedeemYourPizza;

  @NonNull
  public final TextView pizzaCount;

  @NonNull
  public final TextView tvSelect;

  private RedeemYourPizzaBinding(@NonNull LinearLayout rootView, @NonNull ModuleHeaderBinding moduleHeader, @NonNull CardView reedeemCardview, @NonNull TextView tvRedeemYourPizza, @NonNull TextView pizzaCount, @NonNull TextView tvSelect) {
    this.rootView = rootView;
    this.moduleHeader = moduleHeader;
    this.reedeemCardview = reedeemCardview;
    this.tvRedeemYourPizza = tvRedeemYourPizza;
    this.pizzaCount = pizzaCount;
    this.tvSelect = tvSelect;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RedeemYourPizzaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RedeemYourPizzaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation; the add happens next when
    // attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.redeem_your_pizza, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws when a view the binding names is missing from the layout. */
  @NonNull
  public static RedeemYourPizzaBinding bind(@NonNull View rootView) {
    // Found as a plain View and passed on, so its concrete type and inner views are checked by
    // ModuleHeaderBinding.bind, not here. Anything that call throws escapes before
    // reedeem_cardview is looked up.
    View moduleHeaderView = rootView.findViewById(R.id.module_header);
    if (moduleHeaderView == null) throw new NullPointerException("Missing required view with ID: module_header");
    ModuleHeaderBinding moduleHeader = ModuleHeaderBinding.bind(moduleHeaderView);
    CardView reedeemCardview = rootView.findViewById(R.id.reedeem_cardview);
    if (reedeemCardview == null) throw new NullPointerException("Missing required view with ID: reedeem_cardview");
    TextView tvRedeemYourPizza = rootView.findViewById(R.id.tv_redeem_your_pizza);
    if (tvRedeemYourPizza == null) throw new NullPointerException("Missing required view with ID: tv_redeem_your_pizza");
    TextView pizzaCount = rootView.findViewById(R.id.pizza_count);
    if (pizzaCount == null) throw new NullPointerException("Missing required view with ID: pizza_count");
    // The tv_select id is also looked up by OrderFeedbackItemBinding. Each binding searches only
    // its own tree, so the two never cross.
    TextView tvSelect = rootView.findViewById(R.id.tv_select);
    if (tvSelect == null) throw new NullPointerException("Missing required view with ID: tv_select");
    // Cast to LinearLayout only after every lookup, including the nested header bind, has
    // succeeded.
    return new RedeemYourPizzaBinding((LinearLayout) rootView, moduleHeader, reedeemCardview, tvRedeemYourPizza, pizzaCount, tvSelect);
  }
}
