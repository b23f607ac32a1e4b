package com.Bralenor.activity.cart;

import android.animation.Animator;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.adapters.AdvanceOrderDateTimeAdapter;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.Bralenor.interfaces.AddressActionListener;
import com.Bralenor.interfaces.CartActionListener;
import com.Bralenor.interfaces.CartItemListener;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.models.DeliveryType;
import com.Bralenor.models.MyAddress;
import com.Bralenor.models.WalletDataModelV3;
import com.Bralenor.models.cart.ServerCartItem;
import com.Bralenor.models.cart.TipAmountOptions;
import com.Bralenor.models.cart.TipErrorMessage;
import com.Bralenor.models.payment.BaseLastPaymentOption;
import com.Bralenor.models.payment.PaymentOptions;
import com.Bralenor.models.widgetStaticData.BannerWidgetDataResponse;
import com.Bralenor.tikTokEvent.TikTokEvents;
import com.Bralenor.utils.DialogUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.AnalyticsUtil;
import com.Bralenor.utils.AppPreferences;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.event.AnalyticsEventBuilder;
import com.Bralenor.viewModel.StoreDataViewModel;
import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.dominos.bd.R;
import java.util.ArrayList;
import java.util.List;

/**
 * Cart screen that shows the offer card, delivery tip, order time and checkout flow, and reports
 * cart and tip actions to analytics.
 */
public class CartActivity extends BaseActivity implements CartActionListener, CartItemListener, CompoundButton.OnCheckedChangeListener, AddressActionListener, Animator.AnimatorListener
{
    static final String TAG;

    @BindView
    RelativeLayout rlOfferStatus;
    @BindView
    RelativeLayout rlOfferImage;
    @BindView
    RelativeLayout rlNewOfferDetails;
    @BindView
    RelativeLayout rlNewOfferCode;
    @BindView
    LinearLayout llNewOfferDetails;
    @BindView
    CustomTextView tvNewOfferCode;
    @BindView
    CustomTextView tvNewOfferDetails;
    @BindView
    CustomTextView tvOfferStatus;
    @BindView
    TextView tvNewOfferApplied;
    @BindView
    TextView tvEDVnudgeOfferNotApplied;
    @BindView
    TextView tvNewMoreDetails;

    @BindView
    ImageView ivNewOffer;
    @BindView
    CardView cvApplyOffer;
    @BindView
    CardView cvOfferDetails;
    @BindView
    CardView cvOfferStatus;

    private MyAddress address;

    private boolean gpsEnabled;
    String selectedTime;
    String advanceOrderLabel;

    String customerId;

    String addressId;

    private BaseConfigResponse baseConfig;
    private boolean isAdvanceOrder2;

    public String tipAmount = "0";
    public boolean isTipEdited = false;
    public boolean edvCartApplied = false;
    private BaseLastPaymentOption lastPaymentOption;
    @BindView
    ConstraintLayout clTip;

    @BindView
    LottieAnimationView laTipHeart;
    @BindView
    TextView tvTipMsg;
    @BindView
    TextView tvRemoveTip;

    @BindView
    ImageView ivTipHeart;
    @BindView
    TextView tvTipError;
    private PaymentOptions paymentOptions;
    List<TipAmountOptions> tipAmountOptions = null;
    private boolean editMode = false;
    ServerCartItem cartItem;
    ArrayList<String> removedItemIds;
    @BindView
    LinearLayout llDateTime;
    @BindView
    TextView tvOnlyCash;

    @BindView
    NestedScrollView nsvCart;
    @BindView
    ImageView ivAsap;
    @BindView
    ImageView ivAdvanceTime;
    @BindView
    ImageView ivAdvanceHeader;
    @BindView
    TextView tvSelectedDateTime;
    private boolean isAdvanceOrder = false;

    private boolean isCouponApplied = false;
    private boolean asapEnabled = true;
    private boolean isAdvanceExpanded = false;
    private AdvanceOrderDateTimeAdapter dateTimeAdapter;
    private String couponCode3 = "";

