/*
 * Binds the store-finding map screen: a toolbar with back controls and a search card, nested map
 * containers holding a fragment container, a current-location button and card, no-location panels,
 * a take-away store card, a confirm text and two included sub-layouts. inflate builds the view
 * tree and passes its root to bind. bind looks up all seventeen views under a root it takes to be
 * a FrameLayout, turns the two included layouts into their own binding objects, and hands
 * everything to the private constructor. The first absent view stops binding with a
 * NullPointerException naming its id.
 */
package com.Bralenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import com.Bralenor.customviews.TakeAwayStoreCard;
import com.dominos.bd.R;

/** View binding of layout/activity_find_store_map.xml (the store map), written by hand in the generated shape. */
public final class ActivityFindStoreMapBinding {
  /**
   * The view passed to bind, cast to FrameLayout; getRoot returns it, and every public field
   * refers to a view or included layout found beneath it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout rlRoot;

  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final LinearLayout searchCard;

  @NonNull
  public final FrameLayout mapMainContainer;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final FragmentContainerView mapFragmentContainer;

  /**
   * Declared as a plain View, so any view class under main_shadow_top satisfies the lookup.
   */
  @NonNull
  public final View mainShadowTop;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView fabCurrentLocation;

  @NonNull
  public final LinearLayout currentLocationCard;

  @NonNull
  public final LinearLayout noLocationContainer;

  @NonNull
  public final LinearLayout noLocationErrorMessageContainer;

  /**
   * Nested binding over the view with id confirm_location, built by that class's own bind with the
   * included view as its root.
   */
  @NonNull
  public final LayoutFindStoreConfirmLocationBinding confirmLocation;

  /**
   * Nested binding over the view with id form, built the same way as confirmLocation.
   */
  @NonNull
  public final LayoutFindStoreAddressFormBinding form;

  /**
   * A custom view class of this app; findViewById assigns its result straight to this type, so the
   * view with id take_away_card_layout must be that class or the assignment throws
   * ClassCastException.
   */
  @NonNull
  public final TakeAwayStoreCard takeAwayCardLayout;

  @NonNull
  public final TextView tvConfirmBtn;

