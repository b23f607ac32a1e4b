package com.Bralenor.activity.cart;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.Bralenor.Controllers.CartController;
import com.Bralenor.MyApplication;
import com.Bralenor.ab.VwoImplementation;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.activity.location.PickUpLocationActivity;
import com.Bralenor.activity.trackorder.TrackOrderActivity;
import com.Bralenor.adapters.AddressListAdapter;
import com.Bralenor.adapters.CartCalculationAdapter;
import com.Bralenor.adapters.CartItemListAdapter;
import com.Bralenor.adapters.ContactInstructionsAdapter;
import com.Bralenor.adapters.DeliveryInstructionsAdapter;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.Bralenor.database.SavedAddressORM;
import com.Bralenor.interfaces.AddressActionListener;
import com.Bralenor.interfaces.CartActionListener;
import com.Bralenor.interfaces.CartItemListener;
import com.Bralenor.interfaces.PickerItemListener;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.models.ContactLessDeliveryResponse;
import com.Bralenor.models.DeliveryInstructions;
import com.Bralenor.models.DeliveryType;
import com.Bralenor.models.MyAddress;
import com.Bralenor.models.cart.AdvanceOrderTime;
import com.Bralenor.models.cart.DuplicateOrderResponse;
import com.Bralenor.models.cart.ServerCartItem;
import com.Bralenor.models.payment.PaymentOptions;
import com.Bralenor.utils.AnalyticsUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.event.AnalyticsEventBuilder;
import com.Bralenor.viewModel.MyProfileViewModel;
import com.Bralenor.viewModel.StoreDataViewModel;
import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.dominos.bd.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Cart screen that lists cart items, the price breakdown, order-type and scheduling text, delivery
 * and contact-less instructions and the selected payment option. It listens for cart, item,
 * address and checkbox events, and for Lottie animation callbacks.
 */
public class CartActivity extends BaseActivity implements CartActionListener, CartItemListener, CompoundButton.OnCheckedChangeListener, AddressActionListener, Animator.AnimatorListener {
    static final String TAG = CartActivity.class.getSimpleName();

    private CartController cartController;
    ServerCartItem cartItem;

    private MyProfileViewModel profileViewModel;
    private StoreDataViewModel storeDataViewModel;
    private CartItemListAdapter cartItemAdapter;
    private CartCalculationAdapter cartCalculationAdapter;
    public ArrayList<String> selectedIds = new ArrayList<>();
    AddressListAdapter addressListAdapter;
    private int selectedTipIndex;
    String selectedDate;
    private boolean isPaymentLocked;
    public ArrayList<String> deliveryInstructionOptions = new ArrayList<>();

    /**
     * Reports the index of an option chosen from a list.
     */
    public interface Callback {
        void onIndexSelected(int index);
    }

    @BindView
    Toolbar toolbar;
    @BindView
    CustomTextView tvNewPaymentPay;
    @BindView
    CustomTextView tvNewPaymentAmount;
    @BindView
    CustomTextView tvNewPaymentCutAmount;
    @BindView
    ImageView ivNewPayment;
    @BindView
    ImageView ivNewPaymentWalletLink;
    @BindView
    RecyclerView rvCartPrices;
    @BindView
    RecyclerView rvDeliveryInstructions;
    @BindView
    CustomTextView mPriceAtToolBar;
    @BindView
    RelativeLayout rlBottomView;
    @BindView
    RecyclerView rvContactLess;
    @BindView
    NestedScrollView nsvCart;
    @BindView
    CheckBox mDominosMoneyCheckBox;
    @BindView
    CustomTextView mReedem_tv;
    @BindView
    CardView cvAdvanceTime;
    @BindView
    TextView tvSelectedDateTime;
    @BindView
    View cvAmount;
    String selectedTime;
    @BindView
    TextView tvAsap;
    @BindView
    TextView tvAdvanchTimeListHeader;
    @BindView
    ImageView ivBike;
    @BindView
    TextView tvReadyMessage;
    @BindView
    LottieAnimationView loyaltyLottieAnimation;
    @BindView
    LottieAnimationView lottieAnimation;