    private boolean isDefaultPayment;
    private boolean isPaymentLocked;
    private int selectedTipIndex2 = 0;
    private BannerWidgetDataResponse bannerData;

    String offerCode = null;
    boolean isFirstLoad = true;
    int retryCount = 0;
    ActivityResultLauncher<Intent> activityResultLauncher;
    private StoreDataViewModel storeDataViewModel;


    public void updateOfferUi() {
        llNewOfferDetails.setVisibility(View.VISIBLE);
        tvEDVnudgeOfferNotApplied.setVisibility(View.GONE);
        // Any stored "irctc_store_id" hides all three offer cards, whatever the cart holds. A null
        // cart or a "FAILED" cart does the same.
        if (StringUtils.isEmpty(PrefsUtil.getString(this, "irctc_store_id", ""))) {
            if (cartItem != null && !cartItem.status.equals("FAILED")) {
                if (cartItem.explicitPromo != null) {
                    if (editMode) {
                        cvApplyOffer.setVisibility(View.GONE);
                        cvOfferStatus.setVisibility(View.GONE);
                        cvOfferDetails.setVisibility(View.GONE);

                    } else {
                        cvApplyOffer.setVisibility(View.GONE);
                        cvOfferDetails.setVisibility(View.VISIBLE);
                    }

                    // A promo code present without a deal picked by the user was applied automatically
                    if (!StringUtils.isEmpty(cartItem.explicitPromo.promoCode)
                            && StringUtils.isEmpty(PrefsUtil.getString(this, "pref_selected_deal_id", ""))) {
                        AnalyticsEventBuilder.create("Auto_Applied").setCategory("Auto Applied Coupon On Cart").setAction("Auto Applied").setLabel(cartItem.explicitPromo.promoCode).setScreenName("Cart Screen").sendGaEvent();
                        JFlEvents.getInstance().newEvent().category("Auto Applied Coupon On Cart").action("Auto Applied").label(cartItem.explicitPromo.promoCode).screenName("Cart Screen").sendEvent("Auto_Applied");
                    }

                    // This write must stay after the auto-applied check above. That check reads
                    // the previously stored deal id, so saving first would stop the event from
                    // ever being sent.
                    PrefsUtil.putString(this, "pref_selected_deal_id", cartItem.explicitPromo.promoCode);
                    // A null error list means the promo is applied. A non-null but empty list
                    // clears both flags and leaves the card colours and texts as they were.
                    if (cartItem.explicitPromo.errors == null) {
                        isCouponApplied = true;
                        asapEnabled = true;
                        tvNewMoreDetails.setVisibility(View.VISIBLE);
                        tvNewOfferDetails.setVisibility(View.VISIBLE);
                        tvNewOfferDetails.setTextWithArgs(getString(R.string.offer_applied_new), new String[]{cartItem.explicitPromo.promoCode});
                        rlOfferStatus.setBackgroundColor(ContextCompat.getColor(this, R.color.dom_colorGreenLight));
                        rlOfferImage.setBackgroundColor(ContextCompat.getColor(this, R.color.dom_offer_applied_green));
                        rlNewOfferDetails.setBackgroundColor(ContextCompat.getColor(this, R.color.dom_offer_applied_light_green));
                        rlNewOfferCode.setBackgroundColor(ContextCompat.getColor(this, R.color.dom_offer_applied_green));
                        tvOfferStatus.setTextColor(ContextCompat.getColor(this, R.color.dom_colorGreenDark));
                        tvNewOfferApplied.setText(getResources().getString(R.string.text_offer_applied_two));
                        ivNewOffer.setImageDrawable(getResources().getDrawable(R.drawable.check_circle_white_small));
                        // Server-provided saving text wins; the rupee-and-discount text is only
                        // built when it is absent.
                        String discountCode = cartItem.cartSavingText;
                        if (discountCode != null) {
                            tvNewOfferCode.setText(discountCode);
                        } else {
                            tvNewOfferCode.setTextWithArgs(getString(R.string.text_you_saved_discount_wo_exclamation), new String[]{getResources().getString(R.string.rupees), cartItem.explicitPromo.discount});
                        }
                        tvOfferStatus.setTextWithArgs(getString(R.string.offer_val_applied_you_saved_val), new String[]{cartItem.explicitPromo.promoCode, getResources().getString(R.string.rupees) + " " + cartItem.explicitPromo.discount});


                    } else {
                        isCouponApplied = false;
                        asapEnabled = false;
                        if (cartItem.explicitPromo.errors.size() >= 1) {
                            rlOfferStatus.setBackgroundColor(ContextCompat.getColor(this, R.color.dom_offer_not_applied_light_brown));
                            rlOfferImage.setBackgroundColor(ContextCompat.getColor(this, R.color.dom_offer_not_applied_brown));
                            rlNewOfferDetails.setBackgroundColor(ContextCompat.getColor(this, R.color.dom_offer_not_applied_light_brown));
                            rlNewOfferCode.setBackgroundColor(ContextCompat.getColor(this, R.color.dom_offer_not_applied_brown));
                            tvOfferStatus.setTextColor(ContextCompat.getColor(this, R.color.dom_colorBrownDark));
                            tvNewMoreDetails.setVisibility(View.VISIBLE);
                            updateEdvNudge();
                            if (edvCartApplied) {
                                tvNewOfferCode.setText(getString(R.string.promocode_not_applied_edv, cartItem.explicitPromo.promoCode));
                            } else {
                                tvNewOfferCode.setText(getString(R.string.promocode_not_applied, cartItem.explicitPromo.promoCode));
                            }
                            // Only the first error's description is reported, even when several
                            // are returned.
                            AnalyticsEventBuilder.create("Coupon Error").addAttribute("Coupon Code", cartItem.explicitPromo.promoCode).addAttribute("Error", cartItem.explicitPromo.errors.get(0).description).addAttribute("Cart ID", PrefsUtil.getString(this, "pref_cart_id", "")).setPageName("Cart Screen").send();
                            ivNewOffer.setImageDrawable(getResources().getDrawable(R.drawable.close_white));
                            tvNewOfferApplied.setText(getResources().getString(R.string.text_offer_not_applied_two));
                            tvOfferStatus.setTextWithArgs(getString(R.string.offer_val_not_applied), new String[]{cartItem.explicitPromo.promoCode});
                            tvNewOfferDetails.setVisibility(View.GONE);
                        }

                    }
                } else {
                    // With no promo on the cart, the stored deal and offer are cleared so a later
                    // load does not treat them as selected.
                    asapEnabled = true;
                    PrefsUtil.remove(this, "pref_selected_deal_id");
                    PrefsUtil.remove(this, "pref_selected_offer");
                    if (editMode) {
                        cvApplyOffer.setVisibility(View.GONE);
                        cvOfferStatus.setVisibility(View.GONE);
                        cvOfferDetails.setVisibility(View.GONE);
                    } else {
                        cvApplyOffer.setVisibility(View.VISIBLE);
                        updateEdvView();
                        if (MyApplication.getInstance().isEdvEnabled) {
                            showEdvOffer();
                        }
                        cvOfferStatus.setVisibility(View.GONE);
                        cvOfferDetails.setVisibility(View.GONE);
                    }
                }
            } else {
                cvApplyOffer.setVisibility(View.GONE);
                cvOfferStatus.setVisibility(View.GONE);
                cvOfferDetails.setVisibility(View.GONE);
            }
        } else {
            cvApplyOffer.setVisibility(View.GONE);
            cvOfferStatus.setVisibility(View.GONE);
            cvOfferDetails.setVisibility(View.GONE);
        }

    }


