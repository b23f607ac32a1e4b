package com.Bralenor.activity.cart;

import android.animation.Animator;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import com.Bralenor.MyApplication;
import com.Bralenor.ab.VwoImplementation;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.activity.fragment.next_gen_home.NextGenHomeViewModel;
import com.Bralenor.adapters.AdvanceOrderDateTimeAdapter;
import com.Bralenor.adapters.CartCalculationAdapter;
import com.Bralenor.adapters.CartItemListAdapter;
import com.Bralenor.adapters.DeliveryInstructionsAdapter;
import com.Bralenor.adapters.AddressListAdapter;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.database.CartORM;
import com.Bralenor.interfaces.AddressActionListener;
import com.Bralenor.interfaces.CartActionListener;
import com.Bralenor.interfaces.CartItemListener;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.models.DeliveryInstructions;
import com.Bralenor.models.GenericOffersMoodel;
import com.Bralenor.models.cart.AdvanceOrderTime;
import com.Bralenor.models.cart.CartItemModel;
import com.Bralenor.models.cart.ServerCartItem;
import com.Bralenor.models.cart.TipAmountOptions;
import com.Bralenor.models.cart.TipErrorMessage;
import com.Bralenor.models.widgetStaticData.BannerWidgetDataResponse;
import com.Bralenor.storestatus.StoreMessageStatus;
import com.Bralenor.tikTokEvent.TikTokEvents;
import com.Bralenor.utils.AnimationUtil;
import com.Bralenor.utils.DialogUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.AppPreferences;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.AnalyticsUtil;
import com.dominos.bd.R;
import java.util.ArrayList;
import java.util.List;

public class CartActivity extends BaseActivity implements CartActionListener, CartItemListener, CompoundButton.OnCheckedChangeListener, AddressActionListener, Animator.AnimatorListener {

    static final String TAG = CartActivity.class.getSimpleName();

    ServerCartItem cartItem;

    private CartItemListAdapter cartItemAdapter;

    private CartCalculationAdapter cartCalculationAdapter;

    private BannerWidgetDataResponse bannerWidgetData;

    private boolean isMileStoneOfferShown;
    private GenericOffersMoodel.MileStoneOfferDetail mileStoneOfferDetail;
    private boolean isCartLoaded;

    AddressListAdapter addressListAdapter;

    @BindView(R.id.rlBottomView)
    RelativeLayout rlBottomView;

    @BindView(R.id.cv_contact_less)
    CardView cvContactLess;
    @BindView(R.id.cv_delivery_insturctions)
    CardView cvDeliveryInsturctions;

    @BindView(R.id.mDominosMoneyCheckBox)
    CheckBox mDominosMoneyCheckBox;

    private AdvanceOrderDateTimeAdapter dateTimeAdapter;

    public ArrayList<String> selectedIds = new ArrayList<>();
    @BindView(R.id.tv_time)
    TextView tvTime;
    List<TipAmountOptions> tipAmountOptions = null;

    private boolean editMode = false;

    String customerId;
    String orderId;
    String storeId;

    private boolean isAdvanceOrder2;
    private ArrayList<ServerCartItem.Product> cartProducts;
    private ArrayList<AdvanceOrderTime.Data> advanceOrderTimes;
    /**
     * These lists feed the checkout events and must be non-null when beginCheckout runs.
     */
    ArrayList<String> advanceTimeSlots, productCrustNames, offerCodes, pendingOfferCodes, availableCouponCodes, removedItemIds;
    private boolean isAddressSelected = false;


    private ArrayList<ServerCartItem.Product> products;

    private boolean isAdvanceOrder = false;

    private DeliveryInstructionsAdapter deliveryInstructionsAdapter;

    /**
     * When false, beginCheckout stops with the remove-coupon alert.
     */
    private boolean asapEnabled = true;

    /**
     * One-shot impression flags for this activity instance.
     */
    private boolean zeroContactCardTracked = false;
    private boolean deliveryInstructionsTracked = false;

