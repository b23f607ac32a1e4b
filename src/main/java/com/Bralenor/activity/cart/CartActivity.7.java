package com.Bralenor.activity.cart;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.activity.edv.EdvActivity;
import com.Bralenor.activity.edv.EdvListActivity;
import com.Bralenor.activity.fragment.next_gen_home.NextGenHomeViewModel;
import com.Bralenor.activity.homenextgen.NextGenHomeActivity;
import com.Bralenor.activity.reward.FreePizzaActivity;
import com.Bralenor.adapters.OffersTermsConditionAdapter;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.edv.presentation.activity.NextGenEdvActivity;
import com.Bralenor.interfaces.AddressActionListener;
import com.Bralenor.interfaces.CartActionListener;
import com.Bralenor.interfaces.CartItemListener;
import com.Bralenor.models.AdobeUpsellModel;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.models.GenericOffersMoodel;
import com.Bralenor.models.MyAddress;
import com.Bralenor.models.cart.AdvanceOrderTime;
import com.Bralenor.models.cart.CartItemModel;
import com.Bralenor.models.cart.DuplicateOrderResponse;
import com.Bralenor.models.cart.ServerCartItem;
import com.Bralenor.models.payment.PaymentOptions;
import com.Bralenor.models.widgetStaticData.BannerWidgetDataResponse;
import com.Bralenor.storestatus.StoreMessageStatus;
import com.Bralenor.utils.AnimationUtil;
import com.Bralenor.utils.AnalyticsUtil;
import com.Bralenor.utils.DialogUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.MoengageUtils;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.SharedPrefsHelper;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.event.AnalyticsEventBuilder;
import com.Bralenor.utils.extension.StringExtensionsKt;
import com.Bralenor.viewModel.BannerWidgetViewModel;
import com.Bralenor.viewModel.PaymentViewModel;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.dominos.bd.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Map;

/**
 * Cart screen. It listens for cart, cart-item, address and checkbox events and for animator
 * callbacks, and keeps the tip, timer, upsell and payment UI in step with the current cart.
 */
public class CartActivity extends BaseActivity implements CartActionListener, CartItemListener, CompoundButton.OnCheckedChangeListener, AddressActionListener, Animator.AnimatorListener {
    static final String TAG = CartActivity.class.getSimpleName();
    private boolean advanceOrderOpen;
    String selectedTime, bannerTitle = null, offerCode = null, couponCode = null, deliveryInstructionText = null;
    private MyAddress address;
    private boolean isPaymentLoaded;
    private DuplicateOrderResponse duplicateOrderResponse;
    @BindView(R.id.flTimer)
    FrameLayout flTimer;
    @BindView(R.id.tvTimerAmount)
    TextView tvTimerAmount;
    private boolean editMode = false;
    private boolean isAddressSelected = false;
    private BaseConfigResponse baseConfig;
    private PaymentViewModel cartViewModel;
    private boolean isPaymentLocked;
    private Handler handler = new Handler();
    private Runnable countdownRunnable;
    private ArrayList<AdvanceOrderTime.Data> timeSlots;
    int selectedTipIndex3 = 0;
    boolean isCurbsideSelected = false;
    boolean isContactlessSelected = false;
    private GenericOffersMoodel.MileStoneOfferDetail mileStoneOfferDetail;
    private int cartCount;
    ServerCartItem cartItem;
    ArrayList<String> messageList;
    private BannerWidgetViewModel bannerWidgetViewModel;
    private boolean isCartRefreshPending;
    private BannerWidgetDataResponse bannerWidgetData;
    private ArrayList<ServerCartItem.Product> cartProducts;
    private ArrayList<AdobeUpsellModel.AdobeProduct> adobeProducts;
    private Spannable spannableText;
    public ArrayList<String> primaryValues = new ArrayList<>();
    public ArrayList<String> secondaryValues = new ArrayList<>();
    boolean isPaymentSelectionPending = false;
    public boolean isTipEdited = false;
    @BindView(R.id.animPointer)
    View animPointer;
    @BindView(R.id.clTip)
    ConstraintLayout clTip;
    @BindView(R.id.cvTip)
    CardView cvTip;
    @BindView(R.id.lottieAnimation)
    LottieAnimationView lottieAnimation;
    @BindView(R.id.loyaltyLottieAnimation)
    LottieAnimationView loyaltyLottieAnimation;
    @BindView(R.id.mDominosWalletCard)
    CardView mDominosWalletCard;
    @BindView(R.id.mReedemCardView)
    CardView mReedemCardView;
    @BindView(R.id.nsvCart)
    NestedScrollView nsvCart;
    @BindView(R.id.rlBottomView)
    RelativeLayout rlBottomView;
    @BindView(R.id.rlNoData)
    RelativeLayout rlNoData;
    @BindView(R.id.rvTipItems)
    RecyclerView rvTipItems;
    @BindView(R.id.rvUpsellItems)
    RecyclerView rvUpsellItems;
    @BindView(R.id.stickyTopOfferBar)
    RelativeLayout stickyTopOfferBar;
    @BindView(R.id.tipHeaderLayout)
    ConstraintLayout tipHeaderLayout;
    @BindView(R.id.tipShimmerLayout)
    ShimmerFrameLayout tipShimmerLayout;