    public void checkEvoucherAndProceed() {
        // The confirm dialog is shown only when the payment URL contains "remegv" and the chosen
        // payment is "EVOUCHER". Its result, with request code 101, goes to onCartUpdated instead
        // of checkout.
        if (PrefsUtil.getString(this, "pref_payment_url", "").contains("remegv") &&
                paymentOptions != null && paymentOptions.paymentId.equalsIgnoreCase("EVOUCHER")) {
            DialogUtil.showConfirmDialog(this, null, getResources().getString(R.string.text_evoucher_error_with_coupon),
                    getResources().getString(R.string.text_change), getResources().getString(R.string.text_dismiss),
                    (dialogIndex, which) -> {
                        onCartUpdated(dialogIndex, which);
                    },
                    101, 0);
        } else {
            proceedToCheckout();
        }
    }

    public void observeApiStatus() {
        storeDataViewModel.getApiStatus().observe(this, this::handleRequestError);
    }

    /**
     * The in-memory selection wins over the stored JSON. Returns "" when neither holds a payment
     * id.
     */
    public String getSelectedPaymentId() {
        if (paymentOptions != null) {
            return paymentOptions.paymentId;
        }
        PaymentOptions options = Util.getGson().fromJson(PrefsUtil.getString(this, "pref_selected_payment_option", ""), PaymentOptions.class);
        if (options != null && StringUtils.isNotEmpty(options.paymentId)) {
            return options.paymentId;
        }
        return "";
    }

