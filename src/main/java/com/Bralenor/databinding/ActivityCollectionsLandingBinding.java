/*
 * Holds typed references to the views of the collections landing layout so callers reach them
 * without repeated lookups. inflate builds the layout and hands its root to bind. bind finds each
 * view by id, stops at the first one absent, wraps the toolbarLayout and layoutCollectionsData
 * includes in their own binding classes, and passes everything to the private constructor. Every
 * field is final and set once, so one binding mirrors exactly one inflated tree; inflating the
 * layout again needs a new binding.
 */
package com.Bralenor.databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import com.Bralenor.customviews.ShimmerLayout;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dominos.bd.R;

/** View binding of layout/activity_collections_landing.xml, written by hand in the generated shape. */
public final class ActivityCollectionsLandingBinding {
  /**
   * Top of the inflated tree. bind casts the view it receives to FrameLayout, so the layout's root
   * element has to be a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Screen-level shimmer, a separate view from shimmerDealOfferSubTitle and shimmerCartPrice
   * further down.
   */
  @NonNull
  public final ShimmerLayout shimmerLayout;

  @NonNull
  public final LinearLayout coordinateLayout;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final FrameLayout ivBannerContainer;

  @NonNull
  public final ImageView ivBannerImage;

  /**
   * A nested binding rather than a view. Its own bind resolves the views inside the toolbar
   * layout, and those checks run as part of this class's bind.
   */
  @NonNull
  public final LayoutCollectionsToolbarBinding toolbarLayout;

  @NonNull
  public final LinearLayout layoutFiler;

  @NonNull
  public final TextView vegFilterButton;

  @NonNull
  public final TextView nonVegFilterButton;

  @NonNull
  public final LinearLayout layoutEmptyCollections;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * Second nested binding, resolved the same way as toolbarLayout from the view with id
   * layoutCollectionsData.
   */
  @NonNull
  public final LayoutCollectionsDataBinding layoutCollectionsData;

  @NonNull
  public final LinearLayout dealOfferLayout;

  @NonNull
  public final ImageView ivDealOffer;

  @NonNull
  public final LottieAnimationView lottieAnimation;

  @NonNull
  public final TextView tvDealOfferTitle;

  @NonNull
  public final TextView tvDealOfferSubTitle;

  @NonNull
  public final ShimmerLayout shimmerDealOfferSubTitle;

  @NonNull
  public final LinearLayout codeAppliedLayout;

  @NonNull
  public final TextView nudgeText;

  @NonNull
  public final LinearLayout cartBtnOuter;

  @NonNull
  public final TextView cartCountText;

  @NonNull
  public final TextView itemsCountText;

  @NonNull
  public final TextView cartPriceText;

  @NonNull
  public final TextView cartTaxesText;

  @NonNull
  public final ShimmerLayout shimmerCartPrice;

  /**
   * Only bind calls this. It stores each reference as given and checks nothing, because bind has
   * already rejected every missing view.
   */
  private ActivityCollectionsLandingBinding(@NonNull FrameLayout rootView, @NonNull ShimmerLayout shimmerLayout, @NonNull LinearLayout coordinateLayout, @NonNull AppBarLayout appBarLayout, @NonNull FrameLayout ivBannerContainer, @NonNull ImageView ivBannerImage, @NonNull LayoutCollectionsToolbarBinding toolbarLayout, @NonNull LinearLayout layoutFiler, @NonNull TextView vegFilterButton, @NonNull TextView nonVegFilterButton, @NonNull LinearLayout layoutEmptyCollections, @NonNull NestedScrollView nestedScrollView, @NonNull LayoutCollectionsDataBinding layoutCollectionsData, @NonNull LinearLayout dealOfferLayout, @NonNull ImageView ivDealOffer, @NonNull LottieAnimationView lottieAnimation, @NonNull TextView tvDealOfferTitle, @NonNull TextView tvDealOfferSubTitle, @NonNull ShimmerLayout shimmerDealOfferSubTitle, @NonNull LinearLayout codeAppliedLayout, @NonNull TextView nudgeText, @NonNull LinearLayout cartBtnOuter, @NonNull TextView cartCountText, @NonNull TextView itemsCountText, @NonNull TextView cartPriceText, @NonNull TextView cartTaxesText, @NonNull ShimmerLayout shimmerCartPrice) {
    this.rootView = rootView;
    this.shimmerLayout = shimmerLayout;
    this.coordinateLayout = coordinateLayout;
    this.appBarLayout = appBarLayout;
    this.ivBannerContainer = ivBannerContainer;
    this.ivBannerImage = ivBannerImage;
    this.toolbarLayout = toolbarLayout;
    this.layoutFiler = layoutFiler;
    this.vegFilterButton = vegFilterButton;
    this.nonVegFilterButton = nonVegFilterButton;
    this.layoutEmptyCollections = layoutEmptyCollections;
    this.nestedScrollView = nestedScrollView;
    this.layoutCollectionsData = layoutCollectionsData;
    this.dealOfferLayout = dealOfferLayout;
    this.ivDealOffer = ivDealOffer;
    this.lottieAnimation = lottieAnimation;
    this.tvDealOfferTitle = tvDealOfferTitle;
    this.tvDealOfferSubTitle = tvDealOfferSubTitle;
    this.shimmerDealOfferSubTitle = shimmerDealOfferSubTitle;
    this.codeAppliedLayout = codeAppliedLayout;
    this.nudgeText = nudgeText;
    this.cartBtnOuter = cartBtnOuter;
    this.cartCountText = cartCountText;
    this.itemsCountText = itemsCountText;
    this.cartPriceText = cartPriceText;
    this.cartTaxesText = cartTaxesText;
    this.shimmerCartPrice = shimmerCartPrice;
  }