    private void scrollToSelectedTip() {
        int tipAmount = 0;
        // The loop does not break, so the last matching index wins. With no match the position
        // stays at 0.
        for (int tipIndex = 0; tipIndex <= cartProducts.size() - 1; tipIndex++) {
            if (cartProducts.get(tipIndex).totalPriceBeforeDiscount.equalsIgnoreCase(PrefsUtil.getString(CartActivity.this, "selected_tip_amount", "0"))) {
                tipAmount = tipIndex;
            }
        }
        // A missing layout manager causes a NullPointerException, which is logged instead of
        // crashing the screen.
        try {
            rvTipItems.getLayoutManager().scrollToPosition(tipAmount);

        } catch (NullPointerException e) {
            DominosLog.logError(TAG, e.getMessage());
        }
    }

    /**
     * Expects cartItem.explicitPromo to be non-null, because its code and description fill the
     * sheet.
     */
    private void showOffersBottomSheet(ArrayList<String> tnc) {

        View bottomSheetLayout = getLayoutInflater().inflate(R.layout.layout_offers_cart_details, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
        dialog.setContentView(bottomSheetLayout);
        dialog.setCanceledOnTouchOutside(true);
        TextView tvMoreOffers = (TextView) bottomSheetLayout.findViewById(R.id.tv_more_offers);
        RecyclerView rvTncDetails = (RecyclerView) bottomSheetLayout.findViewById(R.id.rv_tnc_details);
        TextView tvOfferCode = (TextView) bottomSheetLayout.findViewById(R.id.tv_offer_code);
        TextView tvOfferDetails = (TextView) bottomSheetLayout.findViewById(R.id.tv_offer_details);
        TextView tvBottomSubmit = (TextView) bottomSheetLayout.findViewById(R.id.tv_bottom_submit);

        tvOfferCode.setText(cartItem.explicitPromo.promoCode);
        tvOfferDetails.setText(cartItem.explicitPromo.description);
        tvBottomSubmit.setText(getResources().getString(R.string.text_ok_got_it));

        rvTncDetails.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        OffersTermsConditionAdapter adapter = new OffersTermsConditionAdapter(this, tnc);
        rvTncDetails.setAdapter(adapter);

        MoengageUtils.trackClickEvent("Cart Screen", "Offer Know More");

        tvMoreOffers.setOnClickListener(v -> onApplyOfferPaymentClick(dialog, v));

        View mRlBottom = bottomSheetLayout.findViewById(R.id.rl_bottom);
        mRlBottom.setOnClickListener(view -> onCouponGotItClick(dialog, view));

        dialog.show();

    }

    /**
     * An analytics failure is logged and does not block opening the reward screen. The milestone
     * offer is passed on only when one is set.
     */
    private void openLoyaltyRedeem(View v) {
        try {
            AnalyticsEventBuilder.create("POTP Loyalty Redeem clicked").addCommonAttributes().putAttribute("POTP Redeem clicked", true).setScreen("ENROLLMENT SCREEN").send();

        } catch (Exception e) {
            DominosLog.logError(TAG, e.getMessage());
        }
        advanceOrderOpen = true;
        Intent viewReward = new Intent(CartActivity.this, FreePizzaActivity.class);
        if (mileStoneOfferDetail != null) {
            viewReward.putExtra("INTENT_DATA_MILESTONE_OFFER", mileStoneOfferDetail);
        }
        startActivity(viewReward);
    }

    /**
     * The amount comes from prefs and is empty if it was never stored.
     */
    private void showOrderTimer() {
        flTimer.setVisibility(View.VISIBLE);
        startTimer();
        tvTimerAmount.setText(getResources().getString(R.string.rupees) + " " + PrefsUtil.getString(this, "pref_final_order_amount", ""));
    }


    /**
     * The tip amount is sent as a string and defaults to "0" when no tip is stored.
     */
    private void addTipProperties(JsonObject data) {
        JsonObject tip = new JsonObject();
        tip.addProperty("tipAmount", PrefsUtil.getString(CartActivity.this, "selected_tip_amount", "0"));
        tip.addProperty("tipRemoved", isTipEdited);
        data.add("tip", tip);
    }

    /**
     * Returns the index of the first slot whose day matches selectedTime, ignoring case. With no
     * match it returns timeSlots.size(), one past the last slot. For example, three slots with no
     * match give 3, and an empty list gives 0. Callers must treat that value as "not found".
     */
    private int getAdvanceOrderIndex() {
        int index = 0;
        for (AdvanceOrderTime.Data time : timeSlots) {
            if (time.day.equalsIgnoreCase(selectedTime)) {
                return index;
            }
            index += 1;
        }
        return index;
    }


    /**
     * NestedScrollView reports no horizontal offset here, so l stays 0 and this fires on every
     * callback once the view has scrolled down from the top.
     */
    private void onScrollChanged(NestedScrollView v, int l, int t, int oldl, int oldt) {
        if (t > l) {
            trackZeroContactImpression();
            trackDeliveryInstructionsImpression();
            MoengageUtils.trackScrollEvent(t, "Cart Screen");
        }
    }

    /**
     * Marks home for refresh and clears cached store status because the address changed. The new
     * address id is stored before the cart is reloaded.
     */
    private void onAddressSelected(MyAddress data) {
        NextGenHomeViewModel.Companion.setRefreshRequired(true);
        StoreMessageStatus.Companion.getInstance().clear();
        SharedPrefsHelper.getInstance().putBoolean("location_from_ip", false);
        PrefsUtil.putString(MyApplication.getInstance(), "address_id", data.address_id);

        syncSelectedAddress();
        observeDuplicateOrder();
        showAddressPayment();
        reloadCartItems(4, null, false, false);
        AnimationUtil.animateIn(this, rlBottomView);
        openCartDialog();

    }

    private void animatePointer() {
        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_out_zoomin);

        // Restart the animation each time it ends so the pointer keeps pulsing
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animPointer.startAnimation(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animPointer.startAnimation(fadeIn);
    }



    private void addTipTrackingProperties(Map<String, String> properties) {
        properties.put("tip_variant", "Tip_Section_without_Header");
        properties.put("selected_payment_id", getSelectedPaymentId());
    }

    /**
     * Tablets use the loyalty confetti view. The shown flag is set only when the view and the
     * composition are both present.
     */
    private void playConfetti(boolean istabletDevice, final LottieComposition composition) {
        if (istabletDevice) {
            if (loyaltyLottieAnimation != null && composition != null) {
                loyaltyLottieAnimation.setVisibility(View.VISIBLE);
                PrefsUtil.putBoolean(this, "is_diwali_offer_confety_visible", true);
                loyaltyLottieAnimation.setComposition(composition);
            }
        } else {
            if (lottieAnimation != null && composition != null) {
                lottieAnimation.setVisibility(View.VISIBLE);
                PrefsUtil.putBoolean(this, "is_diwali_offer_confety_visible", true);
                lottieAnimation.setComposition(composition);
            }
        }
    }

    private void setupUpsellScroll() {
        try {
            this.rvUpsellItems.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int last = ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .findLastVisibleItemPosition();
                    if (dx > 0) {
                        isCurbsideSelected = true;
                    } else if (dx < 0) {
                        isCurbsideSelected = false;
                    }
                    // Until the first scroll-state change, every item before the last visible one
                    // is tracked on each scroll callback.
                    if (!isContactlessSelected)
                        for (int i = 0; i < last; i++) {
                            trackCrossSellImpression(i);
                        }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) rvUpsellItems.getLayoutManager();
                    if (layoutManager == null) {
                        return;
                    }
                    int last = layoutManager.findLastCompletelyVisibleItemPosition();
                    isContactlessSelected = true;
                    if (isCurbsideSelected && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Resumes just after the last position already tracked, because
                        // trackCrossSellImpression stores its argument in selectedTipIndex3. For
                        // example, with selectedTipIndex3 = 2 and last = 5, positions 3, 4 and 5
                        // are tracked and the index ends at 5.
                        for (int i = selectedTipIndex3; i < last; i++) {
                            trackCrossSellImpression(i + 1);
                        }
                        // The end-of-carousel event fires only when the last completely visible
                        // position is the final index of cartProducts.
                        if (cartProducts.size() - 1 == last) {
                            trackCrossSellEnd();
                        }
                    }
                }
            });
        } catch (Exception e) {
            DominosLog.logError(TAG, e.getMessage());
        }
    }

    /**
     * Hides the redeem card when there are no POTP counts, when delivering on a train, when there
     * are no eligible program tags, or when no eligible item is in the cart. Otherwise only the
     * count is updated here.
     */
    private void updateLoyaltyCard() {

        if (MyApplication.getInstance().potpCount > 0 && !PrefsUtil
                .getBoolean(this, "isDeliverOnTrain", false)) {
            ArrayList<String> potpTags = PrefsUtil
                    .getStringList(this, "pref_loyality_eligible_program", null);
            if (potpTags != null && potpTags.size() > 0 && Util
                    .hasLoyaltyEligibleItem(this, PrefsUtil.getString(this, "pref_loyality_card_code", ""))) {
                updatePotpCount(MyApplication.getInstance().potpCount);
            } else {
                mReedemCardView.setVisibility(View.GONE);
            }
        } else {
            mReedemCardView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the products matched to adobeProducts first, in adobeProducts order, followed by the
     * rest of proList. Reordering happens only when payment has loaded and adobeProducts is
     * non-empty; otherwise the result holds proList's items in their original order.
     */
    private ArrayList<ServerCartItem.Product> filterUpsellProducts(ArrayList<ServerCartItem.Product> proList) {

        ArrayList<ServerCartItem.Product> productArrayList = new ArrayList<>();
        try {

            if (isPaymentLoaded && adobeProducts != null && adobeProducts.size() > 0) {

                for (AdobeUpsellModel.AdobeProduct adobeProduct : adobeProducts) {
                    for (ServerCartItem.Product product : proList) {
                        if (adobeProduct.menuCode.equalsIgnoreCase(product.product.menuCode)) {
                            // A product matches only if both the menu code and the veg/non-veg
                            // flag agree.
                            if (isNonVegFlag(adobeProduct.nonVeg) == product.nonVeg) {
                                productArrayList.add(product);
                            }
                        }
                    }
                }
                if (productArrayList.size() > 0) {
                    // Modifies the caller's list in place, so matched items are no longer in
                    // proList afterwards.
                    proList.removeAll(productArrayList);
                    trackMlCarousel(productArrayList);
                }
            }

        } catch (Exception e) {
            DominosLog.logError(TAG, e.getMessage());
        }
        productArrayList.addAll(proList);
        return productArrayList;
    }

    private static void logLottieFailure(Throwable throwable) {
        DominosLog.logDebug("lotti_anim", "addFailureListener, " + throwable.getMessage());
    }

    /**
     * Position is 0-based and is reported 1-based. It must be a valid index into cartProducts. It
     * is also stored as the resume point for later idle-state tracking.
     */
    private void trackCrossSellImpression(int position) {
        selectedTipIndex3 = position;

        JFlEvents.getInstance().event().setPreviousScreen(MyApplication.getInstance().previousScreen)
                .setImpressionType("Impression").setSection("Cross Sell")
                .setPosition(position + 1 + "")
                .setProductName(cartProducts.get(position).product.name).setProductId(cartProducts.get(position).product.id)
                .setProductPrice(cartProducts.get(position).totalPriceAfterDiscount)
                .setScreenName("Cart Screen")
                .logEvent("CS_Impression");

    }

    /**
     * Tip state is cleared when the empty-cart view is showing. Otherwise the scroll view is
     * anchored below the sticky offer bar when that bar is visible.
     */
    private void updateTipSectionVisibility() {
        if (rlNoData.getVisibility() != View.VISIBLE) {
            if (stickyTopOfferBar.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nsvCart.getLayoutParams();
                params.addRule(RelativeLayout.BELOW, stickyTopOfferBar.getId());
                nsvCart.setLayoutParams(params);
            }

            refreshTipUi();
        } else {
            clearTipPreferences();
        }
    }

    /**
     * In edit mode, closing only leaves edit mode and the activity stays open. Otherwise the
     * activity finishes.
     */
    private void closeCart(boolean isFromClose) {
        if (editMode) {
            if (isFromClose) {

                AnalyticsUtil.trackClose(this, "Cart Screen", isFromClose, "Cart Screen", MyApplication.getInstance().previousScreen);
                JFlEvents.getInstance().event().setScreenName("Cart Screen").setFromClose(isFromClose).sendCloseEvent();

            } else {
                AnalyticsUtil.trackClick(this, "cartScreen", "Cart Screen", "Cross", null, "Cart Screen", MyApplication.getInstance().previousScreen);
                JFlEvents.getInstance().event().setCategory("Cart Screen")
                        .setAction("Cross").setScreenName("Cart Screen")
                        .logEvent("cartScreen");
            }

            editMode = false;
            updateEditModeUi();

        } else {
            AnalyticsUtil.trackClose(this, "Cart Screen", isFromClose, "Cart Screen", MyApplication.getInstance().previousScreen);
            JFlEvents.getInstance().event().setScreenName("Cart Screen")
                    .setFromClose(isFromClose).sendCloseEvent();
            MyApplication.getInstance().previousScreen = "Cart Screen";
            // The EDV source screens route home under opposite conditions. The older EDV screens
            // go home only when mix-match is on, and the next-gen EDV screen goes home only when
            // it is off.
            if (!StringUtils.isNullOrEmpty(getIntent().getStringExtra("is_from"))) {
                if (getIntent().getStringExtra("is_from").equalsIgnoreCase(EdvActivity.class.getName()) ||
                        getIntent().getStringExtra("is_from").equalsIgnoreCase(EdvListActivity.class.getName())) {
                    if (PrefsUtil.getBoolean(this, "pref_edv_mix_match", false)) {
                        openNextGenHome();
                    }
                } else if (getIntent().getStringExtra("is_from").equalsIgnoreCase(NextGenEdvActivity.class.getName())) {
                    if (!PrefsUtil.getBoolean(this, "pref_edv_mix_match", false)) {
                        openNextGenHome();
                    }
                }
            }
            finish();
        }
    }

    /**
     * Any value other than "False" (any case) counts as non-veg, including an empty string. A null
     * value throws, and inside filterUpsellProducts that exception is caught and logged.
     */
    private boolean isNonVegFlag(String adobeNonVegFlagTrue) {
        return !adobeNonVegFlagTrue.equalsIgnoreCase("False");
    }

    /**
     * The branch is chosen by the "request_code" extra, not by how the screen was launched. A
     * missing extra reads as -1, which matches no branch. Only RESULT_OK with non-null data is
     * handled.
     */
    private void onActivityResult(final ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            if (result.getData() != null) {
                Intent data = result.getData();
                int requestCode = data.getIntExtra("request_code", -1);
                if (requestCode == 1) {
                    address = (MyAddress) data.getSerializableExtra("selected_address");
                    onAddressSelected(address);
                } else if (requestCode == 4) {
                    resetCartState();
                } else if (requestCode == 10) {
                    openAddressPicker();
                } else if (requestCode == 11) {
                    openPaymentOptions();
                } else if (requestCode == 25 || requestCode == 12) {
                    advanceOrderOpen = true;
                    SharedPrefsHelper.getInstance().putBoolean("pref_cart_change", true);
                    if (data.getBooleanExtra("is_tip_removed", false)) {
                        isTipEdited = false;
                    }
                } else if (requestCode == 13) {
                    isAddressSelected = true;
                    isPaymentSelectionPending = false;
                    // The payment option is applied before the cart reload so that the reload runs
                    // with the new selection.
                    if (data.getSerializableExtra("selected_payment_option") != null) {
                        applyPaymentOption2((PaymentOptions) data.getSerializableExtra("selected_payment_option"), false);
                    }
                    reloadCartItems(1, null, false, false);
                    showNextGenCoupon();
                }
            }
        }
    }

    private void trackEdvMixMatch(ArrayList<CartItemModel> cartList) {
        String productName = Util.getProductNames(cartList);
        String productId = Util.getProductIds(cartList);
        String productType = Util.getProductTypes(cartList);
        String categoty = Util.getProductCategories(cartList);
        AnalyticsUtil.trackEdvMixMatchUsed(this, "Cart Screen", MyApplication.getInstance().previousScreen, true, productName, productId, productType, categoty);
        JFlEvents.getInstance()
                .productEvent()
                .setProductNames(productName)
                .setProductIds(productId)
                .setProductTypes(productType).setMixMatch(true)
                .setCategories(categoty)
                .logEvent("Cart Screen")
                .send();

        // Set only after both analytics calls have been made.
        PrefsUtil.putBoolean(this, "edv_mix_match_first_time_used", true);
    }

    /**
     * When a payment is selected, the scroll view is anchored below the tip header so the header
     * stays on top.
     */
    private void showTipHeader(boolean isPaymentSelected) {
        if (isPaymentSelected) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nsvCart.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, tipHeaderLayout.getId());
            nsvCart.setLayoutParams(params);
            tipHeaderLayout.setVisibility(View.VISIBLE);

        } else {

            tipHeaderLayout.setVisibility(View.GONE);
        }
        setupTipSection();

    }

    /**
     * The blink animator is cancelled after 1300 ms, so it does not keep running on the tip
     * layout.
     */
    private void blinkTipLayout(ConstraintLayout tipView) {
        AnimatorSet colorAnim = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.tip_blink);
        colorAnim.setTarget(tipView);
        colorAnim.start();
        new Handler().postDelayed(() -> cancelAnimatorSet(colorAnim), 1300);

    }

    /**
     * Returns the child details of the first calculation that is a wallet entry and has children.
     * Returns null when there is none, and also on any exception.
     */
    private String getWalletChildInfo(ArrayList<ServerCartItem.CartCalculation> cartCalculations) {
        try {
            if (cartCalculations != null && cartCalculations.size() > 0) {
                for (ServerCartItem.CartCalculation cartCalculation : cartCalculations) {
                    if (cartCalculation.hasChild && cartCalculation.wallet) {
                        return DialogUtil.getChildListDetails(cartCalculation.childList);
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    private void showWalletCard() {
        shakeView(this, mDominosWalletCard);
    }

    /**
     * tipAmount must be non-null, because it is converted with toString.
     */
    private void trackTipError(String message, Long tipAmount) {
        JFlEvents.getInstance()
                .event()
                .setEventType("error")
                .setSection("delivery tip")
                .setSubSection("delivery tip2")
                .setMessage(message)
                .setValue(tipAmount.toString())
                .setScreenName("Cart Screen")
                .setPreviousScreen(MyApplication.getInstance().previousScreen)
                .setMetric("time")
                .logEvent("Tip Error");
    }

    /**
     * While no payment id is chosen but options exist, a shimmer stands in for the tip card. Cash
     * and wallet payments drop any stored tip, and other payments show the tip card without its
     * header.
     */
    private void refreshTipUi() {
        if (StringExtensionsKt.isNullOrEmpty(getSelectedPaymentId()) && hasPaymentOption()) {
            clTip.setVisibility(View.GONE);
            tipShimmerLayout.setVisibility(View.VISIBLE);
            tipShimmerLayout.startShimmerAnimation();
        } else {
            tipShimmerLayout.stopShimmerAnimation();
            tipShimmerLayout.setVisibility(View.GONE);
            if (getSelectedPaymentId().equalsIgnoreCase("CASH") || isWalletPaymentSelected()) {
                clearTipPreferences();
            } else {
                clTip.setVisibility(View.VISIBLE);
                showTipHeader(false);
            }
        }

    }

    /**
     * Builds "code=true,code=false" pairs from the optional cart calculations, with no trailing
     * comma. For example, optional A selected and optional B not selected gives "A=true,B=false".
     * Non-optional calculations are skipped. If cartItem is null, has no calculations, or has no
     * optional ones, the argument is returned unchanged.
     */
    final String refreshCart(String defaultCalCodes) {
        if (cartItem != null
                && cartItem.cartCalculations != null
                && cartItem.cartCalculations.size() > 0) {
            final StringBuilder builder = new StringBuilder();
            builder.append("");
            for (final ServerCartItem.CartCalculation calculation : cartItem.cartCalculations) {
                if (calculation.optional) {
                    if (calculation.selected) {
                        builder.append(calculation.chargeTypeCode + "=true,");
                    } else {
                        builder.append(calculation.chargeTypeCode + "=false,");
                    }
                }
            }
            // Only trims when at least one pair was appended, so the substring never runs on an
            // empty builder.
            if (!StringUtils.isNullOrEmpty(builder.toString()))
                defaultCalCodes = builder.substring(0,
                        builder.length() - 1);
        }
        return defaultCalCodes;
    }

    private void scrollToCartTop() {
        nsvCart.V(0, cvTip.getTop());

    }

    private void trackWalletApplied() {
        try {
            String childDetails = getWalletSummary();
            AnalyticsUtil.trackPaymentEvent(this, "dominosWalletApplied", "Payment Mode Screen", "Store Wallet Applied", "" + cartItem.wallet.totalBalance, "Cart Screen",
                    null, null, null, null, null, null, null
                    , null, null,
                    null, childDetails, null, null);

            JFlEvents.getInstance().event().setCategory("Payment Mode Screen")
                    .setAction("Store Wallet Applied").setLabel(cartItem.wallet.totalBalance + "").setScreenName("Cart Screen").setWalletDetails(childDetails)
                    .logEvent("dominosWalletApplied")
            ;
        } catch (Exception e) {
            DominosLog.logError(TAG, e.getMessage());
        }
    }

    /**
     * Always clears the pending-refresh flag. The countdown callback is removed only while the
     * timer is showing, so the runnable stops re-posting. If the cart was not recalculated, the
     * wallet-applied flag is reset and payment state is reloaded.
     */
    final void hideTimer(boolean isCalculated) {
        isCartRefreshPending = false;
        if (flTimer.getVisibility() == View.VISIBLE) {
            if (countdownRunnable != null) {
                handler.removeCallbacks(countdownRunnable);
            }

            flTimer.setVisibility(View.GONE);
            if (!isCalculated) {
                PrefsUtil.putBoolean(this, "is_cart_wallet_applied", false);
                observePaymentOptions();
                loadPaymentState();
            }

        }

    }

    private void openNextGenHome() {
        // CLEAR_TOP removes activities above an existing home instance instead of stacking another
        // one.
        startActivity(new Intent(CartActivity.this, NextGenHomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    private void onTipCheckboxClick(int selectedTipIndex, View v) {
        boolean isChecked = ((CheckBox) v).isChecked();
        // The checkbox state is stored as the string "1" or "0", not as a boolean.
        PrefsUtil.putString(this, "auto_Tip_Checked", String.valueOf(isChecked ? 1 : 0));

        JFlEvents.getInstance()
                .event()
                .setEventType("checkbox click")
                .setSection("delivery tip")
                .setSubSection("delivery tip2")
                .setIndex(selectedTipIndex)
                .setCheckedState(isChecked ? 1 : 0)
                .setMessage(getTipAmount(true))
                .setValue(getTipAmount(false))
                .setScreenName("Cart Screen").setPreviousScreen(MyApplication.getInstance().previousScreen)
                .setMetric("time")
                .logEvent("Tip Click");
    }
}
