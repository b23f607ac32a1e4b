/*
 * Binds cart_loyalty: a LinearLayout root with an included section header, a CardView, eight
 * TextViews, a ConstraintLayout Group and a plain separator View. bind resolves the header through
 * CartSectionHeaderBinding.bind first, then looks up the other eleven views by ID from the root.
 * The first absent view throws, and no instance is made.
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
import androidx.constraintlayout.widget.Group;
import com.dominos.bd.R;

/** View binding of layout/cart_loyalty.xml, written by hand in the generated shape. */
public final class CartLoyaltyBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding built from the view with ID layout_header. Its own tv_title check runs inside
   * bind before the card is searched.
   */
  @NonNull
  public final CartSectionHeaderBinding layoutHeader;

  @NonNull
  public final CardView cvLoyalty;

  @NonNull
  public final TextView tvLoyaltyTitle;

  @NonNull
  public final TextView tvRewardMultiplier;

  @NonNull
  public final TextView tvLoyaltySubtitle;

  @NonNull
  public final TextView tvPoints;

  @NonNull
  public final TextView tvPointsInfo;

  @NonNull
  public final TextView btnEnroll;

  /**
   * A ConstraintLayout Group: setting its visibility applies to the views it references, so the
   * not-enrolled views can be shown or hidden as one unit. Which views it references is set in the
   * layout.
   */
  @NonNull
  public final Group grpNotEnrolled;

  /**
   * Typed as plain View, so a view of any class with ID separator2 satisfies bind.
   */
  @NonNull
  public final View separator2;

  @NonNull
  public final TextView tvLoyaltyInfo;

  @NonNull
  public final TextView btnAddItems;

  private CartLoyaltyBinding(@NonNull LinearLayout rootView, @NonNull CartSectionHeaderBinding layoutHeader, @NonNull CardView cvLoyalty, @NonNull TextView tvLoyaltyTitle, @NonNull TextView tvRewardMultiplier, @NonNull TextView tvLoyaltySubtitle, @NonNull TextView tvPoints, @NonNull TextView tvPointsInfo, @NonNull TextView btnEnroll, @NonNull Group grpNotEnrolled, @NonNull View separator2, @NonNull TextView tvLoyaltyInfo, @NonNull TextView btnAddItems) {
    this.rootView = rootView;
    this.layoutHeader = layoutHeader;
    this.cvLoyalty = cvLoyalty;
    this.tvLoyaltyTitle = tvLoyaltyTitle;
    this.tvRewardMultiplier = tvRewardMultiplier;
    this.tvLoyaltySubtitle = tvLoyaltySubtitle;
    this.tvPoints = tvPoints;
    this.tvPointsInfo = tvPointsInfo;
    this.btnEnroll = btnEnroll;
    this.grpNotEnrolled = grpNotEnrolled;
    this.separator2 = separator2;
    this.tvLoyaltyInfo = tvLoyaltyInfo;
    this.btnAddItems = btnAddItems;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CartLoyaltyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CartLoyaltyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cart_loyalty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws when a view the binding names is missing from the layout. */
  @NonNull
  public static CartLoyaltyBinding bind(@NonNull View rootView) {
    // The header is resolved and bound before any other lookup, so a fault inside it surfaces
    // first.
    View layoutHeaderView = rootView.findViewById(R.id.layout_header);
    if (layoutHeaderView == null) throw new NullPointerException("Missing required view with ID: layout_header");
    CartSectionHeaderBinding layoutHeader = CartSectionHeaderBinding.bind(layoutHeaderView);
    CardView cvLoyalty = rootView.findViewById(R.id.cv_loyalty);
    if (cvLoyalty == null) throw new NullPointerException("Missing required view with ID: cv_loyalty");
    TextView tvLoyaltyTitle = rootView.findViewById(R.id.tv_loyalty_title);
    if (tvLoyaltyTitle == null) throw new NullPointerException("Missing required view with ID: tv_loyalty_title");
    TextView tvRewardMultiplier = rootView.findViewById(R.id.tv_reward_multiplier);
    if (tvRewardMultiplier == null) throw new NullPointerException("Missing required view with ID: tv_reward_multiplier");
    TextView tvLoyaltySubtitle = rootView.findViewById(R.id.tv_loyalty_subtitle);
    if (tvLoyaltySubtitle == null) throw new NullPointerException("Missing required view with ID: tv_loyalty_subtitle");
    TextView tvPoints = rootView.findViewById(R.id.tv_points);
    if (tvPoints == null) throw new NullPointerException("Missing required view with ID: tv_points");
    TextView tvPointsInfo = rootView.findViewById(R.id.tv_points_info);
    if (tvPointsInfo == null) throw new NullPointerException("Missing required view with ID: tv_points_info");
    TextView btnEnroll = rootView.findViewById(R.id.btn_enroll);
    if (btnEnroll == null) throw new NullPointerException("Missing required view with ID: btn_enroll");
    // Group extends View, so findViewById finds it like any other child even though it draws
    // nothing itself.
    Group grpNotEnrolled = rootView.findViewById(R.id.grp_not_enrolled);
    if (grpNotEnrolled == null) throw new NullPointerException("Missing required view with ID: grp_not_enrolled");
    View separator2 = rootView.findViewById(R.id.separator2);
    if (separator2 == null) throw new NullPointerException("Missing required view with ID: separator2");
    TextView tvLoyaltyInfo = rootView.findViewById(R.id.tv_loyalty_info);
    if (tvLoyaltyInfo == null) throw new NullPointerException("Missing required view with ID: tv_loyalty_info");
    TextView btnAddItems = rootView.findViewById(R.id.btn_add_items);
    if (btnAddItems == null) throw new NullPointerException("Missing required view with ID: btn_add_items");
    // The arguments follow the constructor's parameter order. Nine of them are views with TextView
    // or View types, so a swap would compile and bind the wrong views.
    return new CartLoyaltyBinding((LinearLayout) rootView, layoutHeader, cvLoyalty, tvLoyaltyTitle, tvRewardMultiplier, tvLoyaltySubtitle, tvPoints, tvPointsInfo, btnEnroll, grpNotEnrolled, separator2, tvLoyaltyInfo, btnAddItems);
  }
}
