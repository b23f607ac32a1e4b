/*
 * Fills HomeActivity's view fields from a view tree and sends clicks on chosen views to its
 * onViewClicked, then undoes both in unbind. The constructor looks up each id under the root. A
 * required lookup throws from ButterKnife's Utils when the id is absent or has another type, while
 * an optional one leaves the field null. Each view given a listener is recorded in clickViews,
 * which unbind walks to take the listeners off. One binding is built per activity and unbound
 * once, and a second unbind throws.
 */
package com.Bralenor.activity.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.Bralenor.customviews.navigation.CustomBottomNav;
import com.airbnb.lottie.LottieAnimationView;
import com.dominos.bd.R;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * ButterKnife binding of HomeActivity, written in the generated shape: its @BindView fields, and
 * the views whose clicks go to onViewClicked (the ids its switch handles).
 */
public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, and that null is what marks the bindings as
   * cleared.
   */
  private HomeActivity target;

  /**
   * Every view that bindClick gave a listener, in binding order, so unbind can remove the same
   * listeners; a view that was not found is never added.
   */
  private final List<View> clickViews = new ArrayList<>();

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set,
    // or the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any given root; every lookup below searches only under source.
   */
  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    // Holds each view that needs a click, with or without a field, between its lookup and
    // bindClick.
    View view;
    // The description string ends up in the exception ButterKnife throws when this id is missing,
    // naming the field to look for in the layout.
    target.rlPizzaPalPoints = Utils.findRequiredViewAsType(source, R.id.rlPizzaPalPoints, "field 'rlPizzaPalPoints'", RelativeLayout.class);
    target.rlPOTPPoints = Utils.findRequiredViewAsType(source, R.id.rlPointsPOTP, "field 'rlPOTPPoints'", RelativeLayout.class);
    target.lottiePizzaRwddAnim = Utils.findRequiredViewAsType(source, R.id.lottie_pizza_rwd_anim, "field 'lottiePizzaRwddAnim'", LottieAnimationView.class);
    target.pizzaCheeseRwdTextView = Utils.findRequiredViewAsType(source, R.id.pizzacheeserwdtxtview, "field 'pizzaCheeseRwdTextView'", TextView.class);
    target.mPotpPizzaCount = Utils.findRequiredViewAsType(source, R.id.mPotpPizzaCount, "field 'mPotpPizzaCount'", CustomTextView.class);
    target.mPizzaImageEmpty = Utils.findRequiredViewAsType(source, R.id.pizza_empty_image, "field 'mPizzaImageEmpty'", ImageView.class);
    target.mPizzaPalCount = Utils.findRequiredViewAsType(source, R.id.mPizzaPalCount, "field 'mPizzaPalCount'", CustomTextView.class);
    target.mMainView = Utils.findRequiredViewAsType(source, R.id.mainView, "field 'mMainView'", RelativeLayout.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.addressLL = Utils.findRequiredViewAsType(source, R.id.addressLL, "field 'addressLL'", LinearLayout.class);
    target.rlLanguageMenu = Utils.findRequiredViewAsType(source, R.id.rlLanguage, "field 'rlLanguageMenu'", RelativeLayout.class);
    target.imgLanguageMenu = Utils.findRequiredViewAsType(source, R.id.imgLanguage, "field 'imgLanguageMenu'", ImageView.class);
    target.addressTag = Utils.findRequiredViewAsType(source, R.id.addressTag, "field 'addressTag'", TextView.class);
    // left, right, mToolbar, cartbtn and containerLayout are optional: a layout without these ids
    // leaves them null, so HomeActivity has to check them before use.
    target.left = Utils.findOptionalViewAsType(source, R.id.left, "field 'left'", ImageView.class);
    target.right = Utils.findOptionalViewAsType(source, R.id.right, "field 'right'", ImageView.class);
    target.mToolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.change_ll = Utils.findRequiredViewAsType(source, R.id.change_ll, "field 'change_ll'", LinearLayout.class);
    target.cartbtn = Utils.findOptionalViewAsType(source, R.id.cartbtn, "field 'cartbtn'", FrameLayout.class);
    // This field comes from right_arrow, while the click for track_order_button is bound
    // separately below; the two ids are looked up independently.
    target.trackOrderButton = Utils.findRequiredViewAsType(source, R.id.right_arrow, "field 'trackOrderButton'", TextView.class);
    target.bottomNavShadow = Utils.findRequiredViewAsType(source, R.id.cardViewOfferAtCarousle, "field 'bottomNavShadow'", View.class);
    target.bottomNavBorder = Utils.findRequiredViewAsType(source, R.id.view12, "field 'bottomNavBorder'", View.class);
    target.bottomNavHolder = Utils.findRequiredViewAsType(source, R.id.bottomNavHolder, "field 'bottomNavHolder'", LinearLayout.class);
    target.customBottomNav = Utils.findRequiredViewAsType(source, R.id.customBottomNav, "field 'customBottomNav'", CustomBottomNav.class);
    target.orderDetails = Utils.findRequiredViewAsType(source, R.id.orderDeliveredText, "field 'orderDetails'", CustomTextView.class);
    target.delivereredText = Utils.findRequiredViewAsType(source, R.id.delivereredText, "field 'delivereredText'", TextView.class);
    target.notDeliveredBtn = Utils.findRequiredViewAsType(source, R.id.notDeliveredBtn, "field 'notDeliveredBtn'", TextView.class);
    // ok_btn is looked up once and used twice: it is cast into its field and then given the click,
    // so the field and the clickable view are the same object.
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'ok_btn' and method 'onViewClicked'");
    target.ok_btn = Utils.castView(view, R.id.ok_btn, "field 'ok_btn'", TextView.class);
    bindClick(target, view);
    target.blockingHomeContent = Utils.findRequiredViewAsType(source, R.id.blockingHomeContent, "field 'blockingHomeContent'", FrameLayout.class);
    target.blockingHeader = Utils.findRequiredViewAsType(source, R.id.blockingHeader, "field 'blockingHeader'", FrameLayout.class);
    target.llTrackOrder = Utils.findRequiredViewAsType(source, R.id.llTrackOrder, "field 'llTrackOrder'", LinearLayout.class);
    target.layoutBottomTrack = Utils.findRequiredViewAsType(source, R.id.layoutBottomTrack, "field 'layoutBottomTrack'", View.class);
    target.layoutBottomDelivered = Utils.findRequiredViewAsType(source, R.id.layoutBottomDelivered, "field 'layoutBottomDelivered'", View.class);
    target.deliveryText = Utils.findRequiredViewAsType(source, R.id.deliveryText, "field 'deliveryText'", TextView.class);
    target.deliverySubText = Utils.findRequiredViewAsType(source, R.id.deliverySubText, "field 'deliverySubText'", TextView.class);
    target.deliveryIcon = Utils.findRequiredViewAsType(source, R.id.deliveryIcon, "field 'deliveryIcon'", ImageView.class);
    target.llAddCart = Utils.findRequiredViewAsType(source, R.id.llAddCart, "field 'llAddCart'", LinearLayout.class);
    target.tvOrderType = Utils.findRequiredViewAsType(source, R.id.tvOrderType, "field 'tvOrderType'", TextView.class);
    target.tvCallRestaurant = Utils.findRequiredViewAsType(source, R.id.tvCallRestaurant, "field 'tvCallRestaurant'", TextView.class);
    target.llFloatingBannerLayoutBottom = Utils.findRequiredViewAsType(source, R.id.llFloatingBannerLayoutBottom, "field 'llFloatingBannerLayoutBottom'", LinearLayout.class);
    target.llFloatingBannerLayoutTop = Utils.findRequiredViewAsType(source, R.id.llFloatingBannerLayoutTop, "field 'llFloatingBannerLayoutTop'", LinearLayout.class);
    target.dummy_layout = Utils.findRequiredViewAsType(source, R.id.dummy_layout, "field 'dummy_layout'", LinearLayout.class);
    // fl_overlay is found with plain findViewById, so its absence is allowed: flOverLay stays null
    // and bindClick returns at once, adding no listener.
    view = source.findViewById(R.id.fl_overlay);
    target.flOverLay = view == null ? null : Utils.castView(view, R.id.fl_overlay, "field 'flOverLay'", FrameLayout.class);
    bindClick(target, view);
    target.mQtyText = Utils.findRequiredViewAsType(source, R.id.mQtyText, "field 'mQtyText'", TextView.class);
    target.containerLayout = Utils.findOptionalViewAsType(source, R.id.coordinator, "field 'containerLayout'", CoordinatorLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBarLayout'", AppBarLayout.class);
    target.nsvHome = Utils.findRequiredViewAsType(source, R.id.nsvHome, "field 'nsvHome'", NestedScrollView.class);
    // These seven ids are click-only: no field keeps them, yet each is required, so a layout
    // lacking any of them fails here.
    view = Utils.findRequiredView(source, R.id.address_ll, "method 'onViewClicked'");
    bindClick(target, view);
    view = Utils.findRequiredView(source, R.id.cart_btn, "method 'onViewClicked'");
    bindClick(target, view);
    view = Utils.findRequiredView(source, R.id.language_menu_item, "method 'onViewClicked'");
    bindClick(target, view);
    view = Utils.findRequiredView(source, R.id.btn_not_delivered, "method 'onViewClicked'");
    bindClick(target, view);
    view = Utils.findRequiredView(source, R.id.track_order_button, "method 'onViewClicked'");
    bindClick(target, view);
    view = Utils.findRequiredView(source, R.id.rl_pazza_pals_point, "method 'onViewClicked'");
    bindClick(target, view);
    view = Utils.findRequiredView(source, R.id.rl_potp_point, "method 'onViewClicked'");
    bindClick(target, view);
  }

  /**
   * Records the view for unbind and routes its clicks to onViewClicked with the clicked view,
   * whose id tells the activity which control was hit; a null view is skipped so optional lookups
   * can pass through.
   */
  private void bindClick(final HomeActivity target, View view) {
    if (view == null) {
      return;
    }
    clickViews.add(view);
    // ButterKnife's DebouncingOnClickListener drops further clicks until the main thread
    // re-enables clicking after the current one, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field is cleared before anything else, so a repeated
    // call hits the check below and throws instead of clearing twice.
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field lets the activity drop its references to the old view tree once
    // unbind has run.
    target.rlPizzaPalPoints = null;
    target.rlPOTPPoints = null;
    target.lottiePizzaRwddAnim = null;
    target.pizzaCheeseRwdTextView = null;
    target.mPotpPizzaCount = null;
    target.mPizzaImageEmpty = null;
    target.mPizzaPalCount = null;
    target.mMainView = null;
    target.address = null;
    target.addressLL = null;
    target.rlLanguageMenu = null;
    target.imgLanguageMenu = null;
    target.addressTag = null;
    target.left = null;
    target.right = null;
    target.mToolbar = null;
    target.change_ll = null;
    target.cartbtn = null;
    target.trackOrderButton = null;
    target.bottomNavShadow = null;
    target.bottomNavBorder = null;
    target.bottomNavHolder = null;
    target.customBottomNav = null;
    target.orderDetails = null;
    target.delivereredText = null;
    target.notDeliveredBtn = null;
    target.ok_btn = null;
    target.blockingHomeContent = null;
    target.blockingHeader = null;
    target.llTrackOrder = null;
    target.layoutBottomTrack = null;
    target.layoutBottomDelivered = null;
    target.deliveryText = null;
    target.deliverySubText = null;
    target.deliveryIcon = null;
    target.llAddCart = null;
    target.tvOrderType = null;
    target.tvCallRestaurant = null;
    target.llFloatingBannerLayoutBottom = null;
    target.llFloatingBannerLayoutTop = null;
    target.dummy_layout = null;
    target.flOverLay = null;
    target.mQtyText = null;
    target.containerLayout = null;
    target.appBarLayout = null;
    target.nsvHome = null;

    // Removing the listeners breaks the link from each view to the listener that holds the
    // activity; clearing the list releases the views themselves.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews.clear();
  }
}
