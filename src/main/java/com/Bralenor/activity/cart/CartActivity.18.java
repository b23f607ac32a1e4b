package com.Bralenor.activity.cart;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.activity.homenextgen.NextGenHomeActivity;
import com.Bralenor.activity.homenextgen.menu.NextGenMenuActivity;
import com.Bralenor.adapters.AddressListAdapter;
import com.Bralenor.adapters.CartItemListAdapter;
import com.Bralenor.adapters.DeliveryInstructionsAdapter;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.analytics.cart.CartEvents;
import com.Bralenor.interfaces.AddressActionListener;
import com.Bralenor.interfaces.CartActionListener;
import com.Bralenor.interfaces.CartItemListener;
import com.Bralenor.models.AdvanceStoreTimeModel;
import com.Bralenor.models.ContactLessDeliveryResponse;
import com.Bralenor.models.DeliveryType;
import com.Bralenor.models.Link;
import com.Bralenor.models.WidgetModel;
import com.Bralenor.models.cart.ServerCartItem;
import com.Bralenor.models.cart.TipAmountOptions;
import com.Bralenor.models.payment.PaymentOptions;
import com.Bralenor.models.widgetStaticData.BannerWidgetDataResponse;
import com.Bralenor.repository.PickUpLocationListRepository;
import com.Bralenor.utils.AnalyticsUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.UtilKt;
import com.Bralenor.utils.ViewAnimationUtils;
import com.Bralenor.utils.event.AnalyticsEventBuilder;
import com.Bralenor.viewModel.PaymentViewModel;
import com.dominos.bd.R;
import java.util.ArrayList;
import java.util.List;

/**
 * Cart screen. Besides handling clicks on its views, it listens for cart actions, item changes,
 * checkbox changes, address actions and animation events.
 */
public class CartActivity extends BaseActivity implements CartActionListener, CartItemListener, CompoundButton.OnCheckedChangeListener, AddressActionListener, Animator.AnimatorListener {
    static final String TAG = CartActivity.class.getSimpleName();

    @BindView(R.id.tv_apply_offer_strip_new)
    TextView tvApplyOfferStripNew;

    @BindView(R.id.tv_only_cash)
    TextView tvOnlyCash;

    @BindView(R.id.ll_date_time)
    LinearLayout llDateTime;

    @BindView(R.id.tv_selected_date_time)
    TextView tvSelectedDateTime;

    @BindView(R.id.cb_cheesy_rewards)
    ImageView cbCheesyRewards;

    @BindView(R.id.tv_wallet_uncheck_message)
    TextView tvWalletUncheckMessage;

    @BindView(R.id.cv_dominos_wallet)
    CardView mDominosWalletCard;

    @BindView(R.id.nsv_cart)
    NestedScrollView nsvCart;

    @BindView(R.id.iv_advance_header)
    ImageView ivAdvanceHeader;

    @BindView(R.id.iv_asap)
    ImageView ivAsap;

    @BindView(R.id.iv_advance_time)
    ImageView ivAdvanceTime;

    @BindView(R.id.advance_container_view)
    ConstraintLayout mAdvanceContainerView;

    @BindView(R.id.advance_root_layout)
    ConstraintLayout mAdvanceRootView;

    ArrayList<AdvanceStoreTimeModel> advanceStoreTimes;

    ArrayList<String> advanceTimeSlots;

    public ArrayList<String> selectedIds = new ArrayList<>();
    public ArrayList<String> deliveryInstructionOptions = new ArrayList<>();
    private ArrayList<ServerCartItem.Product> cartProducts;
    private ArrayList<ServerCartItem.Product> upsellProducts;
    /**
     * Upper bound on the number of items, starting at 10.
     */
    int maxItemCount = 10;
    /**
     * Tip amount kept as text, starting at "0".
     */
    public String tipAmount = "0";
    List<TipAmountOptions> tipAmountOptions = null;

    private boolean refreshCart;
    private DeliveryInstructionsAdapter deliveryInstructionsAdapter;
    private boolean editMode = false;
    private CartItemListAdapter cartItemAdapter;
    AddressListAdapter addressListAdapter;