    public void showTipSection() {
        animateTipLayout(clTip);
        // The scroll is posted 100 ms later so it runs after the tip layout animation has been
        // started.
        nsvCart.postDelayed(this::scrollToTip, 100L);

    }

    /**
     * Nothing happens without an address. Contact details are needed, plus either a login or the
     * guest contact popup turned off; otherwise the contact dialog is shown.
     */
    public void proceedDeliveryCheckout() {
        MyApplication.getInstance().entryPage = "Cart Screen";
        if (address != null) {
            if (Util.hasContactDetails(this) && (PrefsUtil.getBoolean(this, "is_login", false) || !AppPreferences.getInstance().getBoolean("pref_show_guest_contact_details_popup", true))) {
                submitOrderFromPrefs();
            } else {
                showContactDetailsDialog(true);
            }
        }
    }

    public void proceedToCheckout() {
        // Delivery on train is checked first and overrides "pref_is_delivery". Non-delivery orders
        // go straight to the order-time path.
        if (PrefsUtil.getBoolean(this, "isDeliverOnTrain", false)) {
            if (Util.hasContactDetails(this) && (PrefsUtil.getBoolean(this, "is_login", false) || !AppPreferences.getInstance().getBoolean("pref_show_guest_contact_details_popup", true))) {
                submitOrderWithPrefs();
            } else {
                showContactDetailsDialog(true);
            }
        } else {
            if (PrefsUtil.getBoolean(this, "pref_is_delivery", false)) {
                proceedDeliveryCheckout();
            } else {
                proceedWithOrderTime(getAdvanceOrderTime());
            }
        }
    }


    /**
     * Returns "0" when the cart or its tips block is missing, or when no option is selected.
     */
    public String getTipAmount(boolean isEditable) {
        String amount = "0";
        if (cartItem != null && cartItem.tipsDTO != null) {
            // Options are read when editing or when no tip is stored yet. Otherwise the stored
            // "selected_tip_amount" is returned as is.
            if (isEditable || PrefsUtil.getString(this, "selected_tip_amount", "0").equals("0")) {
                if (tipAmountOptions != null && tipAmountOptions.size() > 0) {
                    // There is no break, so when several options are flagged the last selected one
                    // wins.
                    for (int i = 0; i < tipAmountOptions.size(); i++) {
                        if (tipAmountOptions != null && tipAmountOptions.get(i).isSelected) {
                            if (isEditable) {
                                TipAmountOptions tipAmountOptions1 = tipAmountOptions.get(i);
                                if (!tipAmountOptions1.isEditable) {
                                    amount = tipAmountOptions.get(i).amount;
                                } else {
                                    // An editable ("Others") option yields this label, not an
                                    // amount.
                                    amount = "Others success";
                                }

                            } else {
                                amount = tipAmountOptions.get(i).amount;
                            }
                        }
                    }
                }
            } else {
                amount = PrefsUtil.getString(this, "selected_tip_amount", "0");
            }
        }
        return amount;
    }

