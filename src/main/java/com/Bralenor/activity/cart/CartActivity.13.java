package com.Bralenor.activity.cart;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import com.Bralenor.Controllers.AddressController;
import com.Bralenor.Controllers.GenericApiController;
import com.Bralenor.Controllers.SelectedPaymentController;
import com.Bralenor.MyApplication;
import com.Bralenor.R;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.activity.fragment.SelectAnAddressBottomSheet;
import com.Bralenor.activity.fragment.reward.EnrollNowRewardBottomSheet;
import com.Bralenor.activity.location.presentation.activities.FindStoreMapActivity;
import com.Bralenor.activity.location.ManualLocationSearchActivity;
import com.Bralenor.adapters.CartItemListAdapter;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.Bralenor.database.CartORM;
import com.Bralenor.interfaces.AddressActionListener;
import com.Bralenor.interfaces.CartActionListener;
import com.Bralenor.interfaces.CartItemListener;
import com.Bralenor.models.AdobeUpsellModel;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.models.ContactLessDeliveryResponse;
import com.Bralenor.models.MyAddress;
import com.Bralenor.models.UserDetail;
import com.Bralenor.models.cart.CartItemModel;
import com.Bralenor.models.cart.ServerCartItem;
import com.Bralenor.models.payment.BaseLastPaymentOption;
import com.Bralenor.models.payment.PaymentOptions;
import com.Bralenor.models.widgetStaticData.BannerWidgetDataResponse;
import com.Bralenor.utils.AnalyticsUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.MoengageUtils;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.event.AnalyticsEventBuilder;
import com.Bralenor.viewModel.MyProfileViewModel;
import com.Bralenor.viewModel.PaymentViewModel;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieTask;
import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CartActivity extends BaseActivity implements CartActionListener, CartItemListener, CompoundButton.OnCheckedChangeListener, AddressActionListener, Animator.AnimatorListener {

    static final String TAG;
    private Spannable offerSpannable;

    /**
     * Holds the selected payment option.
     */
    private PaymentOptions paymentOptions;


    /**
     * View model passed to the payment controller when loading payment options.
     */
    private PaymentViewModel cartViewModel;
    private MyProfileViewModel profileViewModel;

    private CartItemListAdapter cartItemListAdapter;

    private ArrayList<AdobeUpsellModel.AdobeProduct> adobeProducts;

    private ContactLessDeliveryResponse contactLessDelivery;

    @BindView(R.id.payment_mode_pb)
    ProgressBar paymentModeProgressBar;
    @BindView(R.id.tv_select_payment_mode)
    CustomTextView tvNewSelectPaymentMode;


    private String couponCode2 = "";
    private String couponCode3 = "";

    private boolean isPaymentLoaded;

    @BindView(R.id.checkbox_dominos_money)
    CheckBox mDominosMoneyCheckBox;

    /**
     * Root card of the Dominos wallet section.
     */
    @BindView(R.id.dominos_wallet_card)
    CardView mDominosWalletCard;


    @BindView(R.id.iv_new_offer_strip_left_img)
    ImageView iv_bottom_strip_left_icon;


    @BindView(R.id.rl_offer_strip_new_address)
    CardView rlOfferStripForNewAddressView;

    @BindView(R.id.tv_apply_offer_strip_new)
    TextView tvApplyOfferStripNew;

    @BindView(R.id.cv_loyalty_offer)
    CardView cvLoyaltyOffer;

    @BindView(R.id.cv_error_msg)
    CardView cvLoyaltyError;

    @BindView(R.id.tv_loyalty_error)
    TextView tvLoyaltyError;

    @BindView(R.id.main_cart_new_offer_strip_for_new_address_view)
    RelativeLayout newOfferStripForNewAddressView;

    public  ArrayList<String> selectedIds = new ArrayList<String>();


    public  ArrayList<String> deliveryInstructionOptions = new ArrayList<String>();


    private boolean editMode = false;
    private boolean isCouponApplied = false;
    private boolean isAdvanceExpanded = false;

    @BindView(R.id.checkbox_tip)
    public CheckBox checkboxTip;


    private boolean deliveryInstructionsTracked = false;

    /**
     * Shared EventBus instance.
     */
    EventBus eventBus = EventBus.getDefault();

    private MyAddress address;
    boolean isLoyaltyConsentRequired = false;

    private double latitude, longitude;
    private boolean gpsEnabled;

    ServerCartItem cartItem;

    String bannerTitle = null;
    String selectedTime, selectedDate, advanceOrderLabel;
    private ArrayList<ServerCartItem.Product> products;
    private BannerWidgetDataResponse bannerData;

    String customerId;


    ActivityResultLauncher<Intent> activityResultLauncher;

    /**
     * Runs only when a cart has been loaded. It builds the checkout address and payment request,
     * starts loading payment options, then sends checkout analytics.
     */
    final void startCheckout() {
        if (cartItem != null) {
            UserDetail userDetail = new UserDetail();
            userDetail.firstName = PrefsUtil.getString(this, "pref_first_name", "");
            userDetail.lastName = PrefsUtil.getString(this, "pref_last_name", "");
            userDetail.mobile = PrefsUtil.getString(this, "pref_user_mobile", "");
            userDetail.email = PrefsUtil.getString(this, "pref_email", "");

            // For delivery, the address already held by the activity is reused and only the user
            // details and mobile are attached. For pickup, it is replaced by a new address built
            // from the stored pickup city and locality.
            if (PrefsUtil.getBoolean(this, "pref_is_delivery", false)) {
                address.userDetail = userDetail;
                address.mobile_no = PrefsUtil.getString(this, "pref_user_mobile", "");
            } else {
                address = new MyAddress();
                address.city = PrefsUtil.getString(this, "pref_pickup_city", "");
                address.city_region = PrefsUtil.getString(this, "pref_pickup_locality", "");
                address.userDetail = userDetail;
                address.mobile_no = PrefsUtil.getString(this, "pref_user_mobile", "");
            }

            // The selected option is reset to CASH on every checkout. This fresh object is what
            // the payment controller and the checkout tracking below receive.
            paymentOptions = new PaymentOptions();
            paymentOptions.paymentId = "CASH";

            String noContactDeliveryInstructions = null;
            // Instructions are only sent for delivery orders that are not delivered on a train,
            // and only when the list is non-empty. Two entries "Leave at door" and "Ring bell"
            // become "Leave at door. Ring bell". On any failure the value stays null.
            try {
                if (PrefsUtil.getBoolean(this, "pref_is_delivery", false) && !PrefsUtil.getBoolean(this, "isDeliverOnTrain", false))
                    if (MyApplication.getInstance().deliveryInstructions.size() > 0)
                        noContactDeliveryInstructions = TextUtils.join(". ", MyApplication.getInstance().deliveryInstructions);
            } catch (Exception e) {
                DominosLog.log(TAG, e.getMessage());
            }
            ArrayList<CartItemModel> cartItemList = CartORM.getCartItems(this);

            String energyiser, sauce, notCollect, additional;
            energyiser = Util.getEnergiserItems(cartItemList);
            sauce = Util.getSauceItems(cartItemList);
            notCollect = Util.getNotCollectItems(cartItemList);
            additional = Util.getAdditionalItems(cartItemList);

            new SelectedPaymentController().loadPaymentOptions(this, latitude, longitude, gpsEnabled, null,
                    AddressController.getAddressRequest(CartActivity.this, address), address.userDetail, couponCode3, getAdvanceOrderTime(),
                    true, 4,
                    false, isAdvanceExpanded, false, this, paymentOptions
                    , false, true, cartViewModel, noContactDeliveryInstructions, energyiser, sauce, notCollect, additional, cartItem, checkboxTip.isChecked());

            AnalyticsUtil.trackBeginCheckout(this);
            AnalyticsUtil.trackCheckoutProgress(this);

            // This flag is false for pickup, train delivery, an empty instruction list, or a
            // failed join.
            boolean isNoContactDeliveryInstructionsPresent = noContactDeliveryInstructions != null;
            // Tracking runs after payment loading has already started, so an exception here is
            // only logged and does not stop checkout.
            try {
                String promoName = "";
                // Without an explicit promo, an empty promo name is tracked.
                if ( cartItem.explicitPromo != null) {
                    promoName =  cartItem.explicitPromo.promoCode;
                }
                MoengageUtils.trackCheckout(isCouponApplied, getWalletSummary(),
                        products, isNoContactDeliveryInstructionsPresent, address.customer_address_name,
                        cartItem.discount, couponCode3, couponCode2,
                        paymentOptions.paymentMode, couponCode3, promoName, cartItem.price, this);
            } catch (Exception e) {
                DominosLog.log(TAG, e.getMessage());
            }

        }
    }


    /**
     * Fills productObj and appends it to the given array. Optional fields are omitted when null,
     * and the flag is written only when true. For example, a product with no crust, size or
     * toppings gives only "itemId" and "product": {"id": ...}.
     */
    private void addProductJson(JsonObject productObj, ServerCartItem.Product product, JsonArray products) {
        productObj.addProperty("itemId", product.itemId);

        if (product.crust != null)
            productObj.addProperty("crustId", product.crust.id);

        if (product.size != null)
            productObj.addProperty("sizeId", product.size.id);

        if (product.addTopngs != null) {
            JsonArray addTopingsArray = new JsonArray();

            // Only the topping ids go into the array, in list order. The same holds for the
            // replaced and removed lists below.
            for (int i = 0; i < product.addTopngs.size(); i++) {
                addTopingsArray.add(product.addTopngs.get(i).id);
            }

            productObj.add("addTopngs", addTopingsArray);
        }

        if (product.potpFreeItem) {
            productObj.addProperty("potpFreeItem", true);
        }

        if (product.repTopngs != null) {
            JsonArray repTopingsArray = new JsonArray();

            for (int i = 0; i < product.repTopngs.size(); i++) {
                repTopingsArray.add(product.repTopngs.get(i).id);
            }

            productObj.add("repTopngs", repTopingsArray);
        }

        if (product.remTopngs != null) {
            JsonArray remTopingsArray = new JsonArray();

            for (int i = 0; i < product.remTopngs.size(); i++) {
                remTopingsArray.add(product.remTopngs.get(i).id);
            }

            productObj.add("remTopngs", remTopingsArray);
        }

        JsonObject innerProductObj = new JsonObject();
        innerProductObj.addProperty("id", product.product.id);
        productObj.add("product", innerProductObj);

        products.add(productObj);
    }


    /**
     * Updates the coupon message strip using the current cart eligibility state.
     */
    private void updateCouponOverlay() {
        // The strip shows only for a loaded cart with no explicit promo, no groupable product and
        // no invalid items. There must also be a banner title, delivery selected and location
        // enabled. Otherwise, or on any exception, it is hidden.
        try {

            if (null != cartItem) {


                if (cartItem.explicitPromo != null || (hasGroupableProduct()) ||
                        (cartItem.invalidItems != null && cartItem.invalidItems.size() > 0) ||
                        bannerTitle == null || !isDeliverySelected() ||
                        !isLocationEnabled()) {
                    rlOfferStripForNewAddressView.setVisibility(View.GONE);

                } else {


                    if (!isFinishing()) {
                        // This reads the first bottom widget entry. A missing list or entry throws
                        // and lands in the catch, which hides the strip.
                        if (!StringUtils.isNullOrEmpty(bannerData.getBottomWidget().get(0).getIconUrl())) {

                            Glide.with(this).load(Util.resolveImageUrl(bannerData.getBottomWidget().get(0).getIconUrl(), this)).into(iv_bottom_strip_left_icon);
                        }
                    }
                    if (bannerData.getBottomWidget() != null) {
                        if (null != bannerData && null != bannerData.getBottomWidget()) {

                            // The gradient is applied only when both colours are present. A
                            // malformed colour string makes Color.parseColor throw, which also
                            // hides the strip.
                            if (bannerData.getBottomWidget().get(0).getStartColor() != null && bannerData.getBottomWidget().get(0).getEndColor() != null) {
                                GradientDrawable bottom = new GradientDrawable(
                                        GradientDrawable.Orientation.LEFT_RIGHT,

                                        new int[]{(Color.parseColor(bannerData.getBottomWidget().get(0).getStartColor())),
                                                (Color.parseColor(bannerData.getBottomWidget().get(0).getEndColor()))});
                                bottom.setCornerRadius(0);
                                newOfferStripForNewAddressView.setBackground(bottom);
                            }

                        }

                    }
                    rlOfferStripForNewAddressView.setVisibility(View.VISIBLE);
                    tvApplyOfferStripNew.setText(bannerTitle);
                    // An impression is sent to both analytics channels each time the strip is
                    // shown.
                    AnalyticsEventBuilder.create("couponOverlay").category("Coupon Overlay").action("Impression").screen("Cart Screen").label(bannerTitle).send();
                    JFlEvents.getInstance().newEvent().setCategory("Coupon Overlay").setAction("Impression").setScreenName("Cart Screen").setLabel(bannerTitle).send("couponOverlay");



                }


            }else {
                rlOfferStripForNewAddressView.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
            rlOfferStripForNewAddressView.setVisibility(View.GONE);
        }
    }


    /**
     * Opens the address selector using the cart-screen context.
     */
    private void openAddressSheet() {
        // The source screen is set before the sheet opens so that downstream screens see the cart
        // as the origin.
        MyApplication.getInstance().sourceScreen = "Cart Screen";
        SelectAnAddressBottomSheet selectAnAddressBottomSheet = new SelectAnAddressBottomSheet();
        selectAnAddressBottomSheet.setListener(new SelectAnAddressBottomSheet.AddressSelectionListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismissed() {

            }

            @Override
            public void onAddressChosen(MyAddress address) {
                // The chosen address is stored on the activity before it is processed, so later
                // checkout uses it.
                CartActivity.this.address = address;
                onAddressSelected(CartActivity.this.address);
            }

            @Override
            public void onAddressesChanged() {
                // Any change to the saved address list resets the cart state.
                resetCartState();
            }
        });
        selectAnAddressBottomSheet.show(getSupportFragmentManager(), selectAnAddressBottomSheet.getTag());
    }


    /**
     * Render state for the last payment options
     */
    private void applyLastPaymentOption(BaseLastPaymentOption lastPaymentOpion) {
        // Ends the loading state of the payment selector, then picks the option to show.
        // Contactless rules are checked first, then the server's last-used option, then the stored
        // selection.
        paymentModeProgressBar.setVisibility(View.GONE);
        tvNewSelectPaymentMode.setEnabled(true);
        tvNewSelectPaymentMode.setAlpha(1f);
        PaymentOptions cachedOption = null;

        try {
            // An unreadable stored option is only logged. Gson returns null for the empty default,
            // so no cached option is used.
            cachedOption = Util.getGson().fromJson(PrefsUtil.getString(this, "pref_selected_payment_option", ""), PaymentOptions.class);
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }


            BaseConfigResponse baseConfig = Util.getBaseConfig(this);

            // The delivery or pickup contactless config is chosen by mode. Without a base config,
            // the previously loaded value is kept.
            if (baseConfig != null) {
                if (PrefsUtil.getBoolean(this, "pref_is_delivery", false)) {
                    contactLessDelivery = baseConfig.noContactDeliveryCV4;
                } else
                    contactLessDelivery = baseConfig.noContactPickupCV4;
            }

            // Under contactless delivery, CASH is cleared when COD is disabled, and EVOUCHER is
            // cleared when gift vouchers are disabled. The current option is checked first, then
            // the stored one.
            if (MyApplication.getInstance().isContactlessDelivery && paymentOptions != null && contactLessDelivery != null && (("CASH".equals(paymentOptions.paymentId) && contactLessDelivery.disabledCOD) || ("EVOUCHER".equals(paymentOptions.paymentId) && contactLessDelivery.disabledEGV))) {
                applyPaymentOption2(null, false);
            } else if (MyApplication.getInstance().isContactlessDelivery && cachedOption != null && contactLessDelivery != null && (("CASH".equals(cachedOption.paymentId) && contactLessDelivery.disabledCOD) || ("EVOUCHER".equals(cachedOption.paymentId) && contactLessDelivery.disabledEGV))) {
                applyPaymentOption2(null, false);
            } else if (lastPaymentOpion != null) {

                if (lastPaymentOpion.paymentOption != null) {
                    // The last used card details are attached to the option so the card can be
                    // shown.
                    if (lastPaymentOpion.lastUsedCardDetails != null)
                        lastPaymentOpion.paymentOption.card = lastPaymentOpion.lastUsedCardDetails;

                    if(!StringUtils.isNullOrEmpty(lastPaymentOpion.paymentOption.paymentMode)) {
                        // NB and CASHCRD fall back to a mode image when they have no own image.
                        // Other modes except WALLET use their own image as the parent image.
                        // WALLET is left unchanged.
                        if (lastPaymentOpion.paymentOption.paymentMode.equalsIgnoreCase("NB") || lastPaymentOpion.paymentOption.paymentMode.equalsIgnoreCase("CASHCRD")) {
                            if (StringUtils.isNullOrEmpty(lastPaymentOpion.paymentOption.img_url))
                                lastPaymentOpion.paymentOption.parentImageUrl = Util.getPaymentModeImageUrl(lastPaymentOpion.paymentOption.paymentMode);
                        } else if (!lastPaymentOpion.paymentOption.paymentMode.equalsIgnoreCase("WALLET") && !StringUtils.isNullOrEmpty(lastPaymentOpion.paymentOption.img_url)) {
                            lastPaymentOpion.paymentOption.parentImageUrl = lastPaymentOpion.paymentOption.img_url;
                        }
                    }
                }

                // With no stored selection, the server's last option is applied unless it is
                // blocked. This is the only call that passes true.
                if (StringUtils.isNullOrEmpty(PrefsUtil.getString(this, "pref_selected_payment_option", ""))) {
                    if (lastPaymentOpion.isPaymentOptionBlocked)
                        applyPaymentOption2(null, false);
                    else
                        applyPaymentOption2(lastPaymentOpion.paymentOption, true);
                } else {
                    // When a selection is stored and matches the server's last option by payment
                    // id, the blocked flag can still clear it. A different stored selection is
                    // applied without a blocked check.
                    if (lastPaymentOpion.paymentOption != null && !StringUtils.isNullOrEmpty(lastPaymentOpion.paymentOption.paymentId) && lastPaymentOpion.paymentOption.paymentId.equalsIgnoreCase(Util.getGson().fromJson(PrefsUtil.getString(this, "pref_selected_payment_option", ""), PaymentOptions.class).paymentId)) {
                        if (lastPaymentOpion.isPaymentOptionBlocked)
                            applyPaymentOption2(null, false);
                        else
                            applyPaymentOption2(Util.getGson().fromJson(PrefsUtil.getString(this, "pref_selected_payment_option", ""), PaymentOptions.class), false);
                    } else {
                        applyPaymentOption2(Util.getGson().fromJson(PrefsUtil.getString(this, "pref_selected_payment_option", ""), PaymentOptions.class), false);
                    }
                }
            } else {
                // When there is no server option, the stored selection is used if present,
                // otherwise none.
                if (StringUtils.isNullOrEmpty(PrefsUtil.getString(this, "pref_selected_payment_option", "")))
                    applyPaymentOption2(null, false);
                else
                    applyPaymentOption2(Util.getGson().fromJson(PrefsUtil.getString(this, "pref_selected_payment_option", ""), PaymentOptions.class), false);

            }



    }
    /**
     * Schedules the base config reload through the generic API controller.
     */
    private void scheduleBaseConfigLoad() {
        GenericApiController.getInstance().execute(() -> loadBaseConfig());
    }

    /**
     * Opens the store picker and optionally requests location permission.
     */
    private void openStorePicker(double latitude, double longitude, boolean shouldRequestPermission) {
        MyApplication.getInstance().sourceScreen = "Cart Screen";
        Intent intent = new Intent(CartActivity.this, FindStoreMapActivity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        // The location name is only passed when a stored address text exists.
        if (!StringUtils.isNullOrEmpty(PrefsUtil.getString(CartActivity.this, "address", ""))) {
            intent.putExtra("location_name", PrefsUtil.getString(CartActivity.this, "address", ""));
        }
        intent.putExtra("from", "cart");
        intent.putExtra("action_type", "add_address_action");
        intent.putExtra("confirm_button_title", "Save Address & Continue");
        // The picker is told whether to request location permission before showing the map.
        intent.putExtra("request_location_permission_first", shouldRequestPermission);
        intent.putExtra("require_save_store_and_address", true);

        // The result comes back through the launcher, which must be registered before this is
        // called.
        activityResultLauncher.launch(intent);
    }

    /**
     * Updates the Dominos wallet card.
     */
    private void updateWalletCard() {
        // The listener is detached so that checkbox changes made while filling the card do not
        // trigger onCheckedChanged. It is reattached on both paths.
        mDominosMoneyCheckBox.setOnCheckedChangeListener(null);
        // The wallet and loyalty cards are hidden when there is no cart, no wallet, or edit mode
        // is on.
        if (cartItem == null || cartItem.wallet == null || editMode) {

            cvLoyaltyError.setVisibility(View.GONE);
            cvLoyaltyOffer.setVisibility(View.GONE);

            mDominosWalletCard.setVisibility(View.GONE);
        } else {
            setupWalletCard();

            // Only the first wallet error is shown, and it hides the loyalty offer.
            if (cartItem.wallet.errors != null && cartItem.wallet.errors.size() > 0) {
                cvLoyaltyError.setVisibility(View.VISIBLE);

                cvLoyaltyOffer.setVisibility(View.GONE);
                tvLoyaltyError.setText(cartItem.wallet.errors.get(0).displayMsg);
            } else {
                cvLoyaltyError.setVisibility(View.GONE);
            }
        }
        mDominosMoneyCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * Checks whether any cart product is groupable.
     */
    private boolean hasGroupableProduct() {
        // A null products list throws here and is logged, so the result is false.
        try {
            for (ServerCartItem.Product product :
                    products) {
                if (product.groupable) {
                    return true;
                }
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * Shows the enroll-now reward sheet.
     */
    private void openEnrollRewardSheet() {
        EnrollNowRewardBottomSheet enrollNowRewardBottomSheet = EnrollNowRewardBottomSheet.newInstance();
        enrollNowRewardBottomSheet.setListener(new EnrollRewardListener(this));
        enrollNowRewardBottomSheet.show(getSupportFragmentManager(), enrollNowRewardBottomSheet.getTag());
    }


    /**
     * Loads a Lottie animation from the given URL and applies the composition once it is loaded.
     */
    private void playLottieAnimation(String imgUrl, boolean submitPolicyOnLoad) {
        // An empty URL returns without loading anything.
        if (StringUtils.isNullOrEmpty(imgUrl)) {
            return;
        }

        try {
            LottieTask<LottieComposition> lottieTask = LottieCompositionFactory.fromUrl(this, imgUrl);
            // The flag is handed to the success handler. Failures are only logged.
            lottieTask.addListener(result -> applyLottieComposition(submitPolicyOnLoad, result));
            lottieTask.addFailureListener(error -> logLottieError(error));
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * Opens manual location search.
     */
    private void openManualLocationSearch() {
        MyApplication.getInstance().sourceScreen = "Cart Screen";
        Intent intent = new Intent(CartActivity.this, ManualLocationSearchActivity.class);
        // Coordinates default to 0.0 when none are stored.
        intent.putExtra("latitude", PrefsUtil.getDouble(this, "lat", 0.0));
        intent.putExtra("longitude", PrefsUtil.getDouble(this, "long", 0.0));
        if (!StringUtils.isNullOrEmpty(PrefsUtil.getString(CartActivity.this, "address", ""))) {
            intent.putExtra("location_name", PrefsUtil.getString(CartActivity.this, "address", ""));
        }
        intent.putExtra("from", "cart");
        activityResultLauncher.launch(intent);
    }
}