    private boolean isAdvanceOrder2;

    private ArrayList<ServerCartItem.Product> cartProducts;
    private ArrayList<AdvanceOrderTime.Data> advanceOrderTimes;
    private ArrayList<AdvanceOrderTime.Data> timeSlots;
    private HashMap<String, ArrayList<AdvanceOrderTime.Data>> slotsByDay;

    private boolean amazonPayLinked;
    private DuplicateOrderResponse duplicateOrderResponse;

    @BindView
    TextView tvEDVnudgeOfferNotApplied;

    private Spannable offerSpannable;

    private PaymentOptions paymentOptions;
    /**
     * Upper limit for item count, held here as 10.
     */
    int maxItemCount = 10;
    String advanceOrderLabel;
    private ContactLessDeliveryResponse contactLessDelivery;

    /**
     * Kept as a string; "0" means no tip.
     */
    public String tipAmount = "0";
    private BaseConfigResponse baseConfig;
    private DeliveryInstructionsAdapter deliveryInstructionsAdapter;
    public boolean edvCartApplied = false;


    private boolean editMode = false;
    private boolean hasPrice = true;
    private boolean isCouponApplied = false;
    private boolean asapEnabled = true;

    private String couponCode2 = "";
    private String couponCode3 = "";

    /**
     * Registered in init only when not already registered, because greenrobot EventBus throws if
     * the same subscriber registers twice.
     */
    EventBus eventBus = EventBus.getDefault();

    private int selectedTipIndex2 = 0;

    private ArrayList<ServerCartItem.Product> products;

    private MyAddress address;

    /**
     * Does nothing until the contact-less response has loaded. The adapter is built from that
     * response's delivery instructions.
     */
    private void setupContactLessList() {
        if (contactLessDelivery != null) {
            rvContactLess.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            ContactInstructionsAdapter adapter = new ContactInstructionsAdapter(this, contactLessDelivery.deliveryInstructions.instructions, false, contactLessDelivery);
            rvContactLess.setAdapter(adapter);
        }
    }

