/*
 * Connects the cart screen's layout to a CartActivity instance. The constructor looks up each
 * required view by resource id under a root view and writes it into a field of the activity. It
 * attaches click listeners that all forward to the one method target.onViewClicked(View). Views
 * that need a listener are fetched, cast and also kept in this object's private fields. unbind()
 * undoes this work: it nulls every activity field that was filled, removes each listener, and
 * drops this object's own references. The constructor needs the activity's content view to be in
 * place already, and unbind() may run only once per instance.
 */
package com.Bralenor.activity.cart;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Bralenor.customviews.languagecustom.CustomButton;
import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.airbnb.lottie.LottieAnimationView;
import com.dominos.bd.R;
import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * Implements ButterKnife's Unbinder, so the owner keeps this object after construction and calls
 * unbind() when the views should be released. One instance serves exactly one CartActivity, passed
 * to the constructor.
 */
public class CartActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. The constructor sets it and unbind() clears it. A
   * null value means the bindings were already released, which makes a second unbind() call throw.
   */
  private CartActivity target;

  /**
   * Each private View field from here down holds a view that got a click listener, so unbind() can
   * reach it and remove that listener. Views bound without a listener have no field in this class.
   */
  private View ivBackView;

  private View tvEditView;

  private View cvExploreMenuView;

  private View exploreMenuTvView;

  private View cvApplyOfferView;

  private View tvCancelTimerOrderView;

  private View tvAddView;

  private View tvKnowMoreView;

  private View rlAsapView;

  private View rlAdvanceTimeView;

  private View rlDateView;

  private View rlTimeView;

  private View advanceRootLayoutView;

  private View llKnowMoreView;

  private View tvChangeNewAddressView;

  private View tvChangeNewPaymentView;

  private View rlNewPaymentView;

  private View tvNewAddAddressView;

  private View setLocationAddAddressBtnView;

  private View tvNewAddContactDetailsView;

  private View tvNewSelectPaymentModeView;

  private View tvNewPlaceOrderView;

  private View newLayoutOfferStripNewView;

  private View newTvKnowDetailsView;

  private View newIvOfferDeleteView;

  private View cbCheesyRewardsView;

  private View tvRewardKnowMoreView;

  /**
   * This field and the next two hold views that get a click listener but are never written to the
   * activity. For those three views, these fields are the only references unbind() has.
   */
  private View exploreMenuBtnView;

  private View rlHeaderContactView;

  private View tvChangeNewPickupView;

  /**
   * Searches the whole window by using its decor view, the top of the window's view hierarchy, as
   * the root. The activity's content layout must already be set; otherwise the first required
   * lookup (iv_back) throws.
   */
  public CartActivity_ViewBinding(CartActivity target) {
    // Delegates to the two-argument constructor, so the binding logic exists in one place whatever
    // the root view.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds every required view below source and wires up click handling. target is final because
   * each anonymous listener captures it, and those listeners keep calling that activity until
   * unbind() detaches them. Lookups run in the written order, and a missing id or wrong type
   * throws at once. Fields and listeners set before the failure stay in place, and later ones are
   * never assigned.
   */
  public CartActivity_ViewBinding(final CartActivity target, View source) {
    this.target = target;

    // Scratch variable reused for every click-bound view. It carries the raw View from
    // findRequiredView into castView and into the matching private field.
    View view;
    // findRequiredView throws IllegalStateException when R.id.iv_back is not found under source.
    // The quoted text is used only in that error message, where it names the field and method that
    // needed the view.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    // castView checks the found view against ImageView and throws if it is some other class. If
    // the layout element's class changes, the activity field's type and this cast must change with
    // it.
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // The same View object is kept here, so unbind() can still remove the listener after it has
    // set the activity's ivBack field to null.
    ivBackView = view;
    // ButterKnife's DebouncingOnClickListener runs doClick only while a static enabled flag is
    // set. It clears that flag on a click and posts a runnable that sets it again. Every such
    // listener shares the flag, so a second tap on any bound view before that runnable runs is
    // dropped.
    ivBackView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every click-bound view forwards to this one method and passes the view that was tapped.
        // onViewClicked therefore has to tell the sources apart from v, for example by its id. A
        // new clickable view added here also needs handling there.
        target.onViewClicked(v);
      }
    });
    // findRequiredViewAsType does the lookup and the type check of the two-step pattern above in
    // one call. It is used for views that need no listener.
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    // Typed as CustomTextView, so the layout must declare the tv_title element with that class or
    // a subclass. A plain TextView would fail the cast.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", CustomTextView.class);
    // The field name need not match the id: mPriceAtToolBar is filled from R.id.price_toolbar.
    // Renaming either the field or the id means editing this line.
    target.mPriceAtToolBar = Utils.findRequiredViewAsType(source, R.id.price_toolbar, "field 'mPriceAtToolBar'", CustomTextView.class);
    // Same two-step pattern as iv_back: lookup, cast to TextView, keep the raw view in tvEditView,
    // then attach the forwarding listener.
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
    target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    tvEditView = view;
    tvEditView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Toolbar here is the AndroidX class imported above. A framework android.widget.Toolbar in the
    // layout would fail the type check and throw.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // RecyclerView fields are only located here. No adapter or layout manager is attached in this
    // class, so the activity must supply them before the lists show anything.
    target.rvCartItems = Utils.findRequiredViewAsType(source, R.id.rv_cart_items, "field 'rvCartItems'", RecyclerView.class);
    target.tvUpsellItems = Utils.findRequiredViewAsType(source, R.id.tv_upsell_items, "field 'tvUpsellItems'", TextView.class);
    target.rvUpsellItems = Utils.findRequiredViewAsType(source, R.id.rv_upsell_items, "field 'rvUpsellItems'", RecyclerView.class);
    target.ivExplrMenu = Utils.findRequiredViewAsType(source, R.id.iv_explr_menu, "field 'ivExplrMenu'", ImageView.class);
    target.tvExploreMenu = Utils.findRequiredViewAsType(source, R.id.tv_explore_menu, "field 'tvExploreMenu'", TextView.class);
    // Both this card and the text view on the next lookup get listeners. A tap on either one
    // reaches onViewClicked, each with its own view and id.
    view = Utils.findRequiredView(source, R.id.cv_explore_menu, "field 'cvExploreMenu' and method 'onViewClicked'");
    target.cvExploreMenu = Utils.castView(view, R.id.cv_explore_menu, "field 'cvExploreMenu'", CardView.class);
    cvExploreMenuView = view;
    cvExploreMenuView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // mExploreMenu is read from R.id.explore_menu_tv, so the field name and the id differ. The
    // private field exploreMenuTvView follows the id instead.
    view = Utils.findRequiredView(source, R.id.explore_menu_tv, "field 'mExploreMenu' and method 'onViewClicked'");
    target.mExploreMenu = Utils.castView(view, R.id.explore_menu_tv, "field 'mExploreMenu'", TextView.class);
    exploreMenuTvView = view;
    exploreMenuTvView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivApplyOffer = Utils.findRequiredViewAsType(source, R.id.iv_apply_offer, "field 'ivApplyOffer'", ImageView.class);
    target.rlApplyOffer = Utils.findRequiredViewAsType(source, R.id.rl_apply_offer, "field 'rlApplyOffer'", RelativeLayout.class);
    target.tvApplyOfferNew = Utils.findRequiredViewAsType(source, R.id.tv_apply_offer_new, "field 'tvApplyOfferNew'", TextView.class);
    // Of the apply-offer views bound here, only this card gets a listener. ivApplyOffer,
    // rlApplyOffer and tvApplyOfferNew are stored without one.
    view = Utils.findRequiredView(source, R.id.cv_apply_offer, "field 'cvApplyOffer' and method 'onViewClicked'");
    target.cvApplyOffer = Utils.castView(view, R.id.cv_apply_offer, "field 'cvApplyOffer'", CardView.class);
    cvApplyOfferView = view;
    cvApplyOfferView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The nudge text and the scroll view are stored without listeners. Any scrolling is left to
    // the activity's code.
    target.tvEDVnudge = Utils.findRequiredViewAsType(source, R.id.tv_EDV_nudge, "field 'tvEDVnudge'", TextView.class);
    target.nsvCart = Utils.findRequiredViewAsType(source, R.id.nsv_cart, "field 'nsvCart'", NestedScrollView.class);
    target.tvTimerAmount = Utils.findRequiredViewAsType(source, R.id.tv_timer_amount, "field 'tvTimerAmount'", TextView.class);
    target.llTimerAmount = Utils.findRequiredViewAsType(source, R.id.ll_timer_amount, "field 'llTimerAmount'", LinearLayout.class);
    target.tvTimer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tvTimer'", TextView.class);
    // In the timer group, tvTimerAmount, llTimerAmount, tvTimer and flTimer are only stored. This
    // cancel text is the one view there that reports taps.
    view = Utils.findRequiredView(source, R.id.tv_cancel_timer_order, "field 'tvCancelTimerOrder' and method 'onViewClicked'");
    target.tvCancelTimerOrder = Utils.castView(view, R.id.tv_cancel_timer_order, "field 'tvCancelTimerOrder'", TextView.class);
    tvCancelTimerOrderView = view;
    tvCancelTimerOrderView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.flTimer = Utils.findRequiredViewAsType(source, R.id.fl_timer, "field 'flTimer'", FrameLayout.class);
    target.ivNoDataIcon = Utils.findRequiredViewAsType(source, R.id.iv_no_data_icon, "field 'ivNoDataIcon'", ImageView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    target.tvDataDesc = Utils.findRequiredViewAsType(source, R.id.tv_data_desc, "field 'tvDataDesc'", TextView.class);
    // tvAdd is the only view in the no-data group that gets a listener. ivNoDataIcon, tvNoData,
    // tvDataDesc and rlNoData are stored as plain references.
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'tvAdd' and method 'onViewClicked'");
    target.tvAdd = Utils.castView(view, R.id.tv_add, "field 'tvAdd'", TextView.class);
    tvAddView = view;
    tvAddView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlNoData = Utils.findRequiredViewAsType(source, R.id.rl_no_data, "field 'rlNoData'", RelativeLayout.class);
    target.ivOffer = Utils.findRequiredViewAsType(source, R.id.iv_offer, "field 'ivOffer'", ImageView.class);
    target.rlOfferImage = Utils.findRequiredViewAsType(source, R.id.rl_offer_image, "field 'rlOfferImage'", RelativeLayout.class);
    target.rlOfferStatus = Utils.findRequiredViewAsType(source, R.id.rl_offer_status, "field 'rlOfferStatus'", RelativeLayout.class);
    target.tvOfferStatus = Utils.findRequiredViewAsType(source, R.id.tv_offer_status, "field 'tvOfferStatus'", CustomTextView.class);
    // tvKnowMore gets a listener. The offer image and status views bound around it do not.
    view = Utils.findRequiredView(source, R.id.tv_know_more, "field 'tvKnowMore' and method 'onViewClicked'");
    target.tvKnowMore = Utils.castView(view, R.id.tv_know_more, "field 'tvKnowMore'", TextView.class);
    tvKnowMoreView = view;
    tvKnowMoreView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.cvOfferStatus = Utils.findRequiredViewAsType(source, R.id.cv_offer_status, "field 'cvOfferStatus'", CardView.class);
    target.cvOfferDetails = Utils.findRequiredViewAsType(source, R.id.cv_offer_details, "field 'cvOfferDetails'", CardView.class);
    target.tvEDVnudgeOfferNotApplied = Utils.findRequiredViewAsType(source, R.id.tv_EDV_nudge_offer_not_applied, "field 'tvEDVnudgeOfferNotApplied'", TextView.class);
    target.ivBike = Utils.findRequiredViewAsType(source, R.id.iv_bike, "field 'ivBike'", ImageView.class);
    target.tvAsap = Utils.findRequiredViewAsType(source, R.id.tv_asap, "field 'tvAsap'", TextView.class);
    target.ivAsap = Utils.findRequiredViewAsType(source, R.id.iv_asap, "field 'ivAsap'", ImageView.class);
    // The rl_asap, rl_advance_time, rl_date and rl_time rows each get their own listener.
    // onViewClicked therefore receives four distinct ids from this part of the layout.
    view = Utils.findRequiredView(source, R.id.rl_asap, "field 'rlAsap' and method 'onViewClicked'");
    target.rlAsap = Utils.castView(view, R.id.rl_asap, "field 'rlAsap'", RelativeLayout.class);
    rlAsapView = view;
    rlAsapView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // findRequiredView with no type returns a plain View. viewSeperator needs no cast and accepts
    // any element class in the layout.
    target.viewSeperator = Utils.findRequiredView(source, R.id.view_seperator, "field 'viewSeperator'");
    target.tvAdvanceTime = Utils.findRequiredViewAsType(source, R.id.tv_advance_time, "field 'tvAdvanceTime'", TextView.class);
    target.ivAdvanceTime = Utils.findRequiredViewAsType(source, R.id.iv_advance_time, "field 'ivAdvanceTime'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_advance_time, "field 'rlAdvanceTime' and method 'onViewClicked'");
    target.rlAdvanceTime = Utils.castView(view, R.id.rl_advance_time, "field 'rlAdvanceTime'", RelativeLayout.class);
    rlAdvanceTimeView = view;
    rlAdvanceTimeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // rlAdvanceOrder and llDateTime hold these rows but have no listeners of their own.
    target.rlAdvanceOrder = Utils.findRequiredViewAsType(source, R.id.rl_advance_order, "field 'rlAdvanceOrder'", RelativeLayout.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_date, "field 'rlDate' and method 'onViewClicked'");
    target.rlDate = Utils.castView(view, R.id.rl_date, "field 'rlDate'", RelativeLayout.class);
    rlDateView = view;
    rlDateView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_time, "field 'rlTime' and method 'onViewClicked'");
    target.rlTime = Utils.castView(view, R.id.rl_time, "field 'rlTime'", RelativeLayout.class);
    rlTimeView = view;
    rlTimeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llDateTime = Utils.findRequiredViewAsType(source, R.id.ll_date_time, "field 'llDateTime'", LinearLayout.class);
    target.cvAdvanceTime = Utils.findRequiredViewAsType(source, R.id.cv_advance_time, "field 'cvAdvanceTime'", CardView.class);
    target.tvSelectedDateTime = Utils.findRequiredViewAsType(source, R.id.tv_selected_date_time, "field 'tvSelectedDateTime'", TextView.class);
    target.ivAdvanceHeader = Utils.findRequiredViewAsType(source, R.id.iv_advance_header, "field 'ivAdvanceHeader'", ImageView.class);
    target.tvOnlyCash = Utils.findRequiredViewAsType(source, R.id.tv_only_cash, "field 'tvOnlyCash'", TextView.class);
    // rlTimereBottom is taken from R.id.layout_timer_view as an untyped View, so the layout may
    // use any class for that element.
    target.rlTimereBottom = Utils.findRequiredView(source, R.id.layout_timer_view, "field 'rlTimereBottom'");
    target.rvBottomAddressView = Utils.findRequiredViewAsType(source, R.id.rv_bottom_address_view, "field 'rvBottomAddressView'", RelativeLayout.class);
    target.rlBottomView = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottomView'", RelativeLayout.class);
    // cvAmount, from R.id.layout_amount, is also untyped. Code that needs a specific view class
    // must cast it itself.
    target.cvAmount = Utils.findRequiredView(source, R.id.layout_amount, "field 'cvAmount'");
    // tvAdvanchTimeListHeader is filled from the generic id R.id.tv_header. The lookup returns a
    // single match, so if that id occurs more than once under source, which element gets bound
    // depends on how the search walks the layout tree.
    target.tvAdvanchTimeListHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvAdvanchTimeListHeader'", TextView.class);
    // rvDate and rvTime come from R.id.rv_advance_date and R.id.rv_advance_time. As with the other
    // lists, no adapter is attached here.
    target.rvDate = Utils.findRequiredViewAsType(source, R.id.rv_advance_date, "field 'rvDate'", RecyclerView.class);
    target.rvTime = Utils.findRequiredViewAsType(source, R.id.rv_advance_time, "field 'rvTime'", RecyclerView.class);
    target.tvScheduleOrder = Utils.findRequiredViewAsType(source, R.id.tv_schedule_order, "field 'tvScheduleOrder'", TextView.class);
    // The advance root layout itself gets a listener. Under Android's touch dispatch, a tap
    // consumed by a clickable descendant does not reach it. A tap on a part that nothing below
    // consumes calls onViewClicked with this view.
    view = Utils.findRequiredView(source, R.id.advance_root_layout, "field 'mAdvanceRootView' and method 'onViewClicked'");
    target.mAdvanceRootView = Utils.castView(view, R.id.advance_root_layout, "field 'mAdvanceRootView'", ConstraintLayout.class);
    advanceRootLayoutView = view;
    advanceRootLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // mAdvanceContainerView is bound without a listener, unlike mAdvanceRootView in the previous
    // lookup.
    target.mAdvanceContainerView = Utils.findRequiredViewAsType(source, R.id.advance_container, "field 'mAdvanceContainerView'", ConstraintLayout.class);
    target.rvCartPrices = Utils.findRequiredViewAsType(source, R.id.rv_cart_prices, "field 'rvCartPrices'", RecyclerView.class);
    target.tvLoyaltyError = Utils.findRequiredViewAsType(source, R.id.tv_loyalty_error, "field 'tvLoyaltyError'", TextView.class);
    target.cvLoyaltyError = Utils.findRequiredViewAsType(source, R.id.cv_loyalty_error, "field 'cvLoyaltyError'", CardView.class);
    target.tvLoyaltyOfferTitle = Utils.findRequiredViewAsType(source, R.id.tv_congo, "field 'tvLoyaltyOfferTitle'", CustomTextView.class);
    target.cvLoyaltyOffer = Utils.findRequiredViewAsType(source, R.id.cv_loyalty_offer, "field 'cvLoyaltyOffer'", CardView.class);
    // The cast target is CardView, so the element with R.id.free_delivery_info_ll must be a
    // CardView or a subclass.
    target.mFreeDeliveryLl = Utils.findRequiredViewAsType(source, R.id.free_delivery_info_ll, "field 'mFreeDeliveryLl'", CardView.class);
    target.mTvDeliveryInfo = Utils.findRequiredViewAsType(source, R.id.tv_delivery_info, "field 'mTvDeliveryInfo'", TextView.class);
    target.mDominosWalletCard = Utils.findRequiredViewAsType(source, R.id.dominos_wallet_layout, "field 'mDominosWalletCard'", CardView.class);
    target.mTvDominosBurnerAmount = Utils.findRequiredViewAsType(source, R.id.dominos_use_momey, "field 'mTvDominosBurnerAmount'", TextView.class);
    // The checkbox under R.id.check_box is only stored. No click or checked-change listener is
    // attached to it in this class.
    target.mDominosMoneyCheckBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'mDominosMoneyCheckBox'", CheckBox.class);
    target.mUpsellExploreTitleLayout = Utils.findRequiredViewAsType(source, R.id.upsell_explore_title, "field 'mUpsellExploreTitleLayout'", RelativeLayout.class);
    // paymentModeProgressBar comes from R.id.fetch_progress_bar, another case where the field and
    // id names differ.
    target.paymentModeProgressBar = Utils.findRequiredViewAsType(source, R.id.fetch_progress_bar, "field 'paymentModeProgressBar'", ProgressBar.class);
    target.rlMain = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rlMain'", RelativeLayout.class);
    target.tvWalletUncheckMessage = Utils.findRequiredViewAsType(source, R.id.tv_wallet_uncheck_message, "field 'tvWalletUncheckMessage'", TextView.class);
    target.mLoyaltyOfferLeftImage = Utils.findRequiredViewAsType(source, R.id.iv_loyalty_offer, "field 'mLoyaltyOfferLeftImage'", ImageView.class);
    target.mRightLoyaltyOfferBg = Utils.findRequiredViewAsType(source, R.id.right_bg, "field 'mRightLoyaltyOfferBg'", RelativeLayout.class);
    target.tvLoyaltyOfferDesc = Utils.findRequiredViewAsType(source, R.id.tv_loyalty_offer_desc, "field 'tvLoyaltyOfferDesc'", TextView.class);
    target.rvDeliveryInstructions = Utils.findRequiredViewAsType(source, R.id.rv_delivery_instructions, "field 'rvDeliveryInstructions'", RecyclerView.class);
    target.cvDeliveryInsturctions = Utils.findRequiredViewAsType(source, R.id.cv_delivery_insturctions, "field 'cvDeliveryInsturctions'", CardView.class);
    // cbContactLess is stored without a listener, like the other contactless views bound around
    // it. Its toggling is not wired here.
    target.cbContactLess = Utils.findRequiredViewAsType(source, R.id.cb_contact_less, "field 'cbContactLess'", CheckBox.class);
    target.rvContactLess = Utils.findRequiredViewAsType(source, R.id.rv_contact_less, "field 'rvContactLess'", RecyclerView.class);
    target.cvContactLess = Utils.findRequiredViewAsType(source, R.id.cv_contact_less_delivery, "field 'cvContactLess'", CardView.class);
    target.tvContactLess = Utils.findRequiredViewAsType(source, R.id.tv_contact_less, "field 'tvContactLess'", TextView.class);
    target.tvContactKnowMore = Utils.findRequiredViewAsType(source, R.id.tv_contact_know_more, "field 'tvContactKnowMore'", TextView.class);
    target.llContactLess = Utils.findRequiredViewAsType(source, R.id.ll_contact_less, "field 'llContactLess'", LinearLayout.class);
    target.ivContactDownArrow = Utils.findRequiredViewAsType(source, R.id.iv_contact_down_arrow, "field 'ivContactDownArrow'", ImageView.class);
    target.rlMainContact = Utils.findRequiredViewAsType(source, R.id.rl_main_contact, "field 'rlMainContact'", RelativeLayout.class);
    target.tvContactHeader = Utils.findRequiredViewAsType(source, R.id.tv_contact_header, "field 'tvContactHeader'", TextView.class);
    // llKnowMore gets a listener, while tvContactKnowMore above is stored without one. Taps on
    // that text reach onViewClicked only through whatever this layout passes on.
    view = Utils.findRequiredView(source, R.id.ll_know_more, "field 'llKnowMore' and method 'onViewClicked'");
    target.llKnowMore = Utils.castView(view, R.id.ll_know_more, "field 'llKnowMore'", LinearLayout.class);
    llKnowMoreView = view;
    llKnowMoreView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // viewMore is an untyped View from R.id.view_more, so no cast can fail for it.
    target.viewMore = Utils.findRequiredView(source, R.id.view_more, "field 'viewMore'");
    target.tvReadyMessage = Utils.findRequiredViewAsType(source, R.id.tv_ready_message, "field 'tvReadyMessage'", TextView.class);
    // layoutNewCartAddressPayment is untyped as well. Only View methods are usable on it without a
    // cast.
    target.layoutNewCartAddressPayment = Utils.findRequiredView(source, R.id.layout_new_cart_address_payment, "field 'layoutNewCartAddressPayment'");
    target.tvNewAddressType = Utils.findRequiredViewAsType(source, R.id.tv_new_address_type, "field 'tvNewAddressType'", CustomTextView.class);
    target.tvNewAddressTag = Utils.findRequiredViewAsType(source, R.id.tv_new_address_tag, "field 'tvNewAddressTag'", CustomTextView.class);
    // tvChangeNewAddress gets a listener. The address type, tag, house number and address text
    // bound next are display-only here.
    view = Utils.findRequiredView(source, R.id.tv_change_new_address, "field 'tvChangeNewAddress' and method 'onViewClicked'");
    target.tvChangeNewAddress = Utils.castView(view, R.id.tv_change_new_address, "field 'tvChangeNewAddress'", CustomTextView.class);
    tvChangeNewAddressView = view;
    tvChangeNewAddressView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvNewHouseNo = Utils.findRequiredViewAsType(source, R.id.tv_new_house_no, "field 'tvNewHouseNo'", CustomTextView.class);
    target.tvNewAddress = Utils.findRequiredViewAsType(source, R.id.tv_new_address, "field 'tvNewAddress'", CustomTextView.class);
    target.rlNewAddressView = Utils.findRequiredViewAsType(source, R.id.rl_new_address_view, "field 'rlNewAddressView'", RelativeLayout.class);
    target.viewNewAddress = Utils.findRequiredView(source, R.id.view_new_address, "field 'viewNewAddress'");
    target.ivNewPayment = Utils.findRequiredViewAsType(source, R.id.iv_new_payment, "field 'ivNewPayment'", ImageView.class);
    target.tvNewPaymentPay = Utils.findRequiredViewAsType(source, R.id.tv_new_payment_pay, "field 'tvNewPaymentPay'", CustomTextView.class);
    target.tvNewPaymentAmount = Utils.findRequiredViewAsType(source, R.id.tv_new_payment_amount, "field 'tvNewPaymentAmount'", CustomTextView.class);
    target.tvNewPaymentOption = Utils.findRequiredViewAsType(source, R.id.tv_new_payment_option, "field 'tvNewPaymentOption'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_change_new_payment, "field 'tvChangeNewPayment' and method 'onViewClicked'");
    target.tvChangeNewPayment = Utils.castView(view, R.id.tv_change_new_payment, "field 'tvChangeNewPayment'", CustomTextView.class);
    tvChangeNewPaymentView = view;
    tvChangeNewPaymentView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The whole rl_new_payment row and the tv_change_new_payment text inside this group both get
    // listeners. A tap can arrive with either id, depending on which view takes it.
    view = Utils.findRequiredView(source, R.id.rl_new_payment, "field 'rlNewPayment' and method 'onViewClicked'");
    target.rlNewPayment = Utils.castView(view, R.id.rl_new_payment, "field 'rlNewPayment'", RelativeLayout.class);
    rlNewPaymentView = view;
    rlNewPaymentView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_new_add_address_view, "field 'tvNewAddAddressView' and method 'onViewClicked'");
    target.tvNewAddAddressView = Utils.castView(view, R.id.tv_new_add_address_view, "field 'tvNewAddAddressView'", CustomTextView.class);
    tvNewAddAddressView = view;
    tvNewAddAddressView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Cast to CustomButton, so the set_location_add_address_btn element must use that class or a
    // subclass.
    view = Utils.findRequiredView(source, R.id.set_location_add_address_btn, "field 'setLocationAddAddressBtn' and method 'onViewClicked'");
    target.setLocationAddAddressBtn = Utils.castView(view, R.id.set_location_add_address_btn, "field 'setLocationAddAddressBtn'", CustomButton.class);
    setLocationAddAddressBtnView = view;
    setLocationAddAddressBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_new_add_contact_details, "field 'tvNewAddContactDetails' and method 'onViewClicked'");
    target.tvNewAddContactDetails = Utils.castView(view, R.id.tv_new_add_contact_details, "field 'tvNewAddContactDetails'", CustomTextView.class);
    tvNewAddContactDetailsView = view;
    tvNewAddContactDetailsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_new_select_payment_mode, "field 'tvNewSelectPaymentMode' and method 'onViewClicked'");
    target.tvNewSelectPaymentMode = Utils.castView(view, R.id.tv_new_select_payment_mode, "field 'tvNewSelectPaymentMode'", CustomTextView.class);
    tvNewSelectPaymentModeView = view;
    tvNewSelectPaymentModeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Because of the shared debounce flag, two quick taps on tv_new_place_order, or on it and any
    // other bound view, before the re-enable runnable runs call onViewClicked only once.
    view = Utils.findRequiredView(source, R.id.tv_new_place_order, "field 'tvNewPlaceOrder' and method 'onViewClicked'");
    target.tvNewPlaceOrder = Utils.castView(view, R.id.tv_new_place_order, "field 'tvNewPlaceOrder'", CustomTextView.class);
    tvNewPlaceOrderView = view;
    tvNewPlaceOrderView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The pickup, store, curbside and check-mark views from here down are stored without
    // listeners. Only tv_change_new_pickup, bound at the end of the constructor, reports taps in
    // this area.
    target.ivNewPaymentWalletLink = Utils.findRequiredViewAsType(source, R.id.iv_new_payment_wallet_link, "field 'ivNewPaymentWalletLink'", ImageView.class);
    target.tvNewPaymentCutAmount = Utils.findRequiredViewAsType(source, R.id.tv_new_payment_cut_amount, "field 'tvNewPaymentCutAmount'", CustomTextView.class);
    target.tvNewPickupType = Utils.findRequiredViewAsType(source, R.id.tv_new_pickup_type, "field 'tvNewPickupType'", CustomTextView.class);
    target.tvSeparator = Utils.findRequiredViewAsType(source, R.id.tv_separator, "field 'tvSeparator'", CustomTextView.class);
    target.tvNewPickupTag = Utils.findRequiredViewAsType(source, R.id.tv_new_pickup_tag, "field 'tvNewPickupTag'", CustomTextView.class);
    target.tvNewStoreName = Utils.findRequiredViewAsType(source, R.id.tv_new_store_name, "field 'tvNewStoreName'", CustomTextView.class);
    target.tvNewStoreAddress = Utils.findRequiredViewAsType(source, R.id.tv_new_store_address, "field 'tvNewStoreAddress'", CustomTextView.class);
    target.tvNewCurbsideAddress = Utils.findRequiredViewAsType(source, R.id.tv_new_curbside_address, "field 'tvNewCurbsideAddress'", CustomTextView.class);
    target.llNewCurbside = Utils.findRequiredViewAsType(source, R.id.ll_new_curbside, "field 'llNewCurbside'", LinearLayout.class);
    target.rlNewPickupView = Utils.findRequiredViewAsType(source, R.id.rl_new_pickup_view, "field 'rlNewPickupView'", RelativeLayout.class);
    target.ivNewDeliveryCheck = Utils.findRequiredViewAsType(source, R.id.iv_new_delivery_check, "field 'ivNewDeliveryCheck'", ImageView.class);
    target.ivNewPickupCheck = Utils.findRequiredViewAsType(source, R.id.iv_new_pickup_check, "field 'ivNewPickupCheck'", ImageView.class);
    // rlOfferStripForNewAddressView is taken from R.id.rl_offer_strip and cast to CardView, so
    // that element must be a CardView.
    target.rlOfferStripForNewAddressView = Utils.findRequiredViewAsType(source, R.id.rl_offer_strip, "field 'rlOfferStripForNewAddressView'", CardView.class);
    // animPointer and imgPointer are untyped Views, so any element class is accepted for them.
    target.animPointer = Utils.findRequiredView(source, R.id.anim_pointer, "field 'animPointer'");
    target.imgPointer = Utils.findRequiredView(source, R.id.img_pointer, "field 'imgPointer'");
    // The activity field newOfferStripForNewAddressView and the private field
    // newLayoutOfferStripNewView refer to the same view, found by R.id.new_layout_offer_strip_new.
    // Only the private one is used to remove the listener.
    view = Utils.findRequiredView(source, R.id.new_layout_offer_strip_new, "field 'newOfferStripForNewAddressView' and method 'onViewClicked'");
    target.newOfferStripForNewAddressView = Utils.castView(view, R.id.new_layout_offer_strip_new, "field 'newOfferStripForNewAddressView'", RelativeLayout.class);
    newLayoutOfferStripNewView = view;
    newLayoutOfferStripNewView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvApplyOfferStripNew = Utils.findRequiredViewAsType(source, R.id.tv_new_apply_offer_strip_new, "field 'tvApplyOfferStripNew'", TextView.class);
    target.llNewOfferDetails = Utils.findRequiredViewAsType(source, R.id.ll_new_offer_details, "field 'llNewOfferDetails'", LinearLayout.class);
    target.rlNewOfferCode = Utils.findRequiredViewAsType(source, R.id.rl_new_offer_code, "field 'rlNewOfferCode'", RelativeLayout.class);
    target.tvNewOfferApplied = Utils.findRequiredViewAsType(source, R.id.new_tv_offer_applied, "field 'tvNewOfferApplied'", TextView.class);
    target.rlNewOfferDetails = Utils.findRequiredViewAsType(source, R.id.new_rl_offer_details, "field 'rlNewOfferDetails'", RelativeLayout.class);
    target.tvNewOfferCode = Utils.findRequiredViewAsType(source, R.id.new_tv_offer_code, "field 'tvNewOfferCode'", CustomTextView.class);
    target.tvNewOfferDetails = Utils.findRequiredViewAsType(source, R.id.new_tv_offer_details, "field 'tvNewOfferDetails'", CustomTextView.class);
    // tvNewMoreDetails is read from R.id.new_tv_know_details, and its private copy
    // newTvKnowDetailsView follows the id.
    view = Utils.findRequiredView(source, R.id.new_tv_know_details, "field 'tvNewMoreDetails' and method 'onViewClicked'");
    target.tvNewMoreDetails = Utils.castView(view, R.id.new_tv_know_details, "field 'tvNewMoreDetails'", TextView.class);
    newTvKnowDetailsView = view;
    newTvKnowDetailsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The delete image has its own listener, separate from the offer strip above. A tap on it
    // reports R.id.new_iv_offer_delete unless the strip takes the touch first.
    view = Utils.findRequiredView(source, R.id.new_iv_offer_delete, "field 'ivNewOfferDelete' and method 'onViewClicked'");
    target.ivNewOfferDelete = Utils.castView(view, R.id.new_iv_offer_delete, "field 'ivNewOfferDelete'", ImageView.class);
    newIvOfferDeleteView = view;
    newIvOfferDeleteView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivNewOffer = Utils.findRequiredViewAsType(source, R.id.new_offer_img, "field 'ivNewOffer'", ImageView.class);
    // ivOfferArrow is cast to CustomTextView, so the R.id.iv_offer_arrow element must be a text
    // view of that class.
    target.ivOfferArrow = Utils.findRequiredViewAsType(source, R.id.iv_offer_arrow, "field 'ivOfferArrow'", CustomTextView.class);
    target.cvCheesyyRewards = Utils.findRequiredViewAsType(source, R.id.cv_cheesy_rewards, "field 'cvCheesyyRewards'", CardView.class);
    view = Utils.findRequiredView(source, R.id.cb_cheesy_rewards, "field 'cbCheesyRewards' and method 'onViewClicked'");
    // cbCheesyRewards is cast to ImageView, which has no checked state. Its listener is the only
    // way this class reports taps on it.
    target.cbCheesyRewards = Utils.castView(view, R.id.cb_cheesy_rewards, "field 'cbCheesyRewards'", ImageView.class);
    cbCheesyRewardsView = view;
    cbCheesyRewardsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These three text views are typed as AppCompatTextView. Elements of that class or a subclass
    // pass the cast.
    target.tvCheesyRewardsTitle = Utils.findRequiredViewAsType(source, R.id.tv_cheesy_reward_title, "field 'tvCheesyRewardsTitle'", AppCompatTextView.class);
    target.tvcheesyordermetric = Utils.findRequiredViewAsType(source, R.id.tv_order_point_metric, "field 'tvcheesyordermetric'", AppCompatTextView.class);
    target.tvcheesypizzametric = Utils.findRequiredViewAsType(source, R.id.tv_point_pizza_metric, "field 'tvcheesypizzametric'", AppCompatTextView.class);
    target.ivCheesyNewLogo = Utils.findRequiredViewAsType(source, R.id.new_label, "field 'ivCheesyNewLogo'", ImageView.class);
    target.llLoyaltyNudge = Utils.findRequiredViewAsType(source, R.id.ll_loyalty_nudge, "field 'llLoyaltyNudge'", LinearLayout.class);
    target.ivCheesyNudgeInfoLogo = Utils.findRequiredViewAsType(source, R.id.nudge_info_logo, "field 'ivCheesyNudgeInfoLogo'", ImageView.class);
    target.tvCheesyNudgeInfo = Utils.findRequiredViewAsType(source, R.id.tv_loyalty_nudge, "field 'tvCheesyNudgeInfo'", TextView.class);
    // tvRewardsKnowMore gets a listener, and its private copy is named tvRewardKnowMoreView after
    // the id.
    view = Utils.findRequiredView(source, R.id.tv_reward_know_more, "field 'tvRewardsKnowMore' and method 'onViewClicked'");
    target.tvRewardsKnowMore = Utils.castView(view, R.id.tv_reward_know_more, "field 'tvRewardsKnowMore'", TextView.class);
    tvRewardKnowMoreView = view;
    tvRewardKnowMoreView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvLoyaltyRewardInfo = Utils.findRequiredViewAsType(source, R.id.tv_loyalty_rewards_info, "field 'tvLoyaltyRewardInfo'", TextView.class);
    // mReedem_tv, mReedemCardView and pizza_count_tv are stored without listeners.
    target.mReedem_tv = Utils.findRequiredViewAsType(source, R.id.tv_redeem_unlock, "field 'mReedem_tv'", CustomTextView.class);
    target.mReedemCardView = Utils.findRequiredViewAsType(source, R.id.reedeem_cardview, "field 'mReedemCardView'", CardView.class);
    target.pizza_count_tv = Utils.findRequiredViewAsType(source, R.id.pizza_count, "field 'pizza_count_tv'", CustomTextView.class);
    target.bottom_button_layout = Utils.findRequiredViewAsType(source, R.id.bottom_button_layout, "field 'bottom_button_layout'", LinearLayout.class);
    target.applyCouponDescription = Utils.findRequiredViewAsType(source, R.id.applyCouponDescription, "field 'applyCouponDescription'", TextView.class);
    target.orderForSomeonelayout = Utils.findRequiredViewAsType(source, R.id.order_for_someone_ll, "field 'orderForSomeonelayout'", LinearLayout.class);
    target.tvRecipientDetails = Utils.findRequiredViewAsType(source, R.id.tv_recipient_details, "field 'tvRecipientDetails'", CustomTextView.class);
    target.stickyTopOfferBar = Utils.findRequiredViewAsType(source, R.id.sticky_top_bar, "field 'stickyTopOfferBar'", RelativeLayout.class);
    // Both LottieAnimationView fields are only located. This class does not load or play any
    // animation.
    target.lottieAnimation = Utils.findRequiredViewAsType(source, R.id.lottieAnimation, "field 'lottieAnimation'", LottieAnimationView.class);
    target.loyaltyLottieAnimation = Utils.findRequiredViewAsType(source, R.id.loyaltyLottieAnimation, "field 'loyaltyLottieAnimation'", LottieAnimationView.class);
    target.tvTopStickyOffer = Utils.findRequiredViewAsType(source, R.id.tv_top_sticky_offer, "field 'tvTopStickyOffer'", TextView.class);
    target.tvApplyOfferSubtext = Utils.findRequiredViewAsType(source, R.id.tv_apply_offer_subtext, "field 'tvApplyOfferSubtext'", CustomTextView.class);
    target.tvApplyOfferEDVtext = Utils.findRequiredViewAsType(source, R.id.tv_apply_offer_edv_text, "field 'tvApplyOfferEDVtext'", CustomTextView.class);
    target.iv_bottom_strip_left_icon = Utils.findRequiredViewAsType(source, R.id.new_img_offer_strip, "field 'iv_bottom_strip_left_icon'", ImageView.class);
    // iv_top_strip_left_icon is cast to AppCompatImageView, while iv_bottom_strip_left_icon on the
    // previous line is a plain ImageView.
    target.iv_top_strip_left_icon = Utils.findRequiredViewAsType(source, R.id.iv_sticky_left, "field 'iv_top_strip_left_icon'", AppCompatImageView.class);
    // The tip views from here through tipShimmerLayout are all stored without listeners. Tip
    // selection therefore does not go through onViewClicked from this class.
    target.rvTipItems = Utils.findRequiredViewAsType(source, R.id.rv_tip_amount, "field 'rvTipItems'", RecyclerView.class);
    target.ivTipArrow = Utils.findRequiredViewAsType(source, R.id.iv_tip_arrow, "field 'ivTipArrow'", ImageView.class);
    target.viewTip = Utils.findRequiredView(source, R.id.view_tip, "field 'viewTip'");
    target.tvRemoveTip = Utils.findRequiredViewAsType(source, R.id.tv_remove_tip, "field 'tvRemoveTip'", TextView.class);
    target.tvTipMsg = Utils.findRequiredViewAsType(source, R.id.tv_tip_your_delivery_partner, "field 'tvTipMsg'", TextView.class);
    target.tvTipDescription = Utils.findRequiredViewAsType(source, R.id.tv_tip_description, "field 'tvTipDescription'", TextView.class);
    target.tvTipError = Utils.findRequiredViewAsType(source, R.id.tv_tip_error, "field 'tvTipError'", TextView.class);
    target.laTipHeart = Utils.findRequiredViewAsType(source, R.id.la_tip_heart, "field 'laTipHeart'", LottieAnimationView.class);
    target.ivTipHeart = Utils.findRequiredViewAsType(source, R.id.iv_tip_heart, "field 'ivTipHeart'", ImageView.class);
    target.ivTipHeartHeader = Utils.findRequiredViewAsType(source, R.id.iv_tip_heart_header, "field 'ivTipHeartHeader'", ImageView.class);
    target.tvTipHeaderTxt = Utils.findRequiredViewAsType(source, R.id.tv_tip_header_txt, "field 'tvTipHeaderTxt'", TextView.class);
    target.checkboxTip = Utils.findRequiredViewAsType(source, R.id.checkbox_tip, "field 'checkboxTip'", CheckBox.class);
    target.clTip = Utils.findRequiredViewAsType(source, R.id.cl_tip, "field 'clTip'", ConstraintLayout.class);
    target.tipHeaderLayout = Utils.findRequiredViewAsType(source, R.id.tip_header_layout, "field 'tipHeaderLayout'", ConstraintLayout.class);
    target.cvTip = Utils.findRequiredViewAsType(source, R.id.cv_tip, "field 'cvTip'", CardView.class);
    // ShimmerFrameLayout is only located here. Starting or stopping the shimmer is not done in
    // this class.
    target.tipShimmerLayout = Utils.findRequiredViewAsType(source, R.id.tip_shimmer_layout, "field 'tipShimmerLayout'", ShimmerFrameLayout.class);
    // A method-only binding: the description names no field, and the view is neither cast nor
    // assigned to the activity. Because no cast is made, the element may be of any class.
    view = Utils.findRequiredView(source, R.id.tv_explore_menu_btn, "method 'onViewClicked'");
    exploreMenuBtnView = view;
    // Uses the local variable rather than the field, but both refer to the same object. Removal in
    // unbind() goes through exploreMenuBtnView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Method-only binding for R.id.rl_header_contact. Only the private field keeps a reference to
    // it.
    view = Utils.findRequiredView(source, R.id.rl_header_contact, "method 'onViewClicked'");
    rlHeaderContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Method-only binding for R.id.tv_change_new_pickup, the last listener attached. unbind()
    // detaches it through tvChangeNewPickupView.
    view = Utils.findRequiredView(source, R.id.tv_change_new_pickup, "method 'onViewClicked'");
    tvChangeNewPickupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Releases everything the constructor set up. It may be called at most once per instance.
   * Afterwards the activity's bound view fields are null, so activity code that uses them must run
   * only while bound.
   */
  @Override
  public void unbind() {
    // Copies the field into a local, so the field can be cleared first while the rest of the
    // method still reaches the activity.
    CartActivity target = this.target;
    // A null target means unbind() has already run, so a second call throws IllegalStateException
    // instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the remaining steps, so any later call hits the check above even if a step
    // below throws.
    this.target = null;

    // Every activity field assigned in the constructor is reset here, including those from plain
    // lookups. A field added to the constructor must be added to this list too, or the activity
    // keeps that view after unbind().
    target.ivBack = null;
    target.ivArrow = null;
    target.tvTitle = null;
    target.mPriceAtToolBar = null;
    target.tvEdit = null;
    target.toolbar = null;
    target.rvCartItems = null;
    target.tvUpsellItems = null;
    target.rvUpsellItems = null;
    target.ivExplrMenu = null;
    target.tvExploreMenu = null;
    target.cvExploreMenu = null;
    target.mExploreMenu = null;
    target.ivApplyOffer = null;
    target.rlApplyOffer = null;
    target.tvApplyOfferNew = null;
    target.cvApplyOffer = null;
    target.tvEDVnudge = null;
    target.nsvCart = null;
    target.tvTimerAmount = null;
    target.llTimerAmount = null;
    target.tvTimer = null;
    target.tvCancelTimerOrder = null;
    target.flTimer = null;
    target.ivNoDataIcon = null;
    target.tvNoData = null;
    target.tvDataDesc = null;
    target.tvAdd = null;
    target.rlNoData = null;
    target.ivOffer = null;
    target.rlOfferImage = null;
    target.rlOfferStatus = null;
    target.tvOfferStatus = null;
    target.tvKnowMore = null;
    target.cvOfferStatus = null;
    target.cvOfferDetails = null;
    target.tvEDVnudgeOfferNotApplied = null;
    target.ivBike = null;
    target.tvAsap = null;
    target.ivAsap = null;
    target.rlAsap = null;
    target.viewSeperator = null;
    target.tvAdvanceTime = null;
    target.ivAdvanceTime = null;
    target.rlAdvanceTime = null;
    target.rlAdvanceOrder = null;
    target.tvDate = null;
    target.rlDate = null;
    target.tvTime = null;
    target.rlTime = null;
    target.llDateTime = null;
    target.cvAdvanceTime = null;
    target.tvSelectedDateTime = null;
    target.ivAdvanceHeader = null;
    target.tvOnlyCash = null;
    target.rlTimereBottom = null;
    target.rvBottomAddressView = null;
    target.rlBottomView = null;
    target.cvAmount = null;
    target.tvAdvanchTimeListHeader = null;
    target.rvDate = null;
    target.rvTime = null;
    target.tvScheduleOrder = null;
    // Nulling the activity field does not detach the listener on this view. That happens further
    // down, through advanceRootLayoutView.
    target.mAdvanceRootView = null;
    target.mAdvanceContainerView = null;
    target.rvCartPrices = null;
    target.tvLoyaltyError = null;
    target.cvLoyaltyError = null;
    target.tvLoyaltyOfferTitle = null;
    target.cvLoyaltyOffer = null;
    target.mFreeDeliveryLl = null;
    target.mTvDeliveryInfo = null;
    target.mDominosWalletCard = null;
    target.mTvDominosBurnerAmount = null;
    target.mDominosMoneyCheckBox = null;
    target.mUpsellExploreTitleLayout = null;
    target.paymentModeProgressBar = null;
    target.rlMain = null;
    target.tvWalletUncheckMessage = null;
    target.mLoyaltyOfferLeftImage = null;
    target.mRightLoyaltyOfferBg = null;
    target.tvLoyaltyOfferDesc = null;
    target.rvDeliveryInstructions = null;
    target.cvDeliveryInsturctions = null;
    target.cbContactLess = null;
    target.rvContactLess = null;
    target.cvContactLess = null;
    target.tvContactLess = null;
    target.tvContactKnowMore = null;
    target.llContactLess = null;
    target.ivContactDownArrow = null;
    target.rlMainContact = null;
    target.tvContactHeader = null;
    target.llKnowMore = null;
    target.viewMore = null;
    target.tvReadyMessage = null;
    target.layoutNewCartAddressPayment = null;
    target.tvNewAddressType = null;
    target.tvNewAddressTag = null;
    target.tvChangeNewAddress = null;
    target.tvNewHouseNo = null;
    target.tvNewAddress = null;
    target.rlNewAddressView = null;
    target.viewNewAddress = null;
    target.ivNewPayment = null;
    target.tvNewPaymentPay = null;
    target.tvNewPaymentAmount = null;
    target.tvNewPaymentOption = null;
    target.tvChangeNewPayment = null;
    target.rlNewPayment = null;
    target.tvNewAddAddressView = null;
    target.setLocationAddAddressBtn = null;
    target.tvNewAddContactDetails = null;
    target.tvNewSelectPaymentMode = null;
    target.tvNewPlaceOrder = null;
    target.ivNewPaymentWalletLink = null;
    target.tvNewPaymentCutAmount = null;
    target.tvNewPickupType = null;
    target.tvSeparator = null;
    target.tvNewPickupTag = null;
    target.tvNewStoreName = null;
    target.tvNewStoreAddress = null;
    target.tvNewCurbsideAddress = null;
    target.llNewCurbside = null;
    target.rlNewPickupView = null;
    target.ivNewDeliveryCheck = null;
    target.ivNewPickupCheck = null;
    target.rlOfferStripForNewAddressView = null;
    target.animPointer = null;
    target.imgPointer = null;
    target.newOfferStripForNewAddressView = null;
    target.tvApplyOfferStripNew = null;
    target.llNewOfferDetails = null;
    target.rlNewOfferCode = null;
    target.tvNewOfferApplied = null;
    target.rlNewOfferDetails = null;
    target.tvNewOfferCode = null;
    target.tvNewOfferDetails = null;
    target.tvNewMoreDetails = null;
    target.ivNewOfferDelete = null;
    target.ivNewOffer = null;
    target.ivOfferArrow = null;
    target.cvCheesyyRewards = null;
    target.cbCheesyRewards = null;
    target.tvCheesyRewardsTitle = null;
    target.tvcheesyordermetric = null;
    target.tvcheesypizzametric = null;
    target.ivCheesyNewLogo = null;
    target.llLoyaltyNudge = null;
    target.ivCheesyNudgeInfoLogo = null;
    target.tvCheesyNudgeInfo = null;
    target.tvRewardsKnowMore = null;
    target.tvLoyaltyRewardInfo = null;
    target.mReedem_tv = null;
    target.mReedemCardView = null;
    target.pizza_count_tv = null;
    target.bottom_button_layout = null;
    target.applyCouponDescription = null;
    target.orderForSomeonelayout = null;
    target.tvRecipientDetails = null;
    target.stickyTopOfferBar = null;
    target.lottieAnimation = null;
    target.loyaltyLottieAnimation = null;
    target.tvTopStickyOffer = null;
    target.tvApplyOfferSubtext = null;
    target.tvApplyOfferEDVtext = null;
    target.iv_bottom_strip_left_icon = null;
    target.iv_top_strip_left_icon = null;
    target.rvTipItems = null;
    target.ivTipArrow = null;
    target.viewTip = null;
    target.tvRemoveTip = null;
    target.tvTipMsg = null;
    target.tvTipDescription = null;
    target.tvTipError = null;
    target.laTipHeart = null;
    target.ivTipHeart = null;
    target.ivTipHeartHeader = null;
    target.tvTipHeaderTxt = null;
    target.checkboxTip = null;
    target.clTip = null;
    target.tipHeaderLayout = null;
    target.cvTip = null;
    target.tipShimmerLayout = null;

    // Listeners are removed through this object's own fields, because the activity's copies were
    // nulled above and the three method-only views were never on the activity. Removing a listener
    // drops the anonymous object that holds the captured target, so later taps no longer call
    // onViewClicked.
    ivBackView.setOnClickListener(null);
    // Nulled right after its listener is removed, so this object no longer holds the view either.
    // The same pair of steps repeats for each click-bound view.
    ivBackView = null;
    tvEditView.setOnClickListener(null);
    tvEditView = null;
    cvExploreMenuView.setOnClickListener(null);
    cvExploreMenuView = null;
    exploreMenuTvView.setOnClickListener(null);
    exploreMenuTvView = null;
    cvApplyOfferView.setOnClickListener(null);
    cvApplyOfferView = null;
    tvCancelTimerOrderView.setOnClickListener(null);
    tvCancelTimerOrderView = null;
    tvAddView.setOnClickListener(null);
    tvAddView = null;
    tvKnowMoreView.setOnClickListener(null);
    tvKnowMoreView = null;
    rlAsapView.setOnClickListener(null);
    rlAsapView = null;
    rlAdvanceTimeView.setOnClickListener(null);
    rlAdvanceTimeView = null;
    rlDateView.setOnClickListener(null);
    rlDateView = null;
    rlTimeView.setOnClickListener(null);
    rlTimeView = null;
    advanceRootLayoutView.setOnClickListener(null);
    advanceRootLayoutView = null;
    llKnowMoreView.setOnClickListener(null);
    llKnowMoreView = null;
    tvChangeNewAddressView.setOnClickListener(null);
    tvChangeNewAddressView = null;
    tvChangeNewPaymentView.setOnClickListener(null);
    tvChangeNewPaymentView = null;
    rlNewPaymentView.setOnClickListener(null);
    rlNewPaymentView = null;
    tvNewAddAddressView.setOnClickListener(null);
    tvNewAddAddressView = null;
    setLocationAddAddressBtnView.setOnClickListener(null);
    setLocationAddAddressBtnView = null;
    tvNewAddContactDetailsView.setOnClickListener(null);
    tvNewAddContactDetailsView = null;
    tvNewSelectPaymentModeView.setOnClickListener(null);
    tvNewSelectPaymentModeView = null;
    tvNewPlaceOrderView.setOnClickListener(null);
    tvNewPlaceOrderView = null;
    newLayoutOfferStripNewView.setOnClickListener(null);
    newLayoutOfferStripNewView = null;
    newTvKnowDetailsView.setOnClickListener(null);
    newTvKnowDetailsView = null;
    newIvOfferDeleteView.setOnClickListener(null);
    newIvOfferDeleteView = null;
    cbCheesyRewardsView.setOnClickListener(null);
    cbCheesyRewardsView = null;
    tvRewardKnowMoreView.setOnClickListener(null);
    tvRewardKnowMoreView = null;
    // The three method-only bindings are detached last, in the order they were bound. They follow
    // the same remove-then-null pattern as the views above.
    exploreMenuBtnView.setOnClickListener(null);
    exploreMenuBtnView = null;
    rlHeaderContactView.setOnClickListener(null);
    rlHeaderContactView = null;
    tvChangeNewPickupView.setOnClickListener(null);
    tvChangeNewPickupView = null;
  }
}