    ServerCartItem cartItem;
    private boolean isAdvanceOrder = false;
    private boolean isCouponApplied = false;
    private boolean asapEnabled = true;
    private boolean isAdvanceExpanded = false;
    private BannerWidgetDataResponse bannerData;
    private ContactLessDeliveryResponse contactLessDeliveryResponse;

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, which is
     * the main thread.
     */
    private Handler handler = new Handler();
    private boolean isFestivalShown = false;

    /**
     * Both selectedTime and selectedDate are set to empty text when ASAP is chosen.
     */
    String selectedTime, selectedDate, advanceOrderLabel;

    private PaymentViewModel cartViewModel;

    private int selectedTipIndex;
    private int advanceSlotCount = 0;

    private boolean advanceOrderOpen;
    private PaymentOptions paymentOptions;

    // Handles the clicks of the cart screen's views; any failure is only logged.
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.advance_root_layout, R.id.cb_cheesy_rewards, R.id.cv_apply_offer, R.id.cv_explore_menu, R.id.explore_menu_tv, R.id.tv_explore_menu_btn, R.id.iv_back, R.id.ll_know_more, R.id.new_iv_offer_delete, R.id.new_layout_offer_strip_new, R.id.new_tv_know_details, R.id.rl_advance_time, R.id.rl_asap, R.id.rl_date, R.id.rl_new_payment, R.id.tv_change_new_payment, R.id.tv_new_select_payment_mode, R.id.rl_time, R.id.set_location_add_address_btn, R.id.tv_add, R.id.tv_cancel_timer_order, R.id.tv_change_new_address, R.id.tv_change_new_pickup, R.id.tv_edit, R.id.tv_know_more, R.id.tv_new_add_address_view, R.id.tv_new_add_contact_details, R.id.tv_new_place_order, R.id.tv_reward_know_more})
    public void onViewClicked(View view) {
        // Any exception thrown from a click is only logged here, so a failure partway through a
        // case skips that case's remaining steps. The inner try blocks keep analytics failures
        // from cutting a case short.
        try {
            // Runs before the switch, so every click handled here hides the banner first.
            toggleBannerVisibility(false);
            switch (view.getId()) {
                // Adding an address opens address selection without sending analytics.
                case R.id.tv_new_add_address_view:
                    openAddressSelection();
                    break;
                case R.id.tv_change_new_address:
                    // The cart details are refreshed before the change click is reported.
                    refreshCartDetails();
                    try {
                        AnalyticsUtil.trackEvent(this, "cartScreen", "Cart Screen", "Address Chage Click", null, "Cart Screen", MyApplication.getInstance().previousScreenName);
                        JFlEvents.getInstance().newGeneralEvent().setCategory("change click on cart").setAction("clicked").setScreenName("Cart Screen").sendEvent("change click");
                    } catch (Exception ex) {
                        DominosLog.log(TAG, ex.getMessage());
                    }
                    break;
                case R.id.tv_change_new_pickup:
                    openPickUpLocation();
                    break;

                case R.id.tv_new_add_contact_details:
                    // false is passed when the dialog is opened from the add contact details link.
                    showContactDetailsDialog(false);
                    try {
                        AnalyticsUtil.trackEvent(this, "Cartscreen", "Cart Screen", "Click", "Add contact details", "Cart Screen", MyApplication.getInstance().previousScreenName);
                        JFlEvents.getInstance().newGeneralEvent().setCategory("Cart Screen").setAction("Click").setLabel("Add contact details").setScreenName("Cart Screen").sendEvent("Cartscreen");
                    } catch (Exception ex) {
                        DominosLog.log(TAG, ex.getMessage());
                    }
                    break;
                case R.id.set_location_add_address_btn:
                    AnalyticsUtil.trackEvent(this, "set_location_and_Add_Address", "add address screen", "clicked", "button click", "Cart Screen", MyApplication.getInstance().previousScreenName);
                    JFlEvents.getInstance().newGeneralEvent().setCategory("add address screen").setAction("clicked").setLabel("button click").setScreenName("Cart Screen").sendEvent("set_location_and_Add_Address");
                    // The permission check follows the two analytics events.
                    checkLocationPermission();
                    break;

                // Date and time rows only report analytics from this handler.
                case R.id.rl_date:
                    AnalyticsUtil.trackAdvanceOrderEvent(this, "advanceOrder", "Advance Order", "Set Date", null, "Cart Screen", null, "Cart Screen", MyApplication.getInstance().previousScreenName);
                    JFlEvents.getInstance().newGeneralEvent().setCategory("Advance Order").setAction("Set Date").setScreenName("Cart Screen").sendEvent("advanceOrder");

                    break;
                case R.id.rl_time:
                    AnalyticsUtil.trackAdvanceOrderEvent(this, "advanceOrder", "Advance Order", "Set Time", null, "Cart Screen", null, "Cart Screen", MyApplication.getInstance().previousScreenName);
                    JFlEvents.getInstance().newGeneralEvent().setCategory("Advance Order").setAction("Set Time").setScreenName("Cart Screen").sendEvent("advanceOrder");

                    break;
                case R.id.tv_cancel_timer_order:
                    toggleBannerVisibility(false);
                    break;
                case R.id.iv_back:
                    // false is passed when navigating back from the back arrow.
                    navigateBack(false);
                    break;

                case R.id.new_iv_offer_delete:
                    AnalyticsUtil.trackCouponEvent(this, "coupon", "Coupon", "Cancel", PrefsUtil.getString(this, "pref_selected_deal_id", ""), "Cart Screen", null, "" + isCouponApplied, null, null, null, null, null, MyApplication.getInstance().previousScreenName, null);
                    JFlEvents.getInstance().newGeneralEvent().setCategory("Coupon").setAction("Cancel").setLabel(PrefsUtil.getString(this, "pref_selected_deal_id", "")).setCouponStatus("" + isCouponApplied).setScreenName("Cart Screen").sendEvent("coupon");
                    try {
                        // Kept in its own try so that a failure reading the promo code or sending
                        // this event still lets the cart reload below remove the coupon.
                        AnalyticsEventBuilder.newEvent("Coupon Removed").addProperty("Coupon Code", cartItem.explicitPromo.promoCode).addProperty("Cart ID", PrefsUtil.getString(CartActivity.this, "pref_cart_id", "")).setScreen("Cart Screen").track();
                    } catch (Exception ex) {
                        DominosLog.log(TAG, ex.getMessage());
                    }
                    // The coupon is removed by reloading the cart with these arguments. This
                    // differs from the ASAP reload, which passes 1.
                    reloadCartItems(2, null, true, false);
                    break;

                case R.id.new_layout_offer_strip_new:
                    // Turns off auto apply before the user opens offers by hand.
                    MyApplication.getInstance().autoApplyOffer = false;
                    try {
                        AnalyticsEventBuilder.newEvent("couponOverlay").setCategory("Coupon Overlay").setAction("Clicked").setScreenName("Cart Screen").setLabel(tvApplyOfferStripNew.getText().toString()).send();
                        JFlEvents.getInstance().newGeneralEvent().setCategory("Coupon Overlay").setAction("Clicked").setScreenName("Cart Screen").setLabel(tvApplyOfferStripNew.getText().toString()).sendEvent("couponOverlay");
                    } catch (Exception ex) {
                        DominosLog.log(TAG, ex.getMessage());
                    }
                    // Set so the offers screen sees the cart as the screen it came from.
                    MyApplication.getInstance().previousScreenName = "Cart Screen";
                    openOffers("apply_offer_payment_bottomsheet");
                    break;

                case R.id.new_tv_know_details:
                    if (cartItem != null) {
                        // The promo is applied only when the cart has a non-empty promo code; the
                        // analytics below run either way.
                        if (StringUtils.isEmpty(cartItem.explicitPromo.promoCode) == false)
                            applyPromo(cartItem.explicitPromo.promoCode);
                    }
                    AnalyticsUtil.trackCouponEvent(this, "coupon", "Coupon", "More Details", PrefsUtil.getString(this, "pref_selected_deal_id", ""), "Cart Screen", null, "" + isCouponApplied, null, null, null, null, null, MyApplication.getInstance().previousScreenName, null);
                    JFlEvents.getInstance().newGeneralEvent().setCategory("Coupon").setAction("More Details").setLabel(PrefsUtil.getString(this, "pref_selected_deal_id", "")).setCouponStatus("" + isCouponApplied).setScreenName("Cart Screen").sendEvent("coupon");
                    break;

                case R.id.tv_know_more:
                    if (cartItem != null) {
                        if (StringUtils.isEmpty(cartItem.explicitPromo.promoCode) == false)
                            applyPromo(cartItem.explicitPromo.promoCode);
                    }
                    AnalyticsUtil.trackCouponEvent(this, "coupon", "Coupon", "Know More", PrefsUtil.getString(this, "pref_selected_deal_id", ""), "Cart Screen", null, "" + isCouponApplied, null, null, null, null, null, MyApplication.getInstance().previousScreenName, null);
                    JFlEvents.getInstance().newGeneralEvent().setCategory("Coupon").setAction("Know More").setLabel(PrefsUtil.getString(this, "pref_selected_deal_id", "")).setCouponStatus("" + isCouponApplied).setScreenName("Cart Screen").sendEvent("coupon");
                    break;

                case R.id.cv_apply_offer:
                    // Same as the offer strip: auto apply is turned off and the cart is recorded
                    // as the previous screen before offers open.
                    MyApplication.getInstance().autoApplyOffer = false;
                    CartEvents.getInstance();
                    MyApplication.getInstance().previousScreenName = "Cart Screen";
                    openOffers("apply_offer_cart_widget");
                    break;

                case R.id.tv_explore_menu_btn:
                case R.id.explore_menu_tv:
                case R.id.cv_explore_menu:

                    try {
                        // The events read previousScreenName before it is overwritten below, so
                        // they record the screen that led here.
                        AnalyticsUtil.trackEvent(this, "exploreMenu", "Explore Menu Category", "Frequently Brought Together", "Cart Screen", "Cart Screen", MyApplication.getInstance().previousScreenName);
                        JFlEvents.getInstance().newGeneralEvent().setCategory("Explore Menu Category").setAction("Frequently Brought Together").setLabel("Cart Screen").setScreenName("Cart Screen").sendEvent("exploreMenu");
                    } catch (Exception ex) {
                        DominosLog.log(TAG, ex.getMessage());
                    }
                    MyApplication.getInstance().previousScreenName = "Cart Screen";
                    // Either opens the menu directly or opens home with NAV_TO_MENU. CLEAR_TOP
                    // drops activities above an existing instance of the target, and the cart then
                    // finishes itself.
                    if (UtilKt.Companion.isNextGenMenuEnabled()) {
                        Intent iUpdateMenu = new Intent(CartActivity.this, NextGenMenuActivity.class);
                        iUpdateMenu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(iUpdateMenu);
                    } else {
                        Intent iUpdateMenu = NextGenHomeActivity.Companion.newIntent(this);
                        iUpdateMenu.putExtra("NAV_TO_MENU", true);
                        iUpdateMenu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(iUpdateMenu);
                    }
                    finish();
                    break;
                case R.id.ll_know_more:
                    // Only the first link's action decides between the contactless popup and
                    // generic CTA handling. A null or empty link list does nothing, but the
                    // analytics below still fire.
                    if (contactLessDeliveryResponse != null) {
                        ArrayList<Link> links = contactLessDeliveryResponse.deliveryInstructions.cta.links;
                        if (links != null && links.size() > 0) {
                            if ("contact_less_popup".equals(contactLessDeliveryResponse.deliveryInstructions.cta.links.get(0).action)) {
                                showContactLessPopup();
                            } else {
                                WidgetModel cta = contactLessDeliveryResponse.deliveryInstructions.cta;
                                Util.handleCtaLinks(cta.links, this, cta.label);
                            }
                        }
                    }
                    // Delivery and pickup report the same click under different event names and
                    // categories.
                    if (PrefsUtil.getBoolean(this, "pref_is_delivery", false)) {
                        AnalyticsUtil.trackContactlessEvent(this, "ZC_How_does_it_work", "Zero Contact", "Clicked", "Cart Screen", "Cart Screen", MyApplication.getInstance().previousScreenName, null);
                        JFlEvents.getInstance().newGeneralEvent().setCategory("Zero Contact").setAction("Clicked").setScreenName("Cart Screen").sendEvent("ZC_How_does_it_work");
                    } else {
                        AnalyticsUtil.trackContactlessEvent(this, "ZC_How_does_it_work_pick_up", "Zero Contact PU", "Clicked", "Cart Screen", "Cart Screen", MyApplication.getInstance().previousScreenName, null);
                        JFlEvents.getInstance().newGeneralEvent().setCategory("Zero Contact PU").setAction("Clicked").setScreenName("Cart Screen").sendEvent("ZC_How_does_it_work_pick_up");
                    }
                    break;
                case R.id.new_tv_place_order:
                    // Placing an order goes through the duplicate order check first.
                    checkDuplicateOrder();
                    break;
                case R.id.rl_asap:
                    // A saved previous store id is restored as the current store once. It is then
                    // removed, storeSyncTime is zeroed and that store's details are fetched. With
                    // no saved id the current store is kept.
                    if (!StringUtils.isEmpty(PrefsUtil.getString(CartActivity.this, "pref_previous_store_id", ""))) {
                        PrefsUtil.putString(CartActivity.this, "pref_store_id", PrefsUtil.getString(CartActivity.this, "pref_previous_store_id", ""));
                        PrefsUtil.remove(CartActivity.this, "pref_previous_store_id");
                        MyApplication.getInstance().storeSyncTime = 0L;
                        new PickUpLocationListRepository().fetchStoreDetails(PrefsUtil.getString(CartActivity.this, "pref_store_id", ""));
                    }

                    // Dropping the stored advance order time leaves the order as ASAP.
                    PrefsUtil.remove(this, "pref_advance_order_time");
                    AnalyticsUtil.trackEvent(this, "cartScreen", "Cart Screen", "Delivery", "ASAP", "Cart Screen", MyApplication.getInstance().previousScreenName);
                    JFlEvents.getInstance().newGeneralEvent().setCategory("Cart Screen").setAction("Delivery").setLabel("ASAP").setScreenName("Cart Screen").sendEvent("cartScreen");

                    AnalyticsUtil.trackAdvanceOrderEvent(this, "advanceOrder", "Advance Order", "Close", null, "Cart Screen", null, "Cart Screen", MyApplication.getInstance().previousScreenName);
                    JFlEvents.getInstance().newGeneralEvent().setCategory("Advance Order").setAction("Close").setScreenName("Cart Screen").sendEvent("advanceOrder");

                    // The label reads as a delivery change when delivering; otherwise it depends
                    // on the stored order type.
                    if (PrefsUtil.getBoolean(this, "pref_is_delivery", false))
                        tvSelectedDateTime.setText(getString(R.string.text_change_delivery_date_time));
                    else
                        switch (DeliveryType.valueOf(PrefsUtil.getString(this, "order_type", ""))) {
                            case P:
                                tvSelectedDateTime.setText(getString(R.string.text_change_takeaway_date_time));
                                break;
                            case CURBSIDE:
                                tvSelectedDateTime.setText(getString(R.string.text_change_curbside_date_time));
                                break;
                            case DINEIN:
                                tvSelectedDateTime.setText(getString(R.string.text_change_dinein_date_time));
                                break;
                        }
                    ivAdvanceHeader.setRotation(0);
                    // These flags and the cleared time mark the order as ASAP and the advance
                    // panel as collapsed; the two icons show ASAP as the checked choice.
                    isAdvanceOrder = false;
                    isAdvanceExpanded = false;
                    selectedTime = "";
                    tvOnlyCash.setVisibility(View.GONE);
                    llDateTime.setVisibility(View.GONE);
                    ivAsap.setImageResource(R.drawable.react_assets_images_check_circle_green);
                    ivAdvanceTime.setImageResource(R.drawable.react_assets_images_check_circle_gray);
                    // The cart is reloaded only when refreshCart is set; otherwise switching to
                    // ASAP just resets the screen state.
                    if (refreshCart) {
                        reloadCartItems(1, null, false, false);
                    }
                    break;
                case R.id.rl_advance_time:
                    // The advance order info and the current slot count travel as custom
                    // dimensions cd185 and cd183.
                    AnalyticsEventBuilder.newEvent("advanceOrder").setCategory("Advance Order").setAction("Open").setScreenName("Cart Screen").setCustomDimension("cd185", getAdvanceOrderInfo()).setCustomDimension("cd183", String.valueOf(advanceSlotCount)).send();
                    JFlEvents.getInstance().newGeneralEvent().setCategory("Advance Order").setAction("Open").setScreenName("Cart Screen").sendEvent("advanceOrder");
                    showAdvanceOrderOptions(false);
                    break;
                case R.id.tv_edit:
                    // Each tap flips edit mode and reports "Done" when leaving it or "Edit" when
                    // entering it. The event label is the deeplink_url extra, which may be absent.
                    if (editMode) {
                        editMode = false;
                        AnalyticsUtil.trackEvent(this, "cartScreen", "Cart Screen", "Done", null, "Cart Screen", MyApplication.getInstance().previousScreenName);
                        JFlEvents.getInstance().newGeneralEvent().setCategory("Cart Screen").setAction("Done").setLabel(getIntent().getStringExtra("deeplink_url")).setScreenName("Cart Screen").sendEvent("cartScreen");
                    } else {
                        AnalyticsUtil.trackEvent(this, "cartScreen", "Cart Screen", "Edit", null, "Cart Screen", MyApplication.getInstance().previousScreenName);
                        JFlEvents.getInstance().newGeneralEvent().setCategory("Cart Screen").setAction("Edit").setLabel(getIntent().getStringExtra("deeplink_url")).setScreenName("Cart Screen").sendEvent("cartScreen");
                        editMode = true;
                    }
                    // Runs after the flag flips so the list is redrawn for the new mode.
                    updateEditMode();
                    break;
                case R.id.tv_add:
                    AnalyticsUtil.trackEvent(this, "cartScreen", "Cart Screen", "Empty Cart", "Explore Menu", "Cart Screen", MyApplication.getInstance().previousScreenName);
                    JFlEvents.getInstance().newGeneralEvent().setCategory("Cart Screen").setAction("Empty Cart").setLabel("Explore Menu").setScreenName("Cart Screen").sendEvent("cartScreen");
                    // The empty cart button leads to the same menu navigation as the explore menu
                    // links.
                    MyApplication.getInstance().previousScreenName = "Cart Screen";
                    if (UtilKt.Companion.isNextGenMenuEnabled()) {
                        Intent iUpdateMenu = new Intent(CartActivity.this, NextGenMenuActivity.class);
                        iUpdateMenu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(iUpdateMenu);
                    } else {
                        Intent iUpdateMenu = NextGenHomeActivity.Companion.newIntent(this);
                        iUpdateMenu.putExtra("NAV_TO_MENU", true);
                        iUpdateMenu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(iUpdateMenu);
                    }
                    finish();
                    break;

                case R.id.rl_new_payment:
                case R.id.tv_new_select_payment_mode:
                case R.id.tv_change_new_payment:

                    // With PIGGYBANK as the payment method, the payment selector is not opened.
                    // The wallet uncheck message is shown and the view scrolls to the wallet card
                    // instead. Returning here has the same effect as break, since nothing follows
                    // the switch.
                    if (paymentOptions != null && "PIGGYBANK".equalsIgnoreCase(paymentOptions.paymentId)) {
                        try {
                            // The message is made visible before scrolling so the scroll targets
                            // the layout that includes it.
                            tvWalletUncheckMessage.setVisibility(View.VISIBLE);
                            nsvCart.V(0, mDominosWalletCard.getBottom());
                            Handler handler = new Handler();
                            // Scrolls again 100 ms later, after the message shown above has had a
                            // frame to be laid out. This local handler shadows the field.
                            handler.postDelayed(this::scrollToWalletCard, 100);
                        } catch (Exception ex) {
                            DominosLog.log(TAG, ex.getMessage());
                        }
                        return;
                    }
                    openPaymentSelection();
                    break;
                case R.id.tv_reward_know_more:
                    // The know more screen opens before any of the events are sent.
                    openKnowMore();
                    AnalyticsEventBuilder.newEvent("Click").addProperty("Clicked Know More", Boolean.TRUE).setScreen("Cart Screen").track();
                    try {
                        AnalyticsEventBuilder.newEvent("tooltipClicked").setCategory("Widget clicks").setAction("ToolTip Clicked").setLabel("know more").setScreenName("Cart Screen").send();
                        JFlEvents.getInstance().newGeneralEvent().setCategory("Widget clicks").setPreviousScreen(MyApplication.getInstance().previousScreenName).setAction("ToolTip Clicked").setLabel("know more").setScreenName("Cart Screen").sendEvent("tooltipClicked");
                    } catch (Exception ex) {
                        DominosLog.log(TAG, ex.getMessage());
                    }
                    break;

                case R.id.cb_cheesy_rewards:

                    // isFestivalShown holds the checkbox state for the loyalty reward. Each toggle
                    // writes both preferences to the same value, swaps the icon and refreshes the
                    // reward info before sending the event.
                    if (isFestivalShown) {
                        isFestivalShown = false;
                        // Both preferences are cleared together so the enrolment choice and the
                        // checkbox stay in step.
                        PrefsUtil.putBoolean(CartActivity.this, "pref_loyalty_cart_enroll_user_preference", false);
                        PrefsUtil.putBoolean(CartActivity.this, "potp_chkbox_selected", false);
                        cbCheesyRewards.setImageResource(R.drawable.topping_unselected);
                        updateLoyaltyRewardInfo();
                        try {
                            AnalyticsEventBuilder.newEvent("click_loyalty_widget").setCategory("Widget clicks").setAction("click_loyalty_widget").setLabel("uncheck_box").setScreenName("Cart Screen").send();
                            JFlEvents.getInstance().newGeneralEvent().setCategory("Widget clicks").setPreviousScreen(MyApplication.getInstance().previousScreenName).setAction("click_loyalty_widget").setLabel("uncheck_box").setScreenName("Cart Screen").sendEvent("click_loyalty_widget");

                        } catch (Exception ex) {
                            DominosLog.log(TAG, ex.getMessage());
                        }
                    } else {
                        // Both preferences are set together; the enrolment preference is written
                        // before the flag flips.
                        PrefsUtil.putBoolean(CartActivity.this, "pref_loyalty_cart_enroll_user_preference", true);
                        isFestivalShown = true;
                        PrefsUtil.putBoolean(CartActivity.this, "potp_chkbox_selected", true);
                        cbCheesyRewards.setImageResource(R.drawable.reward_selected);

                        updateLoyaltyRewardInfo();
                        try {
                            AnalyticsEventBuilder.newEvent("click_loyalty_widget").setCategory("Widget clicks").setAction("click_loyalty_widget").setLabel("check_box").setScreenName("Cart Screen").send();
                            JFlEvents.getInstance().newGeneralEvent().setCategory("Widget clicks").setPreviousScreen(MyApplication.getInstance().previousScreenName).setAction("click_loyalty_widget").setLabel("check_box").setScreenName("Cart Screen").sendEvent("click_loyalty_widget");

                        } catch (Exception ex) {
                            DominosLog.log(TAG, ex.getMessage());
                        }
                    }
                    // Runs after either branch, so the widget reflects the new checkbox state.
                    updateLoyaltyWidget();
                    break;

                case R.id.advance_root_layout:
                    // The date and time selection is reset only once the collapse animation has
                    // finished, not when the click happens.
                    ViewAnimationUtils.collapse(mAdvanceContainerView, mAdvanceRootView, new ViewAnimationUtils.AnimationEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            resetDateTimeSelection();
                        }
                    });
                    break;
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }
}