    /**
     * Joins product names as "A,B," and cuts the last comma to send "A,B". An empty list sends
     * nothing. Any exception, such as from a null list or product, is only logged.
     */
    private void trackMlCarousel(ArrayList<ServerCartItem.Product> cartProductList) {

        try {
            StringBuilder productsString = new StringBuilder();
            for (ServerCartItem.Product product : cartProductList) {
                productsString.append(product.product.name).append(",");
            }
            if (productsString.length() > 0) {
                String finalVal = productsString.substring(0, productsString.length() - 1);

                AnalyticsUtil.trackAdobeTarget(this, "Adobe Target", "ML Caraousal", finalVal,
                        "Cart Screen", MyApplication.getInstance().previousScreenName);


                JFlEvents.getInstance().createEvent().setCategory("Adobe Target").setAction("ML Caraousal").setLabel(finalVal).setScreenName("Cart Screen").sendEvent("Adobe Target");
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }


    /**
     * Runs tracking first and then the checkout checks. Any tracking exception is only logged, so
     * a failed event never stops checkout. The checks below run in a fixed order: unavailable
     * items, then a missing advance time, then a disabled ASAP option. Only when all of these pass
     * does it continue to the voucher check.
     */
    private void beginCheckout() {
        String category = "";
        String action = "";
        String screenName = "";
        String couponCodes = null;
        String isDominosMoney = "No";
        String keyValue = "";

        try {
            action = "begin_checkout";
            category = "checkout";
            screenName = "Place Order";
            // couponCodes stays null unless the wallet box is checked.
            if (mDominosMoneyCheckBox.isChecked()) {
                isDominosMoney = "Yes";
                couponCodes = getDominosMoneyAmount(cartItem.cartCalculations);
            }
            keyValue = getWalletSummary();

            ArrayList<CartItemModel> cartItems = CartORM.getCartItems(this);

            String cartId = Util.getCartItemIds(cartItems);
            String productName = Util.getCartItemNames(cartItems);
            String brandName = Util.getCartItemBrands(cartItems);
            String categoryName = Util.getCartItemCategories(cartItems);
            String productId = getProductIdString("");
            // Both branches send the same events. They differ only in the advance-order flag
            // passed to trackCheckout, and in handing the cart totals to DialogUtil.
            if (!isAdvanceOrder) {

                AnalyticsUtil.trackCheckout(this, category, action, "No", "No", "1", screenName, keyValue,
                        isDominosMoney, couponCodes, "Cart Screen"
                        , MyApplication.getInstance().previousScreenName, cartId, productName, brandName, categoryName, productId);

                // TextUtils.join needs each of these lists to be non-null. A null list throws, and
                // the exception skips the rest of this block, including the TikTok event.
                JFlEvents.getInstance().createEvent().setCategory("Ecommerce").setAction("Checkout").setCheckoutStepName(screenName)
                        .setOfferCodes(TextUtils.join(",", offerCodes)).setPendingOfferCodes(TextUtils.join(",", pendingOfferCodes)).setAdvanceTimeSlots(TextUtils.join(",", advanceTimeSlots))
                        .setAvailableCouponCodes(TextUtils.join(",", availableCouponCodes)).setRemovedItemIds(TextUtils.join(",", removedItemIds)).setProductCrustNames(TextUtils.join(",", productCrustNames))
                        .setCheckoutStep("1").setScreenName("Cart Screen").sendEvent(action);
            } else {

                DialogUtil.setCartCalculations(cartItem.cartCalculations);
                AnalyticsUtil.trackCheckout(this, category, action, "Yes", "No", "1", screenName, keyValue,
                        isDominosMoney, couponCodes, "Cart Screen",
                        MyApplication.getInstance().previousScreenName, cartId, productName, brandName, categoryName, productId);

                JFlEvents.getInstance().createEvent().setCategory("Ecommerce").setAction("Checkout").setCheckoutStepName(screenName)
                        .setOfferCodes(TextUtils.join(",", offerCodes)).setPendingOfferCodes(TextUtils.join(",", pendingOfferCodes)).setAdvanceTimeSlots(TextUtils.join(",", advanceTimeSlots))
                        .setAvailableCouponCodes(TextUtils.join(",", availableCouponCodes)).setRemovedItemIds(TextUtils.join(",", removedItemIds)).setProductCrustNames(TextUtils.join(",", productCrustNames))
                        .setCheckoutStep("1").setScreenName("Cart Screen").sendEvent(action);

            }

            TikTokEvents.INSTANCE.sendBeginCheckout(offerCodes, pendingOfferCodes, advanceTimeSlots, availableCouponCodes, removedItemIds, productCrustNames, "1", screenName, action);

        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
        try {
            VwoImplementation.getInstance().trackGoal("CarttoBeginCheckoutNextGenCouponsmsgv1");
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }


        // This loop sits outside the try, so products must be non-null here. Example: with 3
        // products and 1 disabled, disabledCount is 1, so the user is asked whether to drop the
        // unavailable items. With all 3 disabled, only the sorry alert is shown.
        int disabledCount = 0;
        boolean isDisabled = false;
        for (int i = 0; i < products.size(); i++) {
            if (!products.get(i).enabled) {
                disabledCount++;
                isDisabled = true;
            }
        }
        if (isDisabled) {
            if (products.size() > disabledCount) {
                DialogUtil.showConfirmationDialog(CartActivity.this, getResources().getString(R.string.text_alert),
                        getString(R.string.text_some_items_unavailable_cart), getResources().getString(R.string.text_yes), getResources().getString(R.string.text_no), new CartActionListener() {
                            // The dialog reports a "yes" through this callback, and the callback
                            // zeroes the disabled items rather than changing a quantity.
                            @Override
                            public void onQuantityChanged(int newQuantity, int cartPosition) {
                                zeroOutDisabledProducts();
                            }
                        }, 0, 114);
            } else {
                Util.showAlert(this, getString(R.string.text_sorry_items_cart_unavailable), null);
            }
        } else if (isAdvanceOrder && StringUtils.isNullOrEmpty(tvTime.getText().toString())) {
            Util.showAlert(this, getResources().getString(R.string.text_please_select_advance_time), null);
        } else if (!asapEnabled) {
            Util.showAlert(this, getResources().getString(R.string.text_remove_coupon),
                    getResources().getString(R.string.text_oops_offer_invalid));
        } else {
            if (isAdvanceOrder) {
                checkEvoucherAndProceed();
            } else {
                // For a non-advance order with offline store handling on (and not a train
                // delivery), available slots switch the screen to advance-order views instead of
                // checking out. With no slots it proceeds as usual.
                if (PrefsUtil.getBoolean(this, "pref_offline_store_handling", false) && !PrefsUtil.getBoolean(this, "isDeliverOnTrain", false)) {
                    if (advanceOrderTimes != null && advanceOrderTimes.size() > 0) {
                        updateAdvanceOrderViews(true);
                    } else {
                        checkEvoucherAndProceed();
                    }
                } else {
                    checkEvoucherAndProceed();
                }
            }
        }
    }

    /**
     * Logged-in users, and guests when the contact popup pref is false, go straight to
     * submitPickupOrder. Guests see the popup by default. When Util.canProceedToCheckout fails,
     * the contact dialog is always shown.
     */
    private void proceedToCheckout(String source) {

        MyApplication.getInstance().previousScreenName = "Cart Screen";

        if (Util.canProceedToCheckout(this)) {
            if (PrefsUtil.getBoolean(this, "is_login", false) || !AppPreferences.getInstance().getBoolean("pref_show_guest_contact_details_popup", true)) {
                submitPickupOrder();
            } else {
                showContactDetailsDialog(true);
            }
        } else {
            showContactDetailsDialog(true);
        }
    }

    /**
     * A position of -1 means no item. The offer UI is still updated in that case, but nothing is
     * added.
     */
    private void onCrossSellItemClick(int cartPosition) {
        updateOfferUi(false);
        if (cartPosition > -1) {
            addCrossSellItem(cartProducts.get(cartPosition), cartPosition);
        }
    }


    /**
     * Fires at most once per activity instance. The flag is set before sending, so a failed send
     * is not retried. The card must be both VISIBLE and actually on screen. Delivery and pickup
     * report under different event names.
     */
    private void trackZeroContactImpression() {
        try {
            if (cvContactLess.getVisibility() == View.VISIBLE && !zeroContactCardTracked) {
                if (isViewVisible(cvContactLess)) {
                    zeroContactCardTracked = true;
                    if (PrefsUtil.getBoolean(this, "pref_is_delivery", false)) {
                        AnalyticsUtil.trackEvent(this, "ZC_card_shown", "Zero Contact", "ZC Card Shown", "Impression",
                                "Cart Screen", MyApplication.getInstance().previousScreenName, null);

                        JFlEvents.getInstance().createEvent().setCategory("Zero Contact").setAction("ZC Card Shown").setLabel("Impression")
                                .setScreenName("Cart Screen").sendEvent("ZC_card_shown");

                    } else {
                        AnalyticsUtil.trackEvent(this, "ZC_card_shown_pick_up", "Zero Contact PU", "ZC Card Shown", "Impression",
                                "Cart Screen", MyApplication.getInstance().previousScreenName, null);
                        JFlEvents.getInstance().createEvent().setCategory("Zero Contact PU").setAction("ZC Card Shown").setLabel("Impression")
                                .setScreenName("Cart Screen").sendEvent("ZC_card_shown_pick_up");
                    }
                }
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    private void onAddAddressClicked() {
        AnalyticsUtil.trackAddAddress(CartActivity.this, "Add_select_address", "add address screen", "clicked",
                "button click", "Cart Screen"
                , MyApplication.getInstance().previousScreenName);

        JFlEvents.getInstance().createEvent().setCategory("add address screen").setAction("clicked").setLabel("button click")
                .setScreenName("Cart Screen").sendEvent("Add_select_address");

        // With saved addresses present, the cart is refreshed rather than opening the add-address
        // popup.
        if (MyApplication.getInstance().savedAddresses != null && MyApplication.getInstance().savedAddresses.size() > 0) {
            refreshCartDetails();
        } else {
            // no saved address: start adding one from the device location
            openAddAddressPopup(PrefsUtil.getDouble(
                    CartActivity.this, "lat", 0.0),
                    PrefsUtil.getDouble(CartActivity.this, "long", 0.0),
                    false);
        }
    }

    private void onTipErrorSelected(float totalTip, float tip, TipErrorMessage currentTip, View selectedView) {
        validateCustomTip(totalTip, tip, currentTip);
    }

    /**
     * The home refresh flag and the store message are reset before the cart reloads, so both
     * reflect the new state.
     */
    private void resetCartState() {
        NextGenHomeViewModel.Companion.setCartRefreshRequired(true);
        StoreMessageStatus.Companion.getInstance().clear();
        AppPreferences.getInstance().putBoolean("location_from_ip", false);
        observeDuplicateOrder();
        showAddressPayment();

        reloadCartItems(4, null, false, false);

        // Update bottom view layout
        AnimationUtil.animateBottomBar(this, rlBottomView);

        openCartDialog();
    }

    /**
     * When location was not denied, the popup starts from IP-based coordinates, falling back to
     * 0.0 and 0.0 if those are unset. onAddAddressClicked passes device coordinates with false;
     * this call passes true.
     */
    private void checkLocationPermission(){
        if (AppPreferences.getInstance().getBoolean("is_location_permission_deny", false)) {
            handleLocationPermissionDenied();
        } else {
            openAddAddressPopup(
                    PrefsUtil.getDouble(CartActivity.this, "ip_latitude", 0.0),
                    PrefsUtil.getDouble(CartActivity.this, "ip_longitude", 0.0),
                    true);
        }
    }

    /**
     * With isChecked true, this entry's selection is flipped on its own, so several can be
     * selected. With it false, at most one stays selected: tapping the selected entry clears
     * everything, and tapping another makes it the only one. The selection lives on MyApplication,
     * so it outlives this screen. A position outside mDeliveryInstructions throws. That exception
     * is caught and logged, and the adapter is then left unrefreshed.
     */
    private void onDeliveryInstructionToggled(boolean isChecked, ArrayList<DeliveryInstructions> mDeliveryInstructions, int deliveryInstructionPosition) {
        try {
            if (isChecked) {
                if (!MyApplication.getInstance().selectedDeliveryInstructions.contains(mDeliveryInstructions.get(deliveryInstructionPosition).instructions)) {
                    MyApplication.getInstance().selectedDeliveryInstructions.add(mDeliveryInstructions.get(deliveryInstructionPosition).instructions);
                    mDeliveryInstructions.get(deliveryInstructionPosition).isChecked = true;
                    AnalyticsUtil.trackEvent(CartActivity.this, "Delivery_Instructions", "Delivery instructions", "Check",
                            mDeliveryInstructions.get(deliveryInstructionPosition).instructions, "Cart Screen",
                            MyApplication.getInstance().previousScreenName, null);

                    JFlEvents.getInstance().createEvent().setCategory("Delivery instructions").setAction("Check").setLabel(mDeliveryInstructions.get(deliveryInstructionPosition).instructions)
                            .setScreenName("Cart Screen").sendEvent("Delivery_Instructions");
                } else {
                    MyApplication.getInstance().selectedDeliveryInstructions.remove(mDeliveryInstructions.get(deliveryInstructionPosition).instructions);
                    mDeliveryInstructions.get(deliveryInstructionPosition).isChecked = false;
                    AnalyticsUtil.trackEvent(CartActivity.this, "Delivery_Instructions", "Delivery instructions", "Uncheck",
                            mDeliveryInstructions.get(deliveryInstructionPosition).instructions, "Cart Screen",
                            MyApplication.getInstance().previousScreenName, null);
                    JFlEvents.getInstance().createEvent().setCategory("Delivery instructions").setAction("Uncheck").setLabel(mDeliveryInstructions.get(deliveryInstructionPosition).instructions)
                            .setScreenName("Cart Screen").sendEvent("Delivery_Instructions");
                }
            } else {
                // Only the first earlier selection is read, because in this mode the list holds at
                // most one entry. It is logged as unchecked once the new entry is checked.
                String instructionName = "";
                if (MyApplication.getInstance().selectedDeliveryInstructions.size() > 0) {
                    instructionName = MyApplication.getInstance().selectedDeliveryInstructions.get(0);
                }
                MyApplication.getInstance().selectedDeliveryInstructions.clear();
                if (mDeliveryInstructions.get(deliveryInstructionPosition).isChecked) {
                    mDeliveryInstructions.get(deliveryInstructionPosition).isChecked = false;
                    AnalyticsUtil.trackEvent(CartActivity.this, "Delivery_Instructions", "Delivery instructions", "Uncheck",
                            mDeliveryInstructions.get(deliveryInstructionPosition).instructions, "Cart Screen",
                            MyApplication.getInstance().previousScreenName, null);
                    JFlEvents.getInstance().createEvent().setCategory("Delivery instructions").setAction("Uncheck").setLabel(mDeliveryInstructions.get(deliveryInstructionPosition).instructions)
                            .setScreenName("Cart Screen").sendEvent("Delivery_Instructions");
                } else {
                    MyApplication.getInstance().selectedDeliveryInstructions.add(mDeliveryInstructions.get(deliveryInstructionPosition).instructions);
                    for (int i = 0; i < mDeliveryInstructions.size(); i++) {
                        mDeliveryInstructions.get(i).isChecked = i != deliveryInstructionPosition ? false : true;
                    }
                    AnalyticsUtil.trackEvent(CartActivity.this, "Delivery_Instructions", "Delivery instructions", "Check",
                            mDeliveryInstructions.get(deliveryInstructionPosition).instructions, "Cart Screen",
                            MyApplication.getInstance().previousScreenName, null);
                    JFlEvents.getInstance().createEvent().setCategory("Delivery instructions").setAction("Check").setLabel(mDeliveryInstructions.get(deliveryInstructionPosition).instructions)
                            .setScreenName("Cart Screen").sendEvent("Delivery_Instructions");

                    if (!StringUtils.isNullOrEmpty(instructionName)) {
                        AnalyticsUtil.trackEvent(CartActivity.this, "Delivery_Instructions", "Delivery instructions", "Uncheck",
                                instructionName, "Cart Screen",
                                MyApplication.getInstance().previousScreenName, null);
                        JFlEvents.getInstance().createEvent().setCategory("Delivery instructions").setAction("Uncheck").setLabel(instructionName)
                                .setScreenName("Cart Screen").sendEvent("Delivery_Instructions");
                    }
                }
            }

            if (deliveryInstructionsAdapter != null) {
                deliveryInstructionsAdapter.updateData(mDeliveryInstructions);

            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    private void trackCrossSellEnd() {
        // No null check or try here, so cartProducts must be set before the end of the carousel is
        // reached.
        JFlEvents.getInstance().createEvent().setPreviousScreenName(MyApplication.getInstance().previousScreenName).setInteraction("Reached End").setWidgetName("Cross Sell").setItemCount("" + cartProducts.size()).setScreenName("Cart Screen")
                .sendEvent("Cross Sell");
    }

    /**
     * Read back by beginCheckout to decide whether to offer advance slots.
     */
    private void setOfflineStoreHandling(boolean offlineStoreHandling) {
        PrefsUtil.putBoolean(this, "pref_offline_store_handling", offlineStoreHandling);
    }


    /**
     * The card is shown only for delivery that is not on a train and has configured instructions.
     * Edit mode hides the card but keeps the current selection. In every other case the shared
     * selection is cleared, so no earlier choice carries over. The list is filled only when the
     * argument is true. The impression is tracked on every path.
     */
    private void setupDeliveryInstructions(boolean isMultiDeliveryInstructionsAllowed) {
        BaseConfigResponse baseConfigResponse = Util.getBaseConfig(this);
        if (PrefsUtil.getBoolean(this, "pref_is_delivery", false) && !PrefsUtil.getBoolean(this, "isDeliverOnTrain", false) && baseConfigResponse != null &&
                baseConfigResponse.deliveryInstructionsV1 != null && baseConfigResponse.deliveryInstructionsV1.size() > 0) {
            if (editMode) {
                cvDeliveryInsturctions.setVisibility(View.GONE);
            } else {
                cvDeliveryInsturctions.setVisibility(View.VISIBLE);
            }
            if (isMultiDeliveryInstructionsAllowed) {
                showDeliveryInstructions(baseConfigResponse.deliveryInstructionsV1, baseConfigResponse.multiDeliveryInstructionsAllowed);
            }
        } else {
            cvDeliveryInsturctions.setVisibility(View.GONE);
            MyApplication.getInstance().selectedDeliveryInstructions.clear();
        }
        trackDeliveryInstructionsImpression();
    }

    boolean isCurbsideSelected = false, isContactlessSelected = false;


}