    /**
     * Shows the icon for the chosen payment option. Wallet options use the server image when
     * img_url is set and a bundled drawable otherwise. Any other payment id hides the link badge.
     * With no payment option nothing changes. A null paymentId throws inside the try, so it is
     * logged and the icons stay as they were.
     */
    private void updatePaymentWalletIcon() {
        try {
            if (paymentOptions != null) {
                if (paymentOptions.paymentId.equals("PAYTM_WALLET")) {
                    if (StringUtils.isNotEmpty(paymentOptions.img_url)) {
                        Glide.with(this).load(Util.getImageUrl(paymentOptions.img_url, this)).into(ivNewPayment);
                    } else {
                        ivNewPayment.setImageResource(R.drawable.paytm_wallet);
                    }
                    ivNewPaymentWalletLink.setVisibility(View.VISIBLE);
                    if (isAdvanceOrder2) {
                        ivNewPaymentWalletLink.setImageDrawable(getResources().getDrawable(R.drawable.react_assets_images_check_circle_green));
                    } else {
                        ivNewPaymentWalletLink.setImageDrawable(getResources().getDrawable(R.drawable.react_assets_images_check_circle_gray));
                    }
                } else if (paymentOptions.paymentId.equals("AMZPAY_WALLET")) {
                    if (StringUtils.isNotEmpty(paymentOptions.img_url)) {
                        Glide.with(this).load(Util.getImageUrl(paymentOptions.img_url, this)).into(ivNewPayment);
                    } else {
                        ivNewPayment.setImageResource(R.drawable.amzpay_wallet);
                    }
                    ivNewPaymentWalletLink.setVisibility(View.VISIBLE);
                    if (amazonPayLinked) {
                        ivNewPaymentWalletLink.setImageDrawable(getResources().getDrawable(R.drawable.react_assets_images_check_circle_green));
                    } else {
                        ivNewPaymentWalletLink.setImageDrawable(getResources().getDrawable(R.drawable.react_assets_images_check_circle_gray));
                    }
                } else {
                    ivNewPaymentWalletLink.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * Action 1 opens tracking for the last order, but only when that order has a non-empty id.
     * Action 2 starts checkout, and other values are ignored. duplicateOrderResponse must be set
     * before action 1 arrives.
     */
    private void handleOrderAction(int action) {
        if (action == 1) {
            if (duplicateOrderResponse.lastOrderDetails != null && !StringUtils.isEmpty(duplicateOrderResponse.lastOrderDetails.id)) {
                startActivity(new Intent(this, TrackOrderActivity.class).putExtra("key_track_id", duplicateOrderResponse.lastOrderDetails.id));
            }
        } else if (action == 2) {
            beginCheckout();
        }
    }

    /**
     * Builds one row per instruction string. A row starts checked when the app-wide selection
     * already contains that string, so choices carry over when the list is rebuilt. A null list
     * throws inside the try, which leaves the old adapter in place. The presence analytics fire
     * again on every call.
     */
    private void setupDeliveryInstructions(ArrayList<String> instructions, boolean filterSelected) {
        try {
            ArrayList<DeliveryInstructions> data = new ArrayList<>();
            for (String s : instructions) {
                DeliveryInstructions deliveryInstructions = new DeliveryInstructions();
                deliveryInstructions.instructions = s;
                if (MyApplication.getInstance().selectedDeliveryInstructions.contains(s)) {
                    deliveryInstructions.isChecked = true;
                } else {
                    deliveryInstructions.isChecked = false;
                }
                data.add(deliveryInstructions);
            }
            rvDeliveryInstructions.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            // filterSelected is captured here, so each rebuild fixes how later toggles are
            // handled.
            deliveryInstructionsAdapter = new DeliveryInstructionsAdapter(this, data, (index) -> {
                onDeliveryInstructionToggled(filterSelected, data, index);
            });
            rvDeliveryInstructions.setAdapter(deliveryInstructionsAdapter);
            AnalyticsUtil.trackEventWithExtra(this, "Delivery_Instructions", "Delivery instructions", "Present", null, "Cart Screen", MyApplication.getInstance().previousScreen, null);
            JFlEvents.getInstance().newEvent().setCategory("Delivery instructions").setAction("Present").setScreenName("Cart Screen").send("Delivery_Instructions");
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * Request code 123 identifies this result when it comes back. previousScreen is set right
     * after the start call, and the new screen still sees it because the launch happens later on
     * the main thread.
     */
    private void openPickUpLocation() {
        final Intent intent = new Intent(this, PickUpLocationActivity.class).putExtra("from", "cart");
        startActivityForResult(intent, 123);
        MyApplication.getInstance().previousScreen = "Cart Screen";
    }

    /**
     * The flag is cleared before opening offers, so the offers screen treats this as a
     * cart-initiated request rather than one from payment.
     */
    private void onApplyOfferPaymentClick(BottomSheetDialog dialog, View v) {
        MyApplication.getInstance().isOfferFromPayment = false;
        MyApplication.getInstance().previousScreen = "Cart Screen";
        openOffers("apply_offer_payment_bottomsheet");
        dialog.cancel();
    }

    /**
     * Resets the stored advance-order time, then sets the "now" text, icon and scheduling labels
     * for the current order type. For non-delivery orders, the "order_type" preference must hold a
     * DeliveryType constant name. Its default "" makes valueOf throw, and that throw is outside
     * the try below. A type with no case here leaves orderType and subType empty for analytics.
     */
    @SuppressLint("SetTextI18n")
    private void updateOrderTypeUi() {
        PrefsUtil.remove(this, "pref_advance_order_time");
        String orderType = "";
        String subType = "";
        if (!PrefsUtil.getBoolean(CartActivity.this, "pref_is_delivery", false)) {
            switch (DeliveryType.valueOf(PrefsUtil.getString(CartActivity.this, "order_type", ""))) {
                case CURBSIDE:
                    subType = "Drive n Pick";
                    orderType = "Takeaway";
                    offerSpannable = new SpannableString(CartActivity.this.getString(R.string.text_curbside_now));
                    // The colour runs from char 13 to the end of the localized string. The string
                    // must be at least 13 chars long, or setSpan throws.
                    offerSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CartActivity.this, R.color.dom_color_blue)), 13, offerSpannable.length(), 0);
                    tvAsap.setText(offerSpannable);
                    ivBike.setImageResource(R.drawable.takeaway);
                    tvSelectedDateTime.setText(CartActivity.this.getString(R.string.text_change_curbside_date_time));
                    tvAdvanchTimeListHeader.setText(CartActivity.this.getString(R.string.set_curbside_date_amp_time));
                    BaseConfigResponse baseConfigResponse = Util.getBaseConfig(this);
                    // The ready message appears only when the base config has drive-n-pick
                    // details. Otherwise it is hidden so text from an earlier type does not
                    // linger.
                    if (baseConfigResponse != null && baseConfigResponse.driveNPickDetails != null) {
                        tvReadyMessage.setVisibility(View.VISIBLE);
                        tvReadyMessage.setText(getString(R.string.text_ready_message, Util.getLocalizedText(this, baseConfigResponse.driveNPickDetails.driveNPickReadyMessage), Util.getLocalizedText(this, baseConfigResponse.driveNPickDetails.driveNPickReadyTime)));
                    } else {
                        tvReadyMessage.setVisibility(View.GONE);
                    }
                    break;
                case DINEIN:
                    subType = "";
                    orderType = "Dinein";
                    offerSpannable = new SpannableString(CartActivity.this.getString(R.string.text_dinein_now));
                    // Colour starts at char 8 here and at 9 for takeaway. Each offset fits only
                    // its own string resource.
                    offerSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CartActivity.this, R.color.dom_color_blue)), 8, offerSpannable.length(), 0);
                    tvAsap.setText(offerSpannable);
                    tvReadyMessage.setVisibility(View.GONE);
                    ivBike.setImageResource(R.drawable.dine_in);
                    tvSelectedDateTime.setText(CartActivity.this.getString(R.string.text_change_dinein_date_time));
                    tvAdvanchTimeListHeader.setText(CartActivity.this.getString(R.string.set_dinein_date_amp_time));
                    break;
                case P:
                    orderType = "Takeaway";
                    subType = "Restaurant";
                    offerSpannable = new SpannableString(CartActivity.this.getString(R.string.text_takeaway_now));
                    offerSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CartActivity.this, R.color.dom_color_blue)), 9, offerSpannable.length(), 0);
                    tvAsap.setText(offerSpannable);
                    tvReadyMessage.setVisibility(View.GONE);
                    ivBike.setImageResource(R.drawable.takeaway);
                    tvSelectedDateTime.setText(CartActivity.this.getString(R.string.text_change_takeaway_date_time));
                    tvAdvanchTimeListHeader.setText(CartActivity.this.getString(R.string.set_takeaway_date_amp_time));
                    break;
            }
        } else {
            orderType = "Delivery";
            subType = "";
            offerSpannable = new SpannableString(CartActivity.this.getString(R.string.text_deliver_now));
            offerSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CartActivity.this, R.color.dom_color_blue)), 8, offerSpannable.length(), 0);
            tvAsap.setText(offerSpannable);
            tvReadyMessage.setVisibility(View.GONE);
            ivBike.setImageResource(R.drawable.delivery);
            tvSelectedDateTime.setText(CartActivity.this.getString(R.string.text_change_delivery_date_time));
            tvAdvanchTimeListHeader.setText(CartActivity.this.getString(R.string.set_delivery_date_amp_time));
        }

        try {
            AnalyticsEventBuilder.forEvent("Type Of Order")
                    .withDefaults()
                    .addProperty("Order Type", orderType)
                    .addProperty("Takeaway Sub Type", subType)
                    .setScreenName("Cart Screen")
                    .send();
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * Order matters. Observers and the profile view model are set up before any cart fetch.
     * Collections are created before fetchCart or reloadCartAfterChange can fill them. The
     * pay-lock flag is read before the reorder branch uses it.
     */
    private void init() {

        updateSavedAddressPreference();

        observeApiStatus();

        observeStoreData();

        profileViewModel = ViewModelProviders.of(this).get(MyProfileViewModel.class);

        showEmptyCart();

        setView(toolbar);

        loadMilestoneOffer();

        Util.trackScreenLaunch(CartActivity.this, "Cart Screen", getIntent().getData(), false, true);

        mPriceAtToolBar.setVisibility(View.GONE);
        baseConfig = Util.getBaseConfig(CartActivity.this);
        cartController = new CartController(this);
        products = new ArrayList<>();
        cartProducts = new ArrayList<>();
        advanceOrderTimes = new ArrayList<>();
        timeSlots = new ArrayList<>();
        slotsByDay = new HashMap<>();

        // Every entry to the cart drops a previous transaction id and unticks the OTP checkbox.
        PrefsUtil.remove(this, "ordertransactionid");
        PrefsUtil.putBoolean(this, "potp_chkbox_selected", false);

        mReedem_tv.setOnClickListener(this::onRedeemClick);

        setupRecyclerViews();

        isPaymentLocked = getIntent().getBooleanExtra("showTimer", false);

        // On a reorder, a locked payment timer also stops the app from showing the reorder timer
        // again. Reorders with no id still fetch the cart, using "".
        if (getIntent().getBooleanExtra("isReorder", false)) {
            isPaymentLocked = getIntent().getBooleanExtra("showTimer", false);
            if (isPaymentLocked) {
                MyApplication.getInstance().canShowReorderTimer = false;
            }
            if (!StringUtils.isEmpty(getIntent().getStringExtra("reorderid"))) {
                fetchCart(getIntent().getStringExtra("reorderid"));
            } else {
                if (getIntent().getBooleanExtra("isReorder", false)) {
                    fetchCart("");
                }
            }
        } else {
            // For delivery, the saved address is loaded before the cart reloads. Guests and
            // logged-in users are looked up separately via the is_login flag.
            if (PrefsUtil.getBoolean(this, "pref_is_delivery", false)) {
                address = SavedAddressORM.getAddress(this, !PrefsUtil.getBoolean(this, "is_login", false), PrefsUtil.getString(this, "address_id", null));
            }
            reloadCartAfterChange();
        }

        try {
            if (getIntent().getBooleanExtra("fromOneClick", false)) {
                AnalyticsUtil.trackEvent(this, "appIcon", "App Icon", "Reorder", "Reorder", "Cart Screen", MyApplication.getInstance().previousScreen);
                JFlEvents.getInstance().newEvent().setCategory("App Icon").setAction("Reorder").setLabel("Reorder").setScreenName("Cart Screen").send("appIcon");
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }

        // Runs only when no advance-order time is stored, because updateOrderTypeUi deletes that
        // key and would discard a scheduled slot.
        if (PrefsUtil.getString(this, "pref_advance_order_time", "").isEmpty()) {
            updateOrderTypeUi();
        }

        // Cleared after use, so a later normal cart visit is not treated as a reorder.
        PrefsUtil.putBoolean(this, "is_from_reorder", false);
        AnalyticsUtil.trackEvent(this, "ABTesting", "ABTesting", "Upsell Recommednation Cart", Util.getUpsellVariant(CartActivity.this), "Cart Screen", MyApplication.getInstance().previousScreen);
        JFlEvents.getInstance().newEvent().setCategory("ABTesting").setAction("Upsell Recommednation Cart").setLabel(Util.getUpsellVariant(CartActivity.this)).setScreenName("Cart Screen").send("ABTesting");

        showScheduleOrderText();
        fetchDeliveryInstructions(true);

        nsvCart.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) CartActivity.this::onCartScrollChanged);

        if (getIntent().hasExtra("deeplink_url")) {
            try {
                AnalyticsUtil.trackEvent(this, "Deeplink", "Deeplink", "Redirected to Cart Screen", getIntent().getStringExtra("deeplink_url"), "Cart Screen", MyApplication.getInstance().previousScreen);
                JFlEvents.getInstance().newEvent().setCategory("Deeplink").setAction("Redirected to Cart Screen").setLabel(getIntent().getStringExtra("deeplink_url")).setScreenName("Cart Screen").send("Deeplink");
            } catch (Exception e) {
                DominosLog.log(TAG, e.getMessage());
            }
        }

        observeDuplicateOrder();

        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        showOfferAppliedDialog();

        VwoImplementation.getInstance().trackConversion("HometoCart_Mar_Live");

        // Both animations report to this activity's AnimatorListener methods, so those methods
        // receive events from either one.
        loyaltyLottieAnimation.addAnimatorListener(this);

        lottieAnimation.addAnimatorListener(this);
    }

    /**
     * With an empty price string, nothing changes. A price of 0 or less hides the amounts and the
     * scheduling card. A parse failure, or a missing cartItem, lands in the catch, which also
     * hides the bottom bar.
     */
    @SuppressLint("SetTextI18n")
    private void updateCartPrices() {
        try {
            if (!StringUtils.isEmpty(cartItem.price)) {
                if (Float.parseFloat(cartItem.price) > 0) {
                    hasPrice = true;
                    if (cartItem.cartCalculations != null && cartItem.cartCalculations.size() > 0) {
                        String removeTipText = "";
                        String addTipText = "";
                        boolean autoTipSelected = false;
                        if (cartItem.tipsDTO != null && cartItem.tipsDTO.tipMainLayout != null) {
                            removeTipText = cartItem.tipsDTO.tipMainLayout.removeTipText;
                            addTipText = cartItem.tipsDTO.tipMainLayout.addTipText;
                            autoTipSelected = cartItem.tipsDTO.tipMainLayout.autoTipSelected;
                        }

                        // Edit mode hides the breakdown and bottom bar so only items can be
                        // changed.
                        if (!editMode) {
                            cvAmount.setVisibility(View.VISIBLE);
                        } else {
                            cvAmount.setVisibility(View.GONE);
                        }

                        rvCartPrices.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                        // The adapter is rebuilt on every price update. Picking an item in it
                        // resets the tip.
                        cartCalculationAdapter = new CartCalculationAdapter(this, autoTipSelected, applyCurrencyPrefix(cartItem.cartCalculations), addTipText, removeTipText, false, new PickerItemListener() {
                            @Override
                            public void onItemPicked(int pos) {
                                resetTip("delivery tip3");
                            }
                        });

                        rvCartPrices.setAdapter(cartCalculationAdapter);
                    } else {
                        cvAmount.setVisibility(View.GONE);
                    }

                    // With the wallet ticked and a positive balance, the struck-through amount is
                    // netPrice rounded (for example "249.6" shows as 250), and the main amount
                    // shows strikePrice. Both strings must parse as floats or the catch hides the
                    // bar.
                    if (mDominosMoneyCheckBox.isChecked() && cartItem.wallet != null && cartItem.wallet.errors == null && !StringUtils.isEmpty(cartItem.wallet.totalBalance) && Float.parseFloat(cartItem.wallet.totalBalance) > 0) {
                        tvNewPaymentCutAmount.setText(getResources().getString(R.string.rupees) + " " + Math.round(Float.parseFloat(cartItem.netPrice)));
                        tvNewPaymentCutAmount.setPaintFlags(tvNewPaymentCutAmount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        tvNewPaymentAmount.setText(getResources().getString(R.string.rupees) + cartItem.strikePrice);
                    } else {
                        tvNewPaymentCutAmount.setVisibility(View.GONE);
                        tvNewPaymentAmount.setText(getResources().getString(R.string.rupees) + " " + cartItem.strikePrice);
                    }

                    if (!editMode) {
                        rlBottomView.setVisibility(View.VISIBLE);
                    } else {
                        rlBottomView.setVisibility(View.GONE);
                    }
                    mPriceAtToolBar.setFormattedText(getString(R.string.text_you_pay_cart), new String[]{getString(R.string.rupees), cartItem.strikePrice});
                    mPriceAtToolBar.setVisibility(View.VISIBLE);
                    tvNewPaymentPay.setVisibility(View.VISIBLE);
                    tvNewPaymentAmount.setVisibility(View.VISIBLE);

                } else {
                    hasPrice = false;
                    cvAmount.setVisibility(View.GONE);
                    mPriceAtToolBar.setVisibility(View.GONE);
                    cvAdvanceTime.setVisibility(View.GONE);
                    tvNewPaymentAmount.setText("");
                    tvNewPaymentAmount.setVisibility(View.GONE);
                    tvNewPaymentPay.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            hasPrice = false;
            cvAmount.setVisibility(View.GONE);
            rlBottomView.setVisibility(View.GONE);
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * Action 4 is first mapped through handleCartChange. All other actions clear an invalid cash
     * payment before the items reload.
     */
    private void reloadCartItems(int action, ArrayList<ServerCartItem.Product> products, boolean toRemove, boolean showError) {
        if (action == 4) {
            loadCartItems(handleCartChange(action), products, toRemove, showError, true);
        } else {
            clearInvalidCashPayment();
            loadCartItems(action, products, toRemove, showError, true);
        }
    }

    /**
     * The coupon-applied state is sent as the event value, then the sheet closes even if tracking
     * fails.
     */
    private void onCouponGotItClick(BottomSheetDialog dialog, View v) {
        try {
            AnalyticsUtil.trackDetailedEvent(this, "coupon", "Coupon", "Got It", PrefsUtil.getString(CartActivity.this, "pref_selected_deal_id", ""), "Cart Screen", null, isCouponApplied + "", null, null, null, null, null, MyApplication.getInstance().previousScreen, null);
            JFlEvents.getInstance().newEvent().setCategory("Coupon").setAction("Got It").setLabel(PrefsUtil.getString(CartActivity.this, "pref_selected_deal_id", "")).setValue(isCouponApplied + "").setScreenName("Cart Screen").send("coupon");
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
        dialog.cancel();
    }

    /**
     * The nudge appears only for an applied EDV cart with a non-empty message. The message is
     * HTML. In every other case the view is hidden, so an old message never stays on screen.
     */
    private void updateEdvNudge() {
        if (edvCartApplied && cartItem.edvCart != null) {
            if (StringUtils.isNotEmpty(cartItem.edvCart.midEdvDiscountMsg)) {
                tvEDVnudgeOfferNotApplied.setVisibility(View.VISIBLE);
                tvEDVnudgeOfferNotApplied.setText(HtmlCompat.fromHtml(Util.formatHtml(cartItem.edvCart.midEdvDiscountMsg), HtmlCompat.FROM_HTML_MODE_LEGACY));
            } else {
                tvEDVnudgeOfferNotApplied.setVisibility(View.GONE);
            }
        } else {
            tvEDVnudgeOfferNotApplied.setVisibility(View.GONE);
        }
    }
}