    public void updateTipUi(String cartId) {
        if (hasSelectedTip()) {
            tvRemoveTip.setVisibility(View.VISIBLE);
            ivTipHeart.setVisibility(View.GONE);
            laTipHeart.setVisibility(View.VISIBLE);
            // When a tip is selected, the message is pinned to the animated heart with no margin.
            // Otherwise it is pinned to the static icon with a margin of 20.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(clTip);
            constraintSet.connect(tvTipMsg.getId(), ConstraintSet.START, laTipHeart.getId(), ConstraintSet.END, 0);
            constraintSet.applyTo(clTip);
            playLottieAnimation(cartId);

        } else {
            tvRemoveTip.setVisibility(View.GONE);
            // Glide cannot load into a destroyed activity, so the icon load is skipped once the
            // screen is finishing.
            if (cartItem != null && cartItem.tipsDTO != null && cartItem.tipsDTO.tipMainLayout != null && !isFinishing()) {
                if (!StringUtils.isEmpty(cartItem.tipsDTO.tipMainLayout.leftIcon)) {
                    ivTipHeart.setVisibility(View.VISIBLE);
                    Glide.with(this).load(Util.getImageUrl(cartItem.tipsDTO.tipMainLayout.leftIcon, this)).into(ivTipHeart);
                } else {
                    ivTipHeart.setVisibility(View.GONE);
                }
            } else {
                ivTipHeart.setVisibility(View.GONE);
            }
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(clTip);
            constraintSet.connect(tvTipMsg.getId(), ConstraintSet.START, ivTipHeart.getId(), ConstraintSet.END, 20);
            constraintSet.applyTo(clTip);
            laTipHeart.setVisibility(View.GONE);
            laTipHeart.x();

        }
        // Guests never see the selected-tip state, even when a tip is stored.
        if (PrefsUtil.getBoolean(MyApplication.getInstance(), "is_login", false))
            setTipVisibility(hasSelectedTip());
        else {
            setTipVisibility(false);
        }
    }

    /**
     * Runs only when findTempIndex gives an index above 0. Empty or "0" input just restores the
     * previous selection.
     */
    public void validateCustomTip(float minTip, float maxTip, TipErrorMessage tip) {
        int index = findTempIndex();
        if (index > 0) {
            Util.hideKeyboard(this);
            if (tipAmount.equals("0") || tipAmount.equals("")) {
                refreshTipSelection();
            } else {
                // tipAmount is expected to hold a whole number here, e.g. "50".
                long tipValue = Long.parseLong(tipAmount);
                // Both bounds are inclusive. With min 10 and max 100, "10" and "100" are saved and
                // "9" shows the min error.
                if (tipValue < minTip) {
                    refreshTipSelection();
                    showTipRangeError(tip.minErrorMsg, tipValue);
                } else if (tipValue > maxTip) {
                    refreshTipSelection();
                    showTipRangeError(tip.maxErrorMsg, tipValue);
                } else {
                    // Setting "pref_cart_change" before the reload marks the cart as changed so
                    // the reload picks up the new tip.
                    PrefsUtil.putString(this, "selected_tip_amount", tipAmount);
                    isTipEdited = false;
                    PrefsUtil.putBoolean(this, "pref_cart_change", true);
                    reloadCartAfterChange();
                    trackTipClick(index, "Others success", false);
                }
            }
            // The typed amount is cleared after every attempt, whether it was accepted or
            // rejected.
            tipAmount = "0";
        }
    }

    @Override
    public void clearTip() {
        setTipVisibility(false);
        tvRemoveTip.setVisibility(View.GONE);
    }

    /**
     * Does nothing when there are no saved addresses or no stored "address_id". Otherwise exactly
     * the matching addresses, compared ignoring case, end up selected.
     */
    public void markSelectedAddress() {
        if (MyApplication.getInstance().savedAddresses != null && MyApplication.getInstance().savedAddresses.size() > 0
                && !StringUtils.isEmpty(PrefsUtil.getString(this, "address_id", ""))) {
            for (int i = 0; i < MyApplication.getInstance().savedAddresses.size(); i++) {
                if (MyApplication.getInstance().savedAddresses.get(i).address_id.equalsIgnoreCase(PrefsUtil.getString(this, "address_id", ""))) {
                    MyApplication.getInstance().savedAddresses.get(i).isSelected = true;
                } else {
                    MyApplication.getInstance().savedAddresses.get(i).isSelected = false;
                }
            }
        }
    }