  private ActivityFindStoreMapBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout rlRoot, @NonNull LinearLayout toolbar, @NonNull ImageView backBtn, @NonNull LinearLayout searchCard, @NonNull FrameLayout mapMainContainer, @NonNull FrameLayout mapContainer, @NonNull FragmentContainerView mapFragmentContainer, @NonNull View mainShadowTop, @NonNull ImageView ivBack, @NonNull ImageView fabCurrentLocation, @NonNull LinearLayout currentLocationCard, @NonNull LinearLayout noLocationContainer, @NonNull LinearLayout noLocationErrorMessageContainer, @NonNull LayoutFindStoreConfirmLocationBinding confirmLocation, @NonNull LayoutFindStoreAddressFormBinding form, @NonNull TakeAwayStoreCard takeAwayCardLayout, @NonNull TextView tvConfirmBtn) {
    this.rootView = rootView;
    this.rlRoot = rlRoot;
    this.toolbar = toolbar;
    this.backBtn = backBtn;
    this.searchCard = searchCard;
    this.mapMainContainer = mapMainContainer;
    this.mapContainer = mapContainer;
    this.mapFragmentContainer = mapFragmentContainer;
    this.mainShadowTop = mainShadowTop;
    this.ivBack = ivBack;
    this.fabCurrentLocation = fabCurrentLocation;
    this.currentLocationCard = currentLocationCard;
    this.noLocationContainer = noLocationContainer;
    this.noLocationErrorMessageContainer = noLocationErrorMessageContainer;
    this.confirmLocation = confirmLocation;
    this.form = form;
    this.takeAwayCardLayout = takeAwayCardLayout;
    this.tvConfirmBtn = tvConfirmBtn;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFindStoreMapBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFindStoreMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the call return the layout root, not parent, so
    // bind receives the right view; parent only supplies layout parameters. A true attachToParent
    // needs a non-null parent, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_find_store_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws when a view the binding names is missing from the layout. */
  @NonNull
  public static ActivityFindStoreMapBinding bind(@NonNull View rootView) {
    // Each lookup is followed at once by its null check, so binding stops at the first absent view
    // in this order. The messages carry the id names as literal text instead of resolving them
    // from resources, so renaming an id means changing both the R.id reference and its message.
    LinearLayout rlRoot = rootView.findViewById(R.id.rl_root);
    if (rlRoot == null) throw new NullPointerException("Missing required view with ID: rl_root");
    LinearLayout toolbar = rootView.findViewById(R.id.toolbar);
    if (toolbar == null) throw new NullPointerException("Missing required view with ID: toolbar");
    ImageView backBtn = rootView.findViewById(R.id.back_btn);
    if (backBtn == null) throw new NullPointerException("Missing required view with ID: back_btn");
    LinearLayout searchCard = rootView.findViewById(R.id.searchCard);
    if (searchCard == null) throw new NullPointerException("Missing required view with ID: searchCard");
    FrameLayout mapMainContainer = rootView.findViewById(R.id.map_main_container);
    if (mapMainContainer == null) throw new NullPointerException("Missing required view with ID: map_main_container");
    FrameLayout mapContainer = rootView.findViewById(R.id.map_container);
    if (mapContainer == null) throw new NullPointerException("Missing required view with ID: map_container");
    FragmentContainerView mapFragmentContainer = rootView.findViewById(R.id.map_fragment_container);
    if (mapFragmentContainer == null) throw new NullPointerException("Missing required view with ID: map_fragment_container");
    View mainShadowTop = rootView.findViewById(R.id.main_shadow_top);
    if (mainShadowTop == null) throw new NullPointerException("Missing required view with ID: main_shadow_top");
    ImageView ivBack = rootView.findViewById(R.id.ivBack);
    if (ivBack == null) throw new NullPointerException("Missing required view with ID: ivBack");
    ImageView fabCurrentLocation = rootView.findViewById(R.id.fab_current_location);
    if (fabCurrentLocation == null) throw new NullPointerException("Missing required view with ID: fab_current_location");
    LinearLayout currentLocationCard = rootView.findViewById(R.id.currentLocationCard);
    if (currentLocationCard == null) throw new NullPointerException("Missing required view with ID: currentLocationCard");
    LinearLayout noLocationContainer = rootView.findViewById(R.id.no_location_container);
    if (noLocationContainer == null) throw new NullPointerException("Missing required view with ID: no_location_container");
    LinearLayout noLocationErrorMessageContainer = rootView.findViewById(R.id.no_location_error_message_container);
    if (noLocationErrorMessageContainer == null) throw new NullPointerException("Missing required view with ID: no_location_error_message_container");
    // The included sub-layout is looked up as a plain View and passed as the root to its own
    // binding's bind, which does the lookups within it; any exception that call throws passes out
    // of this method unchanged.
    View confirmLocationView = rootView.findViewById(R.id.confirm_location);
    if (confirmLocationView == null) throw new NullPointerException("Missing required view with ID: confirm_location");
    LayoutFindStoreConfirmLocationBinding confirmLocation = LayoutFindStoreConfirmLocationBinding.bind(confirmLocationView);
    // Same pattern as confirm_location: the included form view is checked for null here, then
    // bound by its own class.
    View formView = rootView.findViewById(R.id.form);
    if (formView == null) throw new NullPointerException("Missing required view with ID: form");
    LayoutFindStoreAddressFormBinding form = LayoutFindStoreAddressFormBinding.bind(formView);
    TakeAwayStoreCard takeAwayCardLayout = rootView.findViewById(R.id.take_away_card_layout);
    if (takeAwayCardLayout == null) throw new NullPointerException("Missing required view with ID: take_away_card_layout");
    TextView tvConfirmBtn = rootView.findViewById(R.id.tv_confirm_btn);
    if (tvConfirmBtn == null) throw new NullPointerException("Missing required view with ID: tv_confirm_btn");
    // The cast assumes the layout root is a FrameLayout; a mismatch throws ClassCastException
    // rather than the missing-view error used above.
    return new ActivityFindStoreMapBinding((FrameLayout) rootView, rlRoot, toolbar, backBtn, searchCard, mapMainContainer, mapContainer, mapFragmentContainer, mainShadowTop, ivBack, fabCurrentLocation, currentLocationCard, noLocationContainer, noLocationErrorMessageContainer, confirmLocation, form, takeAwayCardLayout, tvConfirmBtn);
  }
}
