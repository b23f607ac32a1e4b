package com.Bralenor.activity.cart;

import android.animation.Animator;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.Bralenor.Constants;
import com.Bralenor.Controllers.SelectedPaymentController;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.activity.fragment.LastOrderBottomSheetFragment;
import com.Bralenor.adapters.AdvanceOrderDateTimeAdapter;
import com.Bralenor.adapters.AddressListAdapter;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.analytics.cart.CartEvents;
import com.Bralenor.customviews.LoadingDialog;
import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.Bralenor.database.CartORM;
import com.Bralenor.database.SavedAddressORM;
import com.Bralenor.interfaces.AddressActionListener;
import com.Bralenor.interfaces.CartActionListener;
import com.Bralenor.interfaces.CartItemListener;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.GenericOffersMoodel;
import com.Bralenor.models.MyAddress;
import com.Bralenor.models.UserDetail;
import com.Bralenor.models.WalletDataModel;
import com.Bralenor.models.cart.AdvanceOrderTime;
import com.Bralenor.models.cart.CartItemModel;
import com.Bralenor.models.cart.CartReorderResponse;
import com.Bralenor.models.cart.DuplicateOrderResponse;
import com.Bralenor.models.cart.ServerCartItem;
import com.Bralenor.models.cart.TipAmountOptions;
import com.Bralenor.models.payment.PaymentOptions;
import com.Bralenor.models.widgetStaticData.BannerWidgetDataResponse;
import com.Bralenor.utils.DialogUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.MoengageUtils;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.AnalyticsUtil;
import com.Bralenor.viewModel.BannerWidgetViewModel;
import com.Bralenor.viewModel.PaymentViewModel;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartActivity extends BaseActivity implements CartActionListener, CartItemListener,
        CompoundButton.OnCheckedChangeListener, AddressActionListener, Animator.AnimatorListener {

    static final String TAG;
    @BindView
    View imgPointer;
    @BindView
    public CheckBox checkboxTip;
    @BindView
    ImageView ivBack;
    @BindView
    TextView tvRemoveTip;
    @BindView
    TextView tvApplyOfferNew;
    @BindView
    View animPointer;
    @BindView
    RelativeLayout rlApplyOffer;
    @BindView
    CustomTextView tvApplyOfferEDVtext;
    @BindView
    TextView tvEDVnudge;
    @BindView
    CardView cvApplyOffer;
    public ArrayList<String> selectedIds = new ArrayList<>();
    @BindView
    CardView mFreeDeliveryLl;
    @BindView
    TextView applyCouponDescription;
    @BindView
    CheckBox mDominosMoneyCheckBox;
    @BindView
    TextView mTvDeliveryInfo;
    @BindView
    TextView tvLoyaltyRewardInfo;
    AddressListAdapter addressListAdapter;
    private double latitude;
    private double longitude;
    private boolean gpsEnabled;
    ArrayList<String> offerCodes;
    ArrayList<String> offerTitles;
    ArrayList<String> offerDescriptions;
    ArrayList<String> offerTypes;
    ServerCartItem cartItem;
    private PaymentOptions paymentOptions;
    private ArrayList<ServerCartItem.Product> products;
    private ArrayList<ServerCartItem.Product> cartProducts;
    private MyAddress address;
    private boolean isPaymentLocked;
    private DuplicateOrderResponse duplicateOrderResponse;
    private ArrayList<AdvanceOrderTime.Data> advanceOrderTimes;
    private AdvanceOrderDateTimeAdapter dateTimeAdapter;
    private boolean amazonPayLinked;
    public String tipAmount = "0";
    public boolean edvCartApplied = false;
    private PaymentViewModel cartViewModel;
    private GenericOffersMoodel.MileStoneOfferDetail mileStoneOfferDetail;
    List<TipAmountOptions> tipAmountOptions = null;
    private BannerWidgetDataResponse bannerData;
    public String selectedTip = "0";
    @BindView
    NestedScrollView nsvCart;
    @BindView
    RelativeLayout rlNoData;
    private BaseConfigResponse baseConfig;
    private boolean editMode = false;
    private boolean isAddressSelected = false;
    private boolean isCouponApplied = false;
    private boolean isAdvanceExpanded = false;
    @BindView
    TextView tvEdit;
    @BindView
    RelativeLayout rlBottomView;
    private String couponCode2 = "";
    private String couponCode3 = "";
    private boolean deliveryInstructionsTracked = false;
    private BannerWidgetViewModel bannerViewModel;
    String selectedDate;
    String selectedTime;
    private boolean isFestivalShown = false;
    @BindView
    CustomTextView ivOfferArrow;
    String bannerTitle = null;
    String couponCode = null;
    String deliveryInstructionText = null;
    int selectedTipIndex3 = 0;

    private void showLastOrderSheet() {

        // The time of showing is stored so later checks can tell how recently the sheet appeared.
        PrefsUtil.putLong(CartActivity.this, "pref_duplicate_order_time_stamp", System.currentTimeMillis());
        // The sheet receives the current tip checkbox state so its action matches the cart.
        LastOrderBottomSheetFragment sheetFragment = LastOrderBottomSheetFragment.newInstance(duplicateOrderResponse, checkboxTip.isChecked());
        sheetFragment.setOnActionListener(userAction -> handleOrderAction(userAction));
        sheetFragment.show(getSupportFragmentManager(), sheetFragment.getTag());
    }

    /**
     * Returns "title:amount" pairs of enabled wallets from the stored wallet response. It returns
     * "0" when nothing is stored, the list is empty, or parsing throws, since exceptions are
     * logged and swallowed.
     */
    final String getWalletSummary() {
        String result = "0";

        try {
            String cartWalletsJson = PrefsUtil.getString(this, "pref_old_wallet_response", "");

            if (!StringUtils.isEmpty(cartWalletsJson)) {
                WalletDataModel walletDataModel = Util.getGson().fromJson(cartWalletsJson, WalletDataModel.class);
                if (walletDataModel != null && walletDataModel.data != null && walletDataModel.data.size() > 0) {

                    ArrayList<WalletDataModel.Data> wallets = filterEnabledWallets(walletDataModel.data);
                    StringBuilder walletInfoBuilder  = new StringBuilder();
                    for (int i = 0; i < wallets.size(); i++) {
                        walletInfoBuilder.append(wallets.get(i).title + ":" + wallets.get(i).amount + ",");
                    }
                    // Drops the comma after the last entry; two enabled wallets titled A (10) and
                    // B (5) give "A:10,B:5".
                    walletInfoBuilder.deleteCharAt(walletInfoBuilder.length() - 1);
                    result = walletInfoBuilder.toString();
                }
            }
        } catch (Exception ex) {
            DominosLog.logError(TAG, ex.getMessage());
        }

        return result;
    }

    private void handleReorderResponse(LoadingDialog dialog, CartReorderResponse response) {
        try {
            // Dismissed first so the dialog closes on every path, including null and error
            // responses.
            dialog.dismiss();

            if (response == null) {
                return;
            }

            // Only SUCCESS, PARTIAL and FAILED statuses with no errors reach the reload below, so
            // FAILED still refreshes the cart. Any other status, or any error list, switches to
            // the empty-cart screen.
            if (
                    response.errors != null ||
                            (!response.status.equals("SUCCESS") && !response.status.equals("PARTIAL") && !response.status.equals("FAILED"))
            ) {

                if ("error".equalsIgnoreCase(response.status)) {
                    nsvCart.setVisibility(View.GONE);
                    tvEdit.setVisibility(View.GONE);
                    rlNoData.setVisibility(View.VISIBLE);
                    rlBottomView.setVisibility(View.GONE);
                    ivBack.setImageResource(com.dominos.bd.R.drawable.back_white);
                    editMode = false;

                } else {
                    nsvCart.setVisibility(View.GONE);
                    tvEdit.setVisibility(View.GONE);
                    rlNoData.setVisibility(View.VISIBLE);
                    rlBottomView.setVisibility(View.GONE);
                    ivBack.setImageResource(com.dominos.bd.R.drawable.back_white);
                    editMode = false;

                    // Only this branch shows a dialog; an "error" status just switches to the
                    // empty screen with no message.
                    if (response.errors.size() > 0) {
                        Util.showErrorDialog(this, response.errors.get(0).displayMsg, response.errors.get(0).header);
                    }
                }
                return;
            }

            if (response.data == null) {
                return;
            }

            // The address is reloaded from saved addresses only for delivery; without login the
            // one-way-login lookup is used.
            if (PrefsUtil.getBoolean(this, "pref_is_delivery", false)) {
                boolean isOneWayLogin = !PrefsUtil.getBoolean(this, "is_login", false);
                String addressId = PrefsUtil.getString(this, "address_id", null);
                address = SavedAddressORM.getSavedAddress(this, isOneWayLogin, addressId);
            }

            updateOrderTypeUi();

            // Only validItems are passed on, so items the server marked invalid are not reloaded.
            reloadCartItems(
                    1,
                    response.data.cart.validItems,
                    false,
                    false
            );
        } catch (Exception ex) {
            DominosLog.logError(TAG, ex.getMessage());
        }
    }

    private void clearTipPrefs() {
        // Stored tip choices are removed only when cash or a wallet is the selected payment.
        if (getSelectedPaymentId().equalsIgnoreCase("CASH") || isWalletPaymentSelected()) {
            PrefsUtil.remove(this, "selected_tip_amount");
            PrefsUtil.remove(this, "auto_Tip_Checked");
        }
    }

    private void showDeliveryInfo(ServerCartItem.AmountInformationModel model) {
        // Also hidden in edit mode, not only when there is nothing to show.
        boolean shouldHide = editMode || model == null || StringUtils.isEmpty(model.description);

        if (shouldHide) {

            mFreeDeliveryLl.setVisibility(View.GONE);
            return;
        }

        mFreeDeliveryLl.setVisibility(View.VISIBLE);
        mTvDeliveryInfo.setText(model.description);
    }

    /**
     * Mutates the given rows in place and returns the same list. The default rupee prefix is used
     * for every row, children included, when the prefix config is absent or has no keys.
     */
    private ArrayList<ServerCartItem.CartCalculation> applyCurrencyPrefix(ArrayList<ServerCartItem.CartCalculation> cartCalculations)
    {
        BaseConfigResponse baseConfig = Util.getBaseConfig(this);
        String defaultPrefix = getString(com.dominos.bd.R.string.rupees);

        // Check for valid prefix configuration
        if (baseConfig == null ||
                baseConfig.prefixLoyalty == null ||
                baseConfig.prefixLoyalty.prefixCart == null ||
                baseConfig.prefixLoyalty.prefixCart.keys == null ||
                baseConfig.prefixLoyalty.prefixCart.keys.size() <= 0 ||
                baseConfig.prefixLoyalty.prefixCart.prefix==null){
            for(ServerCartItem.CartCalculation cartCalculation:cartCalculations){
                cartCalculation.prefix=defaultPrefix;

                if(cartCalculation.hasChild && cartCalculation.childList!=null && cartCalculation.childList.size()>0){
                    cartCalculation.childList=applyCurrencyPrefix(cartCalculation.childList);
                }
            }
        } else {
            // Apply the prefix
            for (ServerCartItem.CartCalculation cartCalculation : cartCalculations) {


                // A row gets the configured prefix if its label matches any key, ignoring case.
                // The break keeps the default written by earlier non-matching keys from replacing
                // the match.
                for (String keys : baseConfig.prefixLoyalty.prefixCart.keys) {

                    if (cartCalculation.label.equalsIgnoreCase(keys)) {
                        cartCalculation.prefix = baseConfig.prefixLoyalty.prefixCart.prefix;
                        break;
                    } else {
                        cartCalculation.prefix = defaultPrefix;
                    }
                }

                if (cartCalculation.hasChild && cartCalculation.childList != null && cartCalculation.childList.size() > 0) {
                    cartCalculation.childList = applyCurrencyPrefix(cartCalculation.childList);
                }
            }
        }
        // Only the first row labelled "Discount" at this level is found. Nested lists are handled
        // by the recursive calls above.
        int discountViewPos=-1;
        int pos=0;
        for (ServerCartItem.CartCalculation cartCalculation : cartCalculations) {
            if(cartCalculation.label.equalsIgnoreCase("Discount")){
                discountViewPos=pos;
                break;
            }
            pos++;
        }
        // The discount row is hidden when the stored config disables it
        if(this.baseConfig!=null && !this.baseConfig.isDiscountViewEnable && discountViewPos>-1){
            cartCalculations.remove(discountViewPos);
        }

        return cartCalculations;
    }
    private void retryReorder(String orderId, View view) {
        fetchCart(orderId);
    }

    private void refreshTipSelection() {
        showTipError(false, "");

        // "0" stands for no tip; the remove-tip link is shown only for a non-zero tip.
        if (!selectedTip.equals("0")) {
            tvRemoveTip.setVisibility(View.VISIBLE);
            setTipVisibility(
                    PrefsUtil.getBoolean(MyApplication.getInstance(), "is_login", false)
            );
        }

        // Options matching selectedTip are marked selected, but none are ever unmarked here.
        // isTemp is cleared on every option. tipAmountOptions starts as null and must be filled
        // before this runs.
        for (int k = 0; k < tipAmountOptions.size(); k++) {
            if (!selectedTip.equals("0")) {
                if (tipAmountOptions.get(k).amount.equals(selectedTip)) {
                    tipAmountOptions.get(k).isSelected = true;
                }
            }
            tipAmountOptions.get(k).isTemp = false;
        }

        if (addressListAdapter != null) {
            addressListAdapter.notifyDataSetChanged();
        }
    }

    private void showLoyaltyInfo() {
        boolean isLoggedIn = PrefsUtil.getBoolean(this, "is_login", false);
        String loyaltyCardCode = PrefsUtil.getString(this, "pref_loyality_card_code", "");

        boolean hasValidCard = Util.isLoyaltyCardValid(this, loyaltyCardCode);
        // Enrollment or a shown festival makes the user eligible, but login and a valid card are
        // still required.
        boolean isLoyaltyEligible = PrefsUtil.getBoolean(this, "pref_user_enrollment", false) || isFestivalShown;

        if (isLoggedIn && hasValidCard && isLoyaltyEligible) {
            updateLoyaltyView();
        } else {
            tvLoyaltyRewardInfo.setVisibility(View.GONE);
        }
    }

    private void fetchCart(String reorderId) {
        try {
            // The stored reorder JSON is cleared before the connectivity check, so it is gone even
            // when the request never starts.
            PrefsUtil.putString(this, "reorder_json", "");

            boolean hasInternet = Util.isInternetAvailable(this);
            if (!hasInternet) {
                // Retry calls fetchCart again with the same reorder id; the clicked view is not
                // used.
                DialogUtil.showRetryDialog(com.dominos.bd.R.string.no_internet, com.dominos.bd.R.string.text_retry, v -> {
                    retryReorder(reorderId, v);
                }, this);
                return;
            }

            LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.show();

            JsonObject walletJsonObject = new JsonObject();
            walletJsonObject.addProperty("cartId", PrefsUtil.getString(this, "pref_cart_id", ""));

            // A reorder id "123" gives CART_URL + "/order/123"; an empty id fetches the current
            // cart.
            String url = StringUtils.isEmpty(reorderId) ? Constants.CART_URL
                    : Constants.CART_URL
                    + "/order/"
                    + reorderId;

            Map<String, String> map = new HashMap<>();

            // isWalletUsed is sent as the text "true" or "false". It is forced to "false" when
            // payment is locked, when the user is not logged in, or when delivering on a train.
            // Otherwise it follows the stored flag, which defaults to true.
            if (isPaymentLocked) {
                map.put("isWalletUsed", "false");
            } else if (PrefsUtil.getBoolean(this, "is_login", false) && !PrefsUtil.getBoolean(this, "isDeliverOnTrain", false)) {
                map.put("isWalletUsed", "" + PrefsUtil.getBoolean(this, "is_cart_wallet_applied", true));
            } else {
                map.put("isWalletUsed", "false");
            }

            cartViewModel.getCart(map, walletJsonObject, url).i(this, response -> handleReorderResponse(loadingDialog, response));
        } catch (Exception ex) {
            DominosLog.logError(TAG, ex.getMessage());
        }
    }

    private void handleCartResponse(LoadingDialog dialog, int cartListener, boolean isReorder, ServerCartItem cartItem) {
        dialog.dismiss();

        if (cartItem != null) {
            ServerCartItem.edvCart edvCartInfo;
            // An "error" cart clears local cart data as well as showing the empty screen.
            if ("error".equalsIgnoreCase(cartItem.status)) {
                Util.showErrorDialog(this, cartItem.displayMsg, cartItem.header);
                nsvCart.setVisibility(View.GONE);
                tvEdit.setVisibility(View.GONE);
                rlNoData.setVisibility(View.VISIBLE);
                rlBottomView.setVisibility(View.GONE);
                ivBack.setImageResource(com.dominos.bd.R.drawable.back_white);
                editMode = false;
                clearCartData();
                isAddressSelected = false;
            } else {
                updateAdvanceTimeVisibility();
                MyApplication.getInstance().setPendingCartAction(null);
                isAddressSelected = false;
                edvCartApplied = false;

                dialog.dismiss();

                this.cartItem = cartItem;
                edvCartInfo = cartItem.edvCart;
                // Empty string, not null, when the cart has no EDV message.
                deliveryInstructionText = edvCartInfo !=null && StringUtils.isNotEmpty(edvCartInfo.topEdvDiscountMsg) ? this.cartItem.edvCart.topEdvDiscountMsg : "";

                showLoyaltyInfo();

                // Listener code 3 passes false to updateCart; every other code passes true.
                if (cartListener == 3) {
                    updateCart(false, isReorder);
                } else {
                    updateCart(true, isReorder);
                }

                // Banner widgets are requested only once both price and tax amount are present.
                if (StringUtils.isNotEmpty(this.cartItem.price) && StringUtils.isNotEmpty(this.cartItem.taxAmount)) {
                     bannerViewModel.fetchBannerWidgets("cart");
                }

                refreshCartSummary();

                // Skips the cart and goes straight to payment only for a reorder launch with no
                // invalid items and payment locked. Delivery orders also need a loaded address,
                // otherwise the normal cart view is shown.
                if (getIntent().getBooleanExtra("isReorder", false) && cartItem.invalidItems == null && isPaymentLocked) {
                    if (PrefsUtil.getBoolean(CartActivity.this, "pref_is_delivery", false)) {
                        if (address != null) {
                            proceedToPayment();
                        } else {
                            updateCartView(false);
                        }
                    } else {
                        proceedToPayment();
                    }
                } else {
                    updateCartView(false);
                }
            }
        }
    }

    private void resetOfferView() {
        ivOfferArrow.setText("");
        applyCouponDescription.setVisibility(View.GONE);
    }

    private void showMilestoneOffer() {

        if(mileStoneOfferDetail == null){
            resetOfferView();
            return;
        }
        GenericOffersMoodel.MileStoneCouponDetail unredeemedDetail = null;

        // Uses the first coupon in list order that is not redeemed; later ones are ignored.
        for(GenericOffersMoodel.MileStoneCouponDetail couponDetail : mileStoneOfferDetail.milestonesCouponDTOList){

            if(!couponDetail.redeemed){
                unredeemedDetail = couponDetail;
                break;
            }
        }
        if(unredeemedDetail == null){
            applyCouponDescription.setVisibility(View.GONE);
        }else{
            if (unredeemedDetail.baseCouponDTO.templatePrefix.equalsIgnoreCase("percentDiscount")) {
                String percentageText = Util.parseDisplayText(this.getResources().getString(com.dominos.bd.R.string.cart_milestone_percentage));
                percentageText = Util.formatText(percentageText, mileStoneOfferDetail.promoCode, String.valueOf(unredeemedDetail.baseCouponDTO.discountPercentage), this.getResources().getString(com.dominos.bd.R.string.rupees), String.valueOf(unredeemedDetail.baseCouponDTO.maxCap));
                SpannableString spString = new SpannableString(percentageText);
                // Bolds the first occurrence of the promo code inside the formatted text.
                int startIndexOfLink = percentageText.indexOf(this.mileStoneOfferDetail.promoCode);
                spString.setSpan(new StyleSpan(Typeface.BOLD), startIndexOfLink, startIndexOfLink + mileStoneOfferDetail.promoCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                applyCouponDescription.setText(spString);
            } else if (unredeemedDetail.baseCouponDTO.templatePrefix.equalsIgnoreCase("fixDiscount")) {
                String rupeeText = Util.parseDisplayText(this.getResources().getString(com.dominos.bd.R.string.cart_milestone_rupees));
                rupeeText = Util.formatText(rupeeText, mileStoneOfferDetail.promoCode, this.getResources().getString(com.dominos.bd.R.string.rupees), String.valueOf(unredeemedDetail.baseCouponDTO.discountAmount));
                SpannableString spString = new SpannableString(rupeeText);
                int startIndexOfLink = rupeeText.indexOf(this.mileStoneOfferDetail.promoCode);
                spString.setSpan(new StyleSpan(Typeface.BOLD), startIndexOfLink, startIndexOfLink + mileStoneOfferDetail.promoCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                applyCouponDescription.setText(spString);
            }else{

                applyCouponDescription.setVisibility(View.GONE);
                return;
            }

            CartEvents.trackMilestoneOfferViewed(this.mileStoneOfferDetail.promoCode + "");
            ivOfferArrow.setText(getResources().getString(com.dominos.bd.R.string.view_offers));
            applyCouponDescription.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The listener argument is ignored and the result is always 1. Marks the cart changed and may
     * drop the stored tip.
     */
    private int handleCartChange(int cartListener) {
        clearTipPrefs();

        PrefsUtil.putBoolean(CartActivity.this, "pref_cart_change", true);

        return 1;
    }

    private void retryUpdateCart(
            int cartListener,
            ArrayList<ServerCartItem.Product> products,
            boolean isReorder,
            boolean isOpenedFromFullMenu,
            View view
    ) {
        // Reruns the load with the same arguments; the fourth argument is always false on retry.
        loadCartItems(
                cartListener,
                products,
                isReorder,
                false,
                isOpenedFromFullMenu
        );
    }

    private void resetApplyCouponView() {
        // Restores the default apply-coupon state, undoing the disabled EDV look.
        cvApplyOffer.setClickable(true);
        rlApplyOffer.setAlpha(1.0f);
        tvEDVnudge.setVisibility(View.GONE);
        tvApplyOfferEDVtext.setVisibility(View.GONE);
        tvApplyOfferNew.setText(getResources().getString(com.dominos.bd.R.string.text_apply_coupon));
        animPointer.setVisibility(View.VISIBLE);
        imgPointer.setVisibility(View.VISIBLE);
    }

    private void addProducts(ArrayList<ServerCartItem.Product> products) {
        // Appends to cartProducts rather than replacing it, and only filtered products are added.
        ArrayList<ServerCartItem.Product> modifiedProductList = filterValidProducts(products);
        cartProducts.addAll(modifiedProductList);
    }

    private int findAdvanceDayIndex() {

        int advanceDayIndex = 0;
        if (!StringUtils.isEmpty(selectedDate)) {

            // If no entry matches selectedDate the loop runs to the end, so the index returned
            // equals advanceOrderTimes.size(), one past the last valid position. With no
            // selectedDate it is 0.
            for (AdvanceOrderTime.Data advanceData : advanceOrderTimes) {
                if (advanceData.day.equalsIgnoreCase(selectedDate))
                    break;
                advanceDayIndex++;
            }

        }
        return advanceDayIndex;
    }

    private void handlePaymentResponse(String paymentOptionId, JsonObject paymentJson, UserDetail userDetail, boolean phasePayNow, BaseResponseModel response) {
        try {
            if (response == null) {
                DialogUtil.dismissProgressDialog();
                return;
            }

            // A null status or any non-SUCCESS status ends here after the progress dialog is
            // dismissed. Payment is not started.
            if (response.errors != null || response.status == null || !response.status.equals("SUCCESS")) {
                // For "error" the server's message and header are shown and tracked. Other
                // statuses show a dialog without them and track the generic "something went wrong"
                // text.
                if ("error".equalsIgnoreCase(response.status)) {
                    DialogUtil.dismissProgressDialog();
                    // show failure message for error status
                    if (response.errors != null && response.errors.get(0) != null) {
                        Util.showOrderErrorDetailsDialog(this, response.displayMsg, response.header, response.errors.get(0).orderErrorResponse);
                    } else {
                        Util.showOrderErrorDialog(this, response.displayMsg, response.header);
                    }

                    // Track popup event
                    AnalyticsUtil.sendPopupEvent(this, "Popup", "Popup", "Popup", response.displayMsg, "Cart Screen", MyApplication.getInstance().eventSource, PrefsUtil.getString(this, "pref_store_id", ""), null);
                    JFlEvents.getInstance().createEventBuilder().setCategory("Popup").setAction("Popup").setLabel(response.displayMsg).setScreenName("Cart Screen").send("Popup");
                    return;
                } else {
                    DialogUtil.dismissProgressDialog();
                    // show failure message for any other status
                    if (response.errors != null && response.errors.get(0) != null) {
                        Util.showOrderErrorDetailsDialog(this, null, null, response.errors.get(0).orderErrorResponse);
                    } else {
                        Util.showOrderErrorDialog(this, null, null);
                    }

                    // Track popup event
                    AnalyticsUtil.sendPopupEvent(this, "Popup", "Popup", "Popup", getString(com.dominos.bd.R.string.text_something_went_wrong), "Cart Screen", MyApplication.getInstance().eventSource, PrefsUtil.getString(this, "pref_store_id", ""), null);
                    JFlEvents.getInstance().createEventBuilder().setCategory("Popup").setAction("Popup").setLabel(getString(com.dominos.bd.R.string.text_something_went_wrong)).setScreenName("Cart Screen").send("Popup");
                    return;
                }
            }
            BaseConfigResponse baseConfigResponse = Util.getBaseConfig(this);
            // Clears the timestamp that showLastOrderSheet stores, so the duplicate-order sheet
            // timing restarts once payment begins.
            if (baseConfigResponse != null && baseConfigResponse.isDuplicateOrderRequired){
                PrefsUtil.remove(this,"pref_duplicate_order_time_stamp");
            }
            String restrictedAreas = null;

            try {
                boolean isDelivery = PrefsUtil.getBoolean(this, "pref_is_delivery", false);
                boolean isDeliverOnTrain = PrefsUtil.getBoolean(this, "isDeliverOnTrain", false);
                // Restricted-area messages are joined only for delivery orders not on a train;
                // ["A", "B"] becomes "A. B". Otherwise null is passed, and isRestricedArea below
                // is false.
                if (isDelivery && !isDeliverOnTrain && MyApplication.getInstance().restrictedAreaMessages.size() > 0) {
                    restrictedAreas = TextUtils.join(". ", MyApplication.getInstance().restrictedAreaMessages);
                }
            } catch (Exception e) {
                DominosLog.logError(TAG, e.getMessage());
            }

            // Product, quantity, size and crust ids come from the local cart table, not from the
            // server cart.
            ArrayList<CartItemModel> cartItems = CartORM.getAllItems(this);
            String productIds = Util.getProductIds(cartItems);
            String quantities = Util.getQuantities(cartItems);
            String sizeIds = Util.getSizeIds(cartItems);
            String crustIds = Util.getCrustIds(cartItems);

            // Tip tracking runs before payment starts.
            trackSuccessfulTip();

            new SelectedPaymentController().startPayment(this, latitude, longitude, gpsEnabled, paymentOptionId, paymentJson, userDetail, couponCode3, getAdvanceOrderTime(), true, 4, false, isAdvanceExpanded, false, this, paymentOptions, mDominosMoneyCheckBox.isChecked(), phasePayNow, cartViewModel, restrictedAreas, productIds, quantities, sizeIds, crustIds, cartItem, checkboxTip.isChecked());

            AnalyticsUtil.trackCheckoutStep(this);
            AnalyticsUtil.trackPaymentStep(this);

            boolean isRestricedArea = restrictedAreas != null;
            String promoCode = cartItem.explicitPromo != null ? cartItem.explicitPromo.promoCode : "";
            // Tracking has its own try so a failure here is only logged after payment has already
            // been started.
            try {
                boolean isCouponApplied = this.isCouponApplied;
                String walletSummaryPreference = getWalletSummary();
                ArrayList<ServerCartItem.Product> products = CartActivity.this.products;
                String addressName = address.customer_address_name;
                String cartDiscount = cartItem.discount;
                String couponCode = CartActivity.this.couponCode3;
                String brandCoupon = this.couponCode2;
                String paymentModel = paymentOptions.paymentMode;
                String paymentStatus = this.couponCode3;
                String offerCoupons = promoCode;
                String string = cartItem.price;
                MoengageUtils.trackProceedToPayment(isCouponApplied, walletSummaryPreference, products,
                        isRestricedArea, addressName, cartDiscount, couponCode, brandCoupon, paymentModel, paymentStatus, offerCoupons, string, this);
            } catch (Exception e) {
                DominosLog.logError(TAG, e.getMessage());
            }
        } catch (Exception ex) {
            DominosLog.logError(TAG, ex.getMessage());
        }
    }
}