    @Override
    public void addCrossSellItem(ServerCartItem.Product item, int position) {
        ArrayList<ServerCartItem.Product> itemList = new ArrayList<>();
        itemList.add(item);
        // The cart is reloaded before any analytics. A failure below, such as a non-numeric
        // quantity or price, is only logged and does not undo the add.
        reloadCartItems(3, itemList, false, false);
        try {
            AnalyticsUtil.trackGaEvent(this, "cartScreen", "Cart Screen", "Frequently Bought Together", "Add To Cart", "Cart Screen", item.product.name, null, null, null, null, null, null, MyApplication.getInstance().entryPage, null);
            JFlEvents.getInstance().newEvent().category("Cart Screen").action("Frequently Bought Together").label("Add To Cart").itemName(item.product.name).screenName("Cart Screen").sendEvent("cartScreen");
            AnalyticsUtil.trackEcommerceEvent(this, "addToCart", "add_to_cart", "Ecommerce", "add", "Add To Cart", item.product.id,
                    item.product.name, item.productType, "" + position, "Contoso", null, "" + item.pricePerQty, "Cart Upsell", "1", "Cart Screen", "Frequently Brought Together", MyApplication.getInstance().entryPage);
            TikTokEvents.TikTokEventSender.trackAddToCart(item, "Cart Screen", "Cross Sell");
            JFlEvents.getInstance().newEvent().cartId(PrefsUtil.getString(this, "pref_cart_id", "")).quantity("1").price("" + item.pricePerQty).productId(item.product.id).addSource("Cross Sell").productName(item.product.name).variant("").productPosition("" + position).isEdv(Boolean.FALSE).isCustomized(Boolean.FALSE).screenName("Cart Screen").sectionName("Cart Cross Sell").sendEvent("Add To Cart");
            // The reported value is price times quantity. For example, "120.5" and "2" give
            // "241.0".
            AnalyticsUtil.trackFacebookEvent(this, "fb_mobile_content_view", item.product.id, String.valueOf(Float.parseFloat(item.totalPriceAfterDiscount) * Integer.parseInt(item.quantity)));
            AnalyticsUtil.trackItemEvent(this, "add_to_cart", item.product.foodType, item.product.id, item.productType, Integer.parseInt(item.quantity), String.valueOf(Float.parseFloat(item.totalPriceAfterDiscount) * Integer.parseInt(item.quantity)));
            WalletDataModelV3.MoengageLoyaltyDetails loyaltyDetails = Util.getLoyaltyDetails(this);
            AnalyticsEventBuilder.create("Add To Cart").addUserAttributes().addAttribute("Item ID", item.itemId).addAttribute("Product Name", item.product.name).addAttribute("MRP", Float.parseFloat(item.totalPriceAfterDiscount)).addAttribute("Source", "App").addAttribute("Quantity", 1).addAttribute("EDV Offer", Boolean.FALSE).addAttribute("Product Image URL", Util.getImageUrl(item.product.imageUrl, this)).addAttribute("Product Category", item.productType).addAttribute("Entry Page", MyApplication.getInstance().entryPage).addAttribute("Cashback Points Balance", loyaltyDetails.cashBackPoints).addAttribute("POTP Points Balance", loyaltyDetails.points).addAttribute("POTP Slice Balance", loyaltyDetails.freeSlices).addAttribute("POTP Free Pizzas Balance", loyaltyDetails.freeItems).setPageName("Cart Screen").send();
            Util.logProductEvent(this, "add_to_cart", Util.buildProductEventData(item, ""));
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    @Override
    public void addCustomizedItem(ServerCartItem.Product item, String crustItemCode) {
        // The loader is turned off before the item is rebuilt and sent.
        setLoading(false);
        try {
            if (!item.groupable) {
                advanceOrderLabel = item.itemId;
                customerId = item.size.customAttribField;
                addressId = item.pricePerQty;
            }
            ArrayList<ServerCartItem.Product> itemList = new ArrayList<>();
            // The chosen crust code replaces the item's crust id before it is sent with reload
            // code 3.
            item.crust.id = crustItemCode;
            itemList.add(item);
            reloadCartItems(3, itemList, false, false);
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    @Override
    public void setAdvanceOrder(boolean enabled) {
        isAdvanceOrder2 = enabled;
        // The wallet icon is refreshed each time the advance-order flag changes.
        updatePaymentWalletIcon();
    }

    public void resetDateTimeSelection() {
        // Acts only when no advance order is set.
        if (!isAdvanceOrder) {
            if (PrefsUtil.getBoolean(this, "pref_is_delivery", false)) {
                tvSelectedDateTime.setText(getString(R.string.text_change_delivery_date_time));
            } else {
                // For non-delivery orders, "order_type" must hold a DeliveryType name, since
                // valueOf throws on "" or an unknown name. Types other than the three below leave
                // the text unchanged.
                DeliveryType orderType = DeliveryType.valueOf(PrefsUtil.getString(this, "order_type", ""));
                switch (orderType) {
                    case P:
                        tvSelectedDateTime.setText(getString(R.string.text_change_takeaway_date_time));
                        break;

                    case DINEIN:
                        tvSelectedDateTime.setText(getString(R.string.text_change_dinein_date_time));
                        break;

                    case CURBSIDE:
                        tvSelectedDateTime.setText(getString(R.string.text_change_curbside_date_time));
                        break;
                }
            }
            ivAdvanceHeader.setRotation(0);
            isAdvanceOrder = false;
            isAdvanceExpanded = false;
            llDateTime.setVisibility(View.GONE);
            // ASAP is shown as selected and the advance slot as cleared. The cash-only notice and
            // the chosen time are reset with them.
            ivAsap.setImageResource(R.drawable.react_assets_images_check_circle_green);
            ivAdvanceTime.setImageResource(R.drawable.react_assets_images_check_circle_gray);
            isAdvanceExpanded = false;
            tvOnlyCash.setVisibility(View.GONE);
            selectedTime = "";
        }
    }

    public void trackTipRemoval(String tipLabel, String tipIndex) {
        JFlEvents.getInstance().newEvent().clickType("remove click").sectionName("delivery tip").widgetName(tipIndex).ctaText("remove").ctaValue(tipLabel).screenName("Cart Screen").entryPage(MyApplication.getInstance().entryPage).metricType("time").sendEvent("Tip Click");
    }

    public void showTipError(boolean show, String tipLable) {
        if (show) {
            tvTipError.setVisibility(View.VISIBLE);
            tvTipError.setText(tipLable);
        } else {
            tvTipError.setVisibility(View.GONE);
        }
    }

    public void trackTipClick(int position, String tipLabel, boolean isEditable) {
        // ctaValue is "other" for the "Others" label, the stored tip amount for any other label,
        // and "" when the label is empty.
        String tip = StringUtils.isNotEmpty(tipLabel) ? (tipLabel.equalsIgnoreCase("Others") ? "other" : PrefsUtil.getString(this, "selected_tip_amount", "0")) : "";
        // Position is sent 1-based, so index 0 is reported as "1".
        JFlEvents.getInstance().newEvent().clickType("tip click").sectionName("delivery tip").widgetName("delivery tip2").position(String.valueOf((position + 1))).ctaText(tipLabel).ctaValue(tip).screenName("Cart Screen").entryPage(MyApplication.getInstance().entryPage).metricType("time")
                .editableFlag(isEditable ? 1 : 0).sendEvent("Tip Click");
    }

    void openCartDialog() {
        // A failure to open the screen is only logged, and the cart stays where it is.
        try {
            Util.openScreen(this, "Cart Screen", null, false, false);
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }
}