  /**
   * Returns the same FrameLayout that bind received, the top view to attach or display.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCollectionsLandingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCollectionsLandingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed with attachToRoot false, so when it is non-null the root gets
    // layout params of the parent's type. Adding the root to the parent happens next, and only on
    // request.
    View root = inflater.inflate(R.layout.activity_collections_landing, parent, false);
    if (attachToParent) {
      // parent is marked @Nullable, but it must be non-null when attachToParent is true, or
      // addView throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws when a view the binding names is missing from the layout. */
  @NonNull
  public static ActivityCollectionsLandingBinding bind(@NonNull View rootView) {
    // Checks run in field order, so the exception names the first absent id. For example, a layout
    // lacking both appBarLayout and nudgeText reports appBarLayout.
    ShimmerLayout shimmerLayout = rootView.findViewById(R.id.shimmerLayout);
    if (shimmerLayout == null) throw new NullPointerException("Missing required view with ID: shimmerLayout");
    LinearLayout coordinateLayout = rootView.findViewById(R.id.coordinateLayout);
    if (coordinateLayout == null) throw new NullPointerException("Missing required view with ID: coordinateLayout");
    AppBarLayout appBarLayout = rootView.findViewById(R.id.appBarLayout);
    if (appBarLayout == null) throw new NullPointerException("Missing required view with ID: appBarLayout");
    FrameLayout ivBannerContainer = rootView.findViewById(R.id.ivBannerContainer);
    if (ivBannerContainer == null) throw new NullPointerException("Missing required view with ID: ivBannerContainer");
    ImageView ivBannerImage = rootView.findViewById(R.id.ivBannerImage);
    if (ivBannerImage == null) throw new NullPointerException("Missing required view with ID: ivBannerImage");
    // The include is looked up as a plain View because its binding class does its own typed
    // lookups inside it; this check only proves a view with this id exists.
    View toolbarLayoutView = rootView.findViewById(R.id.toolbarLayout);
    if (toolbarLayoutView == null) throw new NullPointerException("Missing required view with ID: toolbarLayout");
    // This nested bind can throw for a view missing inside the toolbar layout, before any of the
    // checks below it have run.
    LayoutCollectionsToolbarBinding toolbarLayout = LayoutCollectionsToolbarBinding.bind(toolbarLayoutView);
    LinearLayout layoutFiler = rootView.findViewById(R.id.layoutFiler);
    if (layoutFiler == null) throw new NullPointerException("Missing required view with ID: layoutFiler");
    TextView vegFilterButton = rootView.findViewById(R.id.vegFilterButton);
    if (vegFilterButton == null) throw new NullPointerException("Missing required view with ID: vegFilterButton");
    TextView nonVegFilterButton = rootView.findViewById(R.id.nonVegFilterButton);
    if (nonVegFilterButton == null) throw new NullPointerException("Missing required view with ID: nonVegFilterButton");
    LinearLayout layoutEmptyCollections = rootView.findViewById(R.id.layoutEmptyCollections);
    if (layoutEmptyCollections == null) throw new NullPointerException("Missing required view with ID: layoutEmptyCollections");
    NestedScrollView nestedScrollView = rootView.findViewById(R.id.nestedScrollView);
    if (nestedScrollView == null) throw new NullPointerException("Missing required view with ID: nestedScrollView");
    View layoutCollectionsDataView = rootView.findViewById(R.id.layoutCollectionsData);
    if (layoutCollectionsDataView == null) throw new NullPointerException("Missing required view with ID: layoutCollectionsData");
    // As with the toolbar, a view missing inside this include makes
    // LayoutCollectionsDataBinding.bind throw here, ahead of the deal offer and cart checks.
    LayoutCollectionsDataBinding layoutCollectionsData = LayoutCollectionsDataBinding.bind(layoutCollectionsDataView);
    LinearLayout dealOfferLayout = rootView.findViewById(R.id.dealOfferLayout);
    if (dealOfferLayout == null) throw new NullPointerException("Missing required view with ID: dealOfferLayout");
    ImageView ivDealOffer = rootView.findViewById(R.id.ivDealOffer);
    if (ivDealOffer == null) throw new NullPointerException("Missing required view with ID: ivDealOffer");
    // Found like any other view; nothing here starts or configures its animation.
    LottieAnimationView lottieAnimation = rootView.findViewById(R.id.lottieAnimation);
    if (lottieAnimation == null) throw new NullPointerException("Missing required view with ID: lottieAnimation");
    TextView tvDealOfferTitle = rootView.findViewById(R.id.tvDealOfferTitle);
    if (tvDealOfferTitle == null) throw new NullPointerException("Missing required view with ID: tvDealOfferTitle");
    TextView tvDealOfferSubTitle = rootView.findViewById(R.id.tvDealOfferSubTitle);
    if (tvDealOfferSubTitle == null) throw new NullPointerException("Missing required view with ID: tvDealOfferSubTitle");
    ShimmerLayout shimmerDealOfferSubTitle = rootView.findViewById(R.id.shimmerDealOfferSubTitle);
    if (shimmerDealOfferSubTitle == null) throw new NullPointerException("Missing required view with ID: shimmerDealOfferSubTitle");
    LinearLayout codeAppliedLayout = rootView.findViewById(R.id.codeAppliedLayout);
    if (codeAppliedLayout == null) throw new NullPointerException("Missing required view with ID: codeAppliedLayout");
    TextView nudgeText = rootView.findViewById(R.id.nudgeText);
    if (nudgeText == null) throw new NullPointerException("Missing required view with ID: nudgeText");
    LinearLayout cartBtnOuter = rootView.findViewById(R.id.cartBtnOuter);
    if (cartBtnOuter == null) throw new NullPointerException("Missing required view with ID: cartBtnOuter");
    TextView cartCountText = rootView.findViewById(R.id.cartCountText);
    if (cartCountText == null) throw new NullPointerException("Missing required view with ID: cartCountText");
    TextView itemsCountText = rootView.findViewById(R.id.itemsCountText);
    if (itemsCountText == null) throw new NullPointerException("Missing required view with ID: itemsCountText");
    TextView cartPriceText = rootView.findViewById(R.id.cartPriceText);
    if (cartPriceText == null) throw new NullPointerException("Missing required view with ID: cartPriceText");
    TextView cartTaxesText = rootView.findViewById(R.id.cartTaxesText);
    if (cartTaxesText == null) throw new NullPointerException("Missing required view with ID: cartTaxesText");
    ShimmerLayout shimmerCartPrice = rootView.findViewById(R.id.shimmerCartPrice);
    if (shimmerCartPrice == null) throw new NullPointerException("Missing required view with ID: shimmerCartPrice");
    // The cast throws ClassCastException if the root is not a FrameLayout. References pass in
    // constructor-parameter order, so a new view needs a field, a constructor parameter and an
    // argument here, all in the same position.
    return new ActivityCollectionsLandingBinding((FrameLayout) rootView, shimmerLayout, coordinateLayout, appBarLayout, ivBannerContainer, ivBannerImage, toolbarLayout, layoutFiler, vegFilterButton, nonVegFilterButton, layoutEmptyCollections, nestedScrollView, layoutCollectionsData, dealOfferLayout, ivDealOffer, lottieAnimation, tvDealOfferTitle, tvDealOfferSubTitle, shimmerDealOfferSubTitle, codeAppliedLayout, nudgeText, cartBtnOuter, cartCountText, itemsCountText, cartPriceText, cartTaxesText, shimmerCartPrice);
  }
}
