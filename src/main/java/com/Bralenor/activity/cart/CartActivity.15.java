package com.Bralenor.activity.cart;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.Bralenor.Constants;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.activity.OffersActivity;
import com.Bralenor.activity.fragment.PaymentOptionBottomSheet;
import com.Bralenor.activity.fragment.next_gen_home.TransparentBottomSheetOffer;
import com.Bralenor.adapters.AdvanceOrderDateTimeAdapter;
import com.Bralenor.adapters.AddressListAdapter;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.analytics.cart.CartEvents;
import com.Bralenor.customviews.LoadingDialog;
import com.Bralenor.enums.LoyaltyProgramType;
import com.Bralenor.interfaces.AddressActionListener;
import com.Bralenor.interfaces.CartActionListener;
import com.Bralenor.interfaces.CartItemListener;
import com.Bralenor.models.AdvanceStoreTimeModel;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.models.ContactLessDeliveryResponse;
import com.Bralenor.models.OffersResponseData;
import com.Bralenor.models.cart.AdvanceOrderTime;
import com.Bralenor.models.cart.ServerCartItem;
import com.Bralenor.models.cart.TipAmountOptions;
import com.Bralenor.models.cart.TipErrorMessage;
import com.Bralenor.models.payment.PaymentOptions;
import com.Bralenor.models.widgetStaticData.BannerWidgetDataResponse;
import com.Bralenor.nexgencoupons.presentation.activity.NextGenOffersActivity;
import com.Bralenor.utils.AnalyticsUtil;
import com.Bralenor.utils.AnimationUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.extension.StringExtensionsKt;
import com.Bralenor.viewModel.PaymentViewModel;
import com.Bralenor.viewModel.StoreDataViewModel;
import com.dominos.bd.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartActivity extends BaseActivity implements CartActionListener, CartItemListener, CompoundButton.OnCheckedChangeListener, AddressActionListener, Animator.AnimatorListener {
    static final String TAG;
    @BindView(R.id.nsv_cart)
    NestedScrollView nsvCart;

    @BindView(R.id.checkbox_tip)
    public CheckBox checkboxTip;

    @BindView(R.id.bottomview)
    RelativeLayout rlBottomView;
    @BindView(R.id.dominos_box_txt)
    CheckBox mDominosMoneyCheckBox;
    @BindView(R.id.bottom_button_layout)
    LinearLayout bottom_button_layout;
    @BindView(R.id.tv_loyalty_reward_info)
    TextView tvLoyaltyRewardInfo;
    @BindView(R.id.view_tip)
    View viewTip;
    @BindView(R.id.tv_remove_tip)
    TextView tvRemoveTip;
    @BindView(R.id.rv_tip_items)
    RecyclerView rvTipItems;

    private PaymentViewModel cartViewModel;
    private StoreDataViewModel storeDataViewModel;
    private BaseConfigResponse baseConfig;
    private boolean isDefaultPayment;
    private PaymentOptions paymentOptions;
    private BannerWidgetDataResponse bannerWidgetData;
    private Runnable pendingRunnable;
    String selectedTime;
    String selectedDate;
    String orderSource;
    ArrayList<AdvanceStoreTimeModel> advanceStoreTimes;


    public ArrayList<String> selectedIds = new ArrayList<>();
    /**
     * "0" here and in selectedTip stands for no tip; resetTip restores both to it.
     */
    public String tipAmount = "0";
    public boolean isTipEdited = false;
    public boolean edvCartApplied = false;
    public String selectedTip = "0";
    private int selectedTipIndex;
    private int advanceDayCount = 0;

    private ArrayList<AdvanceOrderTime.Data> timeSlots;
    private boolean gpsEnabled;
    private boolean isAdvanceOrder = false;
    private boolean isAdvanceOrder2;
    private boolean isDateOnlySelection = false;
    private boolean amazonPayLinked;
    private boolean isFestivalShown = false;
    private AdvanceOrderDateTimeAdapter advanceOrderDateTimeAdapter;
    private LocationManager locationManager;
    private double longitude;
    ServerCartItem cartItem;
    private PaymentOptionBottomSheet paymentOptionSheet;
    private  String selectedAdvanceStoreId = "";

    ActivityResultLauncher<Intent> activityResultLauncher;
    String addressId;
    private Handler handler2;
    private ContactLessDeliveryResponse contactLessDelivery;
    AddressListAdapter addressListAdapter;

    /**
     * A default payment gets a "_Default" suffix on its label, for example "cod_Default". With no
     * payment chosen, the action becomes "selection attempted" and no label is sent. Exceptions
     * are logged and swallowed, so showPaymentOptions still runs after a tracking failure.
     */
    private void trackPaymentModeEvent() {
        try {
            if (paymentOptions != null) {
                if (isDefaultPayment) {
                    AnalyticsUtil.sendEvent(this, "CartPagePaymentMode", "Cart Page Payment Mode", "Payment mode change attempted", paymentOptions.paymentId + "_Default", "Cart Screen", MyApplication.getInstance().currentScreen);
                    JFlEvents.getInstance().getEventBuilder().setCategory("Cart Page Payment Mode").setAction("Payment mode change attempted").setLabel(paymentOptions.paymentId + "_Default").setScreenName("Cart Screen").send("CartPagePaymentMode");
                } else {
                    AnalyticsUtil.sendEvent(this, "CartPagePaymentMode", "Cart Page Payment Mode", "Payment mode change attempted", paymentOptions.paymentId, "Cart Screen", MyApplication.getInstance().currentScreen);
                    JFlEvents.getInstance().getEventBuilder().setCategory("Cart Page Payment Mode").setAction("Payment mode change attempted").setLabel(paymentOptions.paymentId).setScreenName("Cart Screen").send("CartPagePaymentMode");
                }
            } else {
                AnalyticsUtil.sendEvent(this, "CartPagePaymentMode", "Cart Page Payment Mode", "Payment mode selection attempted", null, "Cart Screen", MyApplication.getInstance().currentScreen);
                JFlEvents.getInstance().getEventBuilder().setCategory("Cart Page Payment Mode").setAction("Payment mode selection attempted").setScreenName("Cart Screen").send("CartPagePaymentMode");
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * Only rows whose key is "grand_total" (any case) are checked, and a value of zero or below
     * counts as zero. The value must parse as a float, because Float.valueOf throws on null or
     * non-numeric text. Returns false when there is no grand_total row.
     */
    private boolean hasZeroGrandTotal() {
        for (ServerCartItem.CartCalculation cartCalculation : cartItem.cartCalculations) {
            if (!StringUtils.isEmpty(cartCalculation.key)) {
                if (cartCalculation.key.equalsIgnoreCase("grand_total")) {
                    if (Float.valueOf(cartCalculation.value) <= 0f)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Without baseConfig, or with next-gen offers off, the legacy screen opens with request code
     * 101. That path also clears isOfferSelected before launching.
     */
    private void openOffers(String ngcSource) {
        MyApplication.getInstance().currentScreen = "Cart Screen";
        if (baseConfig != null && baseConfig.isNxgOfferEnable) {
            Intent intent = new Intent(CartActivity.this, NextGenOffersActivity.class);
            intent.putExtra("cart_response", cartItem).putExtra("is_from_cart", true).putExtra("ngc_source", ngcSource);
            activityResultLauncher.launch(intent);
        } else {
            MyApplication.getInstance().isOfferSelected = false;
            CartEvents.getInstance();
            startActivityForResult(new Intent(this, OffersActivity.class).putExtra("is_from_cart", true).putExtra("is_edv_from_cart", edvCartApplied), 101);
        }
    }

    /**
     * Names are joined with a bare comma, as in "Onion,Paneer". "" is returned unless the product,
     * its crust and addTopngs are all non-null. An empty topping list also gives "".
     */
    private String getToppingNames(ServerCartItem.Product product) {
        ArrayList<String> list = new ArrayList<>();

        if (product != null && product.crust != null && product.addTopngs != null) {
            for (ServerCartItem.Items items : product.addTopngs) {
                list.add(items.name);
            }
            return TextUtils.join(",", list);
        }

        return "";
    }

    /**
     * Nothing is shown while the activity is finishing. When no stored offer parses, the sheet is
     * filled from the separate deal-id and confetti prefs instead.
     */
    private void showNextGenCoupon() {

        if (!isFinishing()) {
            try {
                String selected_offer = PrefsUtil.getString(this, "pref_selected_offer", "");
                OffersResponseData offers = Util.getGson().fromJson(selected_offer, OffersResponseData.class);

                TransparentBottomSheetOffer bottomSheetOffer = new TransparentBottomSheetOffer();

                Bundle bundle = new Bundle();
                if (offers == null) {
                    bundle.putString("coupon", PrefsUtil.getString(this, "pref_selected_deal_id", ""));
                    bundle.putString("couponTitle", PrefsUtil.getString(this, "confetti_title", ""));
                    bundle.putString("couponSubTitle", PrefsUtil.getString(this, "confetti_sub_message", ""));
                    bundle.putString("coupondesc", PrefsUtil.getString(this, "confetti_message", ""));
                    bundle.putBoolean("isFromNextGenOffer", true);
                } else {
                    // A missing couponCode falls back to paymentLabel for the coupon shown.
                    if (offers.couponCode != null) {
                        bundle.putString("coupon", offers.couponCode);
                    } else {
                        bundle.putString("coupon", offers.paymentLabel);
                    }
                    bundle.putString("couponTitle", offers.confettiTitle);
                    bundle.putString("couponSubTitle", offers.confettiSubMessage);
                    bundle.putString("coupondesc", offers.confettiMessage);
                    bundle.putBoolean("isFromNextGenOffer", true);
                    PrefsUtil.putString(this, "pref_selected_deal_id", offers.couponCode);
                }
                bottomSheetOffer.setArguments(bundle);
                bottomSheetOffer.show(getSupportFragmentManager(), "NEXT_GEN_COUPON_CONFETTI");

            } catch (Exception e) {
                DominosLog.log(TAG, e.getMessage());
            }
        }
    }


    /**
     * imgUrl is copied into img_url before serializing, so the stored JSON carries the URL under
     * both names. This mutates the object passed in.
     */
    private void savePaymentOption(PaymentOptions paymentOptions) {
        paymentOptions.img_url = paymentOptions.imgUrl;
        PrefsUtil.putString(CartActivity.this, "pref_selected_payment_option", Util.getGson().toJson(paymentOptions));
    }

    // "n" when a store other than the first advance store is selected, otherwise "d"
    private String getOrderMode() {
        // "n" also needs more than one advance day, more than one advance store and a non-empty
        // selected id. A null advanceStoreTimes or an empty selection always gives "d". The id
        // comparison ignores case.
        if (advanceDayCount > 1) {
            if(advanceStoreTimes != null){
                if (advanceStoreTimes.size() > 1) {
                    if (StringUtils.isNotEmpty(selectedAdvanceStoreId)) {
                        if (!advanceStoreTimes.get(0).getStoreDetails().id.equalsIgnoreCase(selectedAdvanceStoreId)) {
                            return "n";
                        }
                    }

                }
            }

        }
        return "d";
    }

    private void showPaymentOptions() {
        AnimationUtil.animateView(CartActivity.this, rlBottomView);
        paymentOptionSheet = new PaymentOptionBottomSheet();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_paytm_linked", isAdvanceOrder2);
        bundle.putBoolean("is_amazon_linked", amazonPayLinked);
        bundle.putBoolean("is_redeem_dominos_wallet", mDominosMoneyCheckBox.isChecked());
        if (paymentOptions != null) {
            bundle.putSerializable("selected_payment_id", paymentOptions);
        }
        // The explicit promo is passed only when it lists at least one payment option.
        if (cartItem.explicitPromo != null && cartItem.explicitPromo.paymentOptions != null
                && cartItem.explicitPromo.paymentOptions.size() > 0) {
            bundle.putSerializable("KEY_USE_EXPLICIT_PROMO", cartItem.explicitPromo);
        }
        paymentOptionSheet.setArguments(bundle);
        paymentOptionSheet.show(getSupportFragmentManager(), paymentOptionSheet.getTag());
    }

    private void setRemoveTipListener() {
        tvRemoveTip.setOnClickListener(view -> onDeliveryTip2Click(view));
    }

    /**
     * currentScreen is set first because trackPaymentModeEvent sends it with each event.
     */
    private void openPaymentSelection() {
        MyApplication.getInstance().currentScreen = "Cart Screen";
        trackPaymentModeEvent();
        showPaymentOptions();
    }

    /**
     * When the stored loyalty card code equals the PAYMENT type name, the reward info is always
     * hidden. Otherwise it shows on a grey bar if next slabs exist, or on white if the festival
     * was shown or the user is enrolled. A null in the wallet chain is caught and logged, and the
     * views stay as they were.
     */
    private void updateLoyaltyView() {
        try {
            if (!LoyaltyProgramType.Type.PAYMENT.name().equals(PrefsUtil.getString(this, "pref_loyality_card_code", ""))) {
                if (cartItem.wallet.earnableBurnable.nextEligibleSlabs != null && !cartItem.wallet.earnableBurnable.nextEligibleSlabs.isEmpty()) {
                    bottom_button_layout.setBackgroundColor(getResources().getColor(R.color.light_grey));
                    updateLoyaltyRewardInfo();
                } else {
                    if (isFestivalShown || PrefsUtil.getBoolean(this, "pref_user_enrollment", false)) {
                        updateLoyaltyRewardInfo();
                    } else {
                        tvLoyaltyRewardInfo.setVisibility(View.GONE);
                        bottom_button_layout.setBackgroundColor(getResources().getColor(R.color.white_solid));
                    }
                }
            } else {
                bottom_button_layout.setBackgroundColor(getResources().getColor(R.color.white_solid));
                tvLoyaltyRewardInfo.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * Every tap in the horizontal list reports its position against this same tipAmountOptions
     * list.
     */
    private void showTipOptions(List<TipAmountOptions> tipAmountOptions, float minDYO, float maxDYO, TipErrorMessage errorMessage, boolean autoIsTipSelected) {

        addressListAdapter = new AddressListAdapter(this, tipAmountOptions, minDYO, maxDYO, errorMessage, autoIsTipSelected, position -> onTipOptionSelected(tipAmountOptions, position));
        rvTipItems.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvTipItems.setAdapter(addressListAdapter);
        updateTipViews();
        setTipClickListener(minDYO, maxDYO, errorMessage);
    }


    /**
     * For an advance order the last selected slot wins, because the loop does not stop at the
     * first match. The result is always written back to prefs, so an empty string replaces the
     * saved time when no slot is selected. Other orders read back whatever was saved last.
     */
    private String getAdvanceOrderTime() {
        String advanceOrderTime = "";
        if (isAdvanceOrder && timeSlots != null) {
            for (int i = 0; i < timeSlots.size(); i++) {
                if (timeSlots.get(i).isSelected) advanceOrderTime = "" + timeSlots.get(i).conVertedTime;
            }
            PrefsUtil.putString(CartActivity.this, "pref_advance_order_time", advanceOrderTime);
        } else {
            advanceOrderTime = PrefsUtil.getString(this, "pref_advance_order_time", "");
        }
        return advanceOrderTime;
    }

    /**
     * A view counts as visible when its top is below the scroll rect's top and its vertical
     * midpoint is above the rect's bottom. The height is halved with integer division, so top 500
     * and height 101 give a midpoint of 550. Any exception yields false.
     */
    private boolean isViewVisible(View view) {
        try {
            Rect scrollBounds = new Rect();
            nsvCart.getDrawingRect(scrollBounds);
            float top = view.getY();
            float mid = top + view.getHeight() / 2;
            return scrollBounds.top < top && scrollBounds.bottom > mid;
        } catch (Exception e) {

            DominosLog.log(TAG, e.getMessage());

        }
        return false;
    }

    private void setTipVisibility(boolean isAllowed) {
        if (isAllowed) {
            viewTip.setVisibility(View.VISIBLE);
            checkboxTip.setVisibility(View.VISIBLE);
        } else {
            viewTip.setVisibility(View.GONE);
            checkboxTip.setVisibility(View.GONE);
        }
    }
    /**
     * A stored "auto_Tip_Checked" value overrides the argument: "0" gives false and any other
     * non-empty value gives true. Only when nothing is stored is isChecked returned.
     */
    public boolean isAutoTipChecked(boolean isChecked) {
        return !StringUtils.isEmpty(PrefsUtil.getString(this, "auto_Tip_Checked", "")) ? !PrefsUtil.getString(this, "auto_Tip_Checked", "").equals("0") : isChecked;
    }
    /**
     * The coupon code replaces every "xxx" in PROMO_URL. Without a connection nothing is sent and
     * no dialog appears.
     */
    public void applyPromo(String couponCode) {
        String s = Constants.PROMO_URL.replace("xxx", couponCode);
        if (Util.isInternetAvailable(this)) {
            LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            cartViewModel.getPromoResponse(null, null,s).i(this, response -> {
                handleTncResponse(loadingDialog, response);
            });
        }
    }


    /**
     * The variant is sent only when non-empty. The cart id saved in prefs replaces "xxx" in
     * CART_URL.
     */
    public void loadCartFromServer() {
        try {
            if (Util.isInternetAvailable(this)) {

                Map<String, String> body = new HashMap<>();
                String var = Util.getVariant(this);
                if (!StringUtils.isEmpty(var)) {
                    body.put("variant", var);
                }

                String url = Constants.CART_URL.replace("xxx", PrefsUtil.getString(this, "pref_cart_id", ""));

                cartViewModel.getCart(body, null, url).i(this, serverCartItem -> showCrossSellItems(serverCartItem));
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * The position must be a valid index into cartCalculations. The choice is saved against the
     * charge type code before the cart reloads.
     */
    public void setCartCalculationSelected(int position, boolean selected) {
        cartItem.cartCalculations.get(position).selected = selected;
        Util.setChargeSelected(this, cartItem.cartCalculations.get(position).chargeTypeCode, selected);
        reloadCartItems(1, null, false, false);
    }

    public void onTipSelected(int selectedIndex) {

        selectedTipIndex = selectedIndex;
        setBannerVisibility(false);
        onRemoveDialogClick(selectedIndex);

    }

    /**
     * The checkbox is set before "auto_Tip_Checked" is removed further down, so isAutoTipChecked
     * still sees the stored preference. Moving the removals above this point would make it fall
     * back to the server's autoTipSelected flag.
     */
    public void resetTip(String removeTipAmount) {
        selectedTip = "0";
        tipAmount = "0";
        isTipEdited = true;

        if (!StringExtensionsKt.isNullOrEmpty(removeTipAmount)) {
            checkboxTip.setChecked(isAutoTipChecked(cartItem.tipsDTO.tipMainLayout.autoTipSelected));
        } else {
            checkboxTip.setChecked(false);
        }

        if(!StringExtensionsKt.isNullOrEmpty(removeTipAmount)) {
            trackTipRemoval(getTipAmount(false), removeTipAmount);
        }
        PrefsUtil.putBoolean(this, "pref_cart_change", true);
        PrefsUtil.remove(this, "selected_tip_amount");
        PrefsUtil.remove(this, "auto_Tip_Checked");
        reloadCartAfterChange();

    }

    public void observeStoreData() {
        storeDataViewModel.getStoreData().i(this, response -> handleAdvanceStoreTimeResponse(response));
    }


}
