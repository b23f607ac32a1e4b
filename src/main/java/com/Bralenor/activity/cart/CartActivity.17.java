package com.Bralenor.activity.cart;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Bralenor.Constants;
import com.Bralenor.Controllers.CartController;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.activity.fragment.PaymentOptionBottomSheet;
import com.Bralenor.adapters.CartUpsellItemListAdapter;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.customviews.LoadingDialog;
import com.Bralenor.database.CartORM;
import com.Bralenor.interfaces.AddressActionListener;
import com.Bralenor.interfaces.CartActionListener;
import com.Bralenor.interfaces.CartItemListener;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.models.DeliveryType;
import com.Bralenor.models.ErrorResponseModel;
import com.Bralenor.models.IpLocationModel;
import com.Bralenor.models.MyAddress;
import com.Bralenor.models.OfferPointerEventBus;
import com.Bralenor.models.UserDetail;
import com.Bralenor.models.cart.CartItemModel;
import com.Bralenor.models.cart.ServerCartItem;
import com.Bralenor.models.payment.PaymentOptions;
import com.Bralenor.models.widgetStaticData.BannerWidgetDataResponse;
import com.Bralenor.utils.AnalyticsUtil;
import com.Bralenor.utils.DialogUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.LocationUtil;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.ViewAnimationUtils;
import com.Bralenor.utils.event.AnalyticsEventBuilder;
import com.Bralenor.viewModel.BannerWidgetViewModel;
import com.Bralenor.viewModel.PaymentViewModel;
import com.Bralenor.viewModel.StoreDataViewModel;
import com.airbnb.lottie.LottieAnimationView;
import com.dominos.bd.R;
import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This is the cart screen. It handles item edits, the wallet checkbox, address and location
 * callbacks, and the end of the celebration animation.
 */
public class CartActivity extends BaseActivity
        implements
        CartActionListener,
        CartItemListener,
        CompoundButton.OnCheckedChangeListener,
        AddressActionListener,
        Animator.AnimatorListener {
    static final String TAG;
    private Handler handler2;
    private ArrayList<ServerCartItem.Product> products;
    @BindView(R.id.rvUpsellItems)
    RecyclerView rvUpsellItems;
    ServerCartItem cartItem;
    public ArrayList<String> selectedIds = new ArrayList<String>();
    public ArrayList<String> deliveryInstructionOptions = new ArrayList<>();
    boolean dirty = false;
    /**
     * The tip is held as a string, starting at "0".
     */
    public String tipAmount = "0";
    public boolean isTipEdited = false;
    private boolean editMode = false;
    private boolean isAddressSelected = false;
    @BindView(R.id.cvAdvanceTime)
    CardView cvAdvanceTime;
    String selectedDate;
    @BindView(R.id.tvWalletUncheckMessage)
    TextView tvWalletUncheckMessage;
    private boolean isCouponApplied = false;
    private boolean asapEnabled = true;
    @BindView(R.id.tvLoyaltyRewardInfo)
    TextView tvLoyaltyRewardInfo;

    private String couponCode2 = "";
    private boolean zeroContactTracked = false;
    private boolean deliveryInstructionsTracked = false;
    private MyAddress address;
    private boolean isPaymentLocked;
    private boolean gpsEnabled;
    @Override
    public void gpsStatus(boolean enabled) {
        gpsEnabled = enabled;
    }

    @BindView(R.id.cl_advance_container_view)
    ConstraintLayout mAdvanceContainerView;
    @BindView(R.id.cl_advance_root_view)
    ConstraintLayout mAdvanceRootView;
    private PaymentViewModel cartViewModel;
    private StoreDataViewModel storeDataViewModel;
    private BaseConfigResponse baseConfig;
    private boolean amazonPayLinked;
    private CartController cartController;
    private PaymentOptionBottomSheet paymentOptionBottomSheet;
    private int retryCount = 0;

    EventBus eventBus = EventBus.getDefault();
    @Override
    public void onEmptyEvent() {

    }
    public void updateAdvanceTimeVisibility() {
        // DeliveryType.valueOf throws IllegalArgumentException on an empty or unknown name, so
        // order_type must be non-empty before it is parsed. Curbside slots load only when not
        // delivering. Delivery submits the cart, and every other case loads the second slot list.
        if (StringUtils.isEmpty(PrefsUtil.getString(this, "irctc_store_id", "")))
            if (!StringUtils.isEmpty(PrefsUtil.getString(this, "order_type", "")) && DeliveryType.valueOf(PrefsUtil.getString(this, "order_type", "")) == DeliveryType.CURBSIDE &&  !PrefsUtil.getBoolean(this, "pref_is_delivery", false))//Curbside
                loadAdvanceTimeSlots();
            else if (PrefsUtil.getBoolean(this, "pref_is_delivery", false))
                submitCart();
            else
                loadAdvanceTimeSlots2();
        else
            cvAdvanceTime.setVisibility(View.GONE);
    }

    /**
     * Type 4 is a plain fetch of the cart with no body. Other types send a body chosen in this
     * order: the given products, then the selected deal, then the generic cart request. Without a
     * connection, nothing is sent and a retry dialog is shown instead.
     */
    public void loadCartItems(final int type, final ArrayList<ServerCartItem.Product> products, final boolean isDeal, final boolean isPayment, boolean showProgress) {
        try {
            if (Util.isInternetAvailable(CartActivity.this)) {
                String requestUrl = "";
                JsonObject jsonObject = null;
                // The dialog is always created, so the response handler can receive it. It is only
                // shown when showProgress is set.
                LoadingDialog loadingDialog = new LoadingDialog(CartActivity.this);
                if (showProgress) {
                    loadingDialog.show();
                }
                if (type != 4) {
                    if (products != null) {
                        // "xxx" is the cart id placeholder in the URL. A missing id leaves an
                        // empty segment.
                        requestUrl = Constants.UPDATE_CART_URL.replace("xxx", PrefsUtil.getString(this, "pref_cart_id", ""));
                        jsonObject = buildOrderJson(products);
                    } else if (isDeal) {
                        // "yyy" is the deal id placeholder, filled after the cart id.
                        requestUrl = Constants.APPLY_DEAL_URL.replace("xxx", PrefsUtil.getString(this, "pref_cart_id", ""))
                                .replace("yyy", PrefsUtil.getString(this, "pref_selected_deal_id", ""));
                        JsonObject dateObject = new JsonObject();
                        dateObject.addProperty("orderDateTimeInSec", getAdvanceOrderTime());
                        dateObject.addProperty("loyaltyCardCode", PrefsUtil.getString(CartActivity.this, "pref_loyality_card_code", ""));
                        jsonObject = dateObject;
                    } else {
                        requestUrl = Constants.UPDATE_CART_URL.replace("xxx", PrefsUtil.getString(this, "pref_cart_id", ""));
                        jsonObject = Util.getCartRequestJson(CartActivity.this, getAdvanceOrderTime());
                        Util.addCommonRequestParams(CartActivity.this, jsonObject);
                    }
                } else {
                    requestUrl = Constants.GET_CART_URL.replace("xxx", PrefsUtil.getString(this, "pref_cart_id", ""));
                }

                Map<String, String> queryParams = new HashMap<>();
                // isWalletUsed is "false" when payment is locked, when logged out, or when
                // delivering on a train. Otherwise it follows the checkbox preference, which
                // defaults to true when never set.
                if (isPaymentLocked) {
                    queryParams.put("isWalletUsed", "false");
                } else {
                    if (PrefsUtil.getBoolean(this, "is_login", false) && !PrefsUtil.getBoolean(this, "isDeliverOnTrain", false))
                        queryParams.put("isWalletUsed", PrefsUtil.getBoolean(this, "is_cart_wallet_applied", true) + "");
                    else
                        queryParams.put("isWalletUsed", "false");
                }


                addQueryParams(queryParams);

                // Type 4 builds no body, so body params are only added when one exists.
                if (jsonObject != null)
                    addBodyParams(jsonObject);
                cartViewModel.updateCart(queryParams, jsonObject, type, requestUrl).i(this, serverCartItem -> {
                    handleCartResponse(loadingDialog, type, isPayment, serverCartItem);

                });
            } else {
                DialogUtil.showRetryDialog(R.string.no_internet, R.string.text_retry, view -> {
                    retryUpdateCart(type, products, isDeal, showProgress, view);
                }, CartActivity.this);
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * Both the building number and the street name must be non-empty. A null address is invalid.
     */
    public boolean hasValidAddress() {
        return address != null && !StringUtils.isEmpty(address.building_number) && !StringUtils.isEmpty(address.street_name);
    }

    public void trackLoyaltyImpression() {
        try {
            AnalyticsEventBuilder.newEvent("points_earn_impression").setCategory("Ecommerce").setAction("loyalty impression").setLabel(tvLoyaltyRewardInfo.getText().toString()).setScreenName("Cart Screen").send();
            JFlEvents.getInstance().generalEvents().setCategory("Ecommerce").setEntryPage(MyApplication.getInstance().entryPage).setAction("loyalty impression").setLabel(tvLoyaltyRewardInfo.getText().toString()).setScreenName("Cart Screen").trackEvent("points_earn_impression");
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    private Spannable offerSpannable;

    /**
     * Quantity 1 or less is not decremented. It goes to onTipSelected(index) and returns before
     * any request or tracking. Example: "3" becomes "2", and only this product is sent with type
     * 3; "1" gives 0 and takes the early return.
     */
    public void decreaseItemQuantity(int index, ServerCartItem.Product product) {
        try {
            updateUpsellState(false);
            ArrayList<ServerCartItem.Product> itemList = new ArrayList<>();
            // The new quantity is read from products.get(index), but the decrement is written to
            // the passed product. A non-numeric quantity throws NumberFormatException, which the
            // outer catch logs.
            int qty = Integer.parseInt(products.get(index).quantity) - 1;
            if (qty <= 0) {
                onTipSelected(index);
                return;
            } else {
                product.quantity = (String.valueOf(Integer.parseInt(product.quantity) - 1));
                itemList.add(product);
            }
            reloadCartItems(3, itemList, false, false);
            try {
                String productCategory;
                if (product.product.foodType != null && product.product.foodType.equals("NON_VEG")) {
                    productCategory = "Non Veg Pizza";
                } else {
                    productCategory = "Veg Pizza";
                }
                String topping = getToppingNames(products.get(index));

                // Size and crust names are only reported when both are set. Otherwise those fields
                // are null.
                if (product.size != null && product.crust != null) {
                    AnalyticsUtil.trackEcommerceEvent(
                            CartActivity.this,
                            "removeFromCart",
                            "remove_from_cart",
                            "Ecommerce",
                            "remove",
                            "Remove From Cart",
                            product.product.id,
                            product.product.name,
                            productCategory,
                            index + "",
                            "Dominos",
                            product.size.name,
                            product.pricePerQty + "",
                            "Cart",
                            "1",
                            product.crust.name,
                            null, null, "Cart Screen",
                            MyApplication.getInstance().entryPage, false, false
                    );
                    JFlEvents.getInstance().generalEvents()
                            .setCartId(PrefsUtil.getString(CartActivity.this, "pref_cart_id", ""))
                            .setQuantity("1")
                            .setPrice(product.pricePerQty + "")
                            .setToppings(topping)
                            .setEdvOffer(false)
                            .setCustomized(false)
                            .setScreenName("Cart Screen")
                            .setProductId(product.product.id)
                            .setSize(product.size.name)
                            .setProductName(product.product.name)
                            .setSection("Cart")
                            .trackEvent("Remove Item From Cart");
                } else {
                    AnalyticsUtil.trackEcommerceEvent(
                            CartActivity.this,
                            "removeFromCart",
                            "remove_from_cart",
                            "Ecommerce",
                            "remove",
                            "Remove From Cart",
                            product.product.id,
                            product.product.name,
                            productCategory,
                            index + "",
                            "Dominos",
                            null,
                            product.pricePerQty + "",
                            "Cart",
                            "1",
                            null, null, null, "Cart Screen",
                            MyApplication.getInstance().entryPage, false, false
                    );
                    JFlEvents.getInstance().generalEvents()
                            .setCartId(PrefsUtil.getString(CartActivity.this, "pref_cart_id", ""))
                            .setQuantity("1")
                            .setPrice(product.pricePerQty + "")
                            .setToppings(topping)
                            .setEdvOffer(false)
                            .setCustomized(false)
                            .setScreenName("Cart Screen")
                            .setProductId(product.product.id)
                            .setProductName(product.product.name)
                            .setSection("Cart")
                            .trackEvent("Remove Item From Cart");

                }


                // Each removal is reported as one unit at the per-quantity price.
                AnalyticsUtil.trackCartAction(CartActivity.this, "remove_from_cart",
                        product.product.foodType,
                        product.product.id,
                        product.productType,
                        1,
                        product.pricePerQty + "");
                try {
                    AnalyticsEventBuilder.newEvent("Remove From Cart").asPropertyEvent()
                            .addProperty("Item ID", couponCode2)
                            .addProperty("Product Name", products.get(index).product.name)
                            .addProperty("MRP", products.get(index).totalPriceAfterDiscount)
                            .addProperty("Source", "App")
                            .addProperty("Quantity", Integer.parseInt(products.get(index).quantity)).addProperty("EDV Offer", false)
                            .addProperty("Size", products.get(index).selectedSizeId).addProperty("Crust", products.get(index).selectedCrustId)
                            .addProperty("Veg Topping ID", Util.getVegToppingIds(products.get(index))).addProperty("Non Veg Topping ID", Util.getNonVegToppingIds(products.get(index)))
                            .addProperty("Veg Topping", Util.getVegToppings(products.get(index))).addProperty("Non Veg Topping", Util.getNonVegToppings(products.get(index))).addProperty("Product Image URL", Util.getImageUrl(products.get(index).product.imageUrl, CartActivity.this))
                            .addProperty("Entry Page", MyApplication.getInstance().entryPage)
                            .setPageName("Cart Screen").sendProperties();
                } catch (Exception e) {
                    DominosLog.log(TAG, e.getMessage());
                }

            } catch (Exception e) {
                DominosLog.log(TAG, e.getMessage());
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * The animation is cleared when it ends, so the view is left without the shake.
     */
    public void shakeView(Context context, View view) {
        Animation animShake;
        animShake = AnimationUtils.loadAnimation(context, R.anim.shake_animation);
        animShake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animShake);
    }



    /**
     * Any failure reloads the cart from its current state.
     */
    @Override
    public void onFailure() {
        reloadCartAfterChange();
    }

    /**
     * Nothing happens when offline. cartItem must already be loaded, since its displayNetPrice
     * goes into the body.
     */
    public void validateOrder(String url, JsonObject orderObj, boolean isDeal, UserDetail userDetail) {
        try {
            if (Util.isInternetAvailable(CartActivity.this)) {
                JsonObject requestBody = new JsonObject();
                requestBody.addProperty("cartId", PrefsUtil.getString(CartActivity.this, "pref_cart_id", ""));
                requestBody.addProperty("price", cartItem.displayNetPrice);
                // Delivery and train orders are both sent as "D". For other orders the saved order
                // type decides. CURBSIDE goes out as "CURB", dine-in also sets dineInOrder, and
                // unlisted types send no deliveryType. An empty order_type throws here, before the
                // progress dialog is shown.
                if (!PrefsUtil.getBoolean(CartActivity.this, "pref_is_delivery", false) && !PrefsUtil.getBoolean(CartActivity.this, "isDeliverOnTrain", false)) {
                    switch (DeliveryType.valueOf(PrefsUtil.getString(CartActivity.this, "order_type", ""))) {
                        case DINEIN:
                            requestBody.addProperty("dineInOrder", true);
                            requestBody.addProperty("deliveryType", "DINEIN");
                            break;
                        case P:
                            requestBody.addProperty("deliveryType", "P");
                            break;
                        case CURBSIDE:
                            requestBody.addProperty("deliveryType", "CURB");
                            break;
                        default:
                            break;
                    }
                } else
                    requestBody.addProperty("deliveryType", "D");
                requestBody.addProperty("advancedTime", getAdvanceOrderTime());
                Util.addCommonRequestParams(CartActivity.this, requestBody);
                Map<String, String> queryParams = new HashMap<>();
                // The dialog is shown right before the request. handlePaymentResponse receives the
                // result.
                DialogUtil.showProgressDialog(CartActivity.this, false);
                cartViewModel.validateCart(queryParams, requestBody).i(this, jsonObject -> {
                    handlePaymentResponse(url, orderObj, userDetail, isDeal, jsonObject);
                });
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // These flags are reset for every result, including cancelled ones, before the result code
        // is checked.
        isAddressSelected = true;
        dirty = false;
        if (resultCode == Activity.RESULT_OK) {

            // 101 applies the returned payment option, or reloads when none came back. 102 reloads
            // and leaves edit mode. 123 refreshes the order type UI and refetches with type 4. 122
            // applies an option only when data is present. 135 shows an error only when the inner
            // request code is 22.
            if (requestCode == 101) {
                if (data != null && data.getSerializableExtra("selected_payment_option") != null) {
                    applyPaymentOption2((PaymentOptions) data.getSerializableExtra("selected_payment_option"), false);
                } else
                    reloadCartItems(1, null, false, false);
            } else if (requestCode == 102) {
                reloadCartItems(1, null, false, false);
                editMode = false;
                updateEditModeUi();

            }
            else if (requestCode == 123) {
                updateOrderTypeUi();
                reloadCartItems(4, null, false, false);
            }else if (requestCode == 122) {
                if (data != null) {
                    applyPaymentOption2((PaymentOptions) data.getSerializableExtra("selected_payment_option"), false);
                }
            }else if (requestCode == 135) {
                    if (data != null) {
                        int getrequest_code = data.getIntExtra("request_code",-1);
                        if (getrequest_code == 22) {
                            Util.showErrorResponse(this, data.hasExtra("errorMessageModel") ? (ErrorResponseModel) data.getSerializableExtra("errorMessageModel") : null);
                        }
                    }
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    /**
     * The label is the floored cart price as a float string. For example, price "249.75" gives the
     * label "249.0".
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        try{
            float cartValue = Float.parseFloat(cartItem.price);
            float finalValue = (float) Math.floor(cartValue);
            lottieAnimation.setVisibility(View.GONE);
            String offerType;
            String offerName;
            // A top banner sub type of "loyalty", in any case, selects the rewards labels. Any
            // other sub type selects the festival labels. A missing or empty banner list throws,
            // and the catch logs it.
            if("loyalty".equalsIgnoreCase(bannerData.getTopbanner().get(0).getSubType())){
                offerType = "cheesy rewards";
                offerName = "Cheesy Rewards Confetti";
            }else{
                offerType = "Festival Offer";
                offerName = "Diwali Dhamaka Confetti";
            }
            AnalyticsEventBuilder.newEvent("FestivalOffer").setCategory(offerType).setAction(offerName).setLabel(finalValue+ "").setScreenName("Cart Screen").send();
            JFlEvents.getInstance().generalEvents().setCategory(offerType).setAction(offerName).setLabel(finalValue+ "").setScreenName("Cart Screen").trackEvent("FestivalOffer");
        }catch(Exception e){
            DominosLog.log(TAG, e.getMessage());
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    /**
     * While the advance-time panel is open, back closes it and resets the date and time selection
     * instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if(mAdvanceRootView.getVisibility() == View.VISIBLE){
                ViewAnimationUtils.hideWithAnimation(mAdvanceContainerView, mAdvanceRootView, new ViewAnimationUtils.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        resetDateTimeSelection();
                    }
                });
        }else{
            handleBackNavigation(true);
        }
    }

    /**
     * This is the wallet checkbox. The stored flag feeds isWalletUsed in loadCartItems. Each
     * toggle also clears the coupon flag and resets the tip.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isCouponApplied = false;
        PrefsUtil.putBoolean(CartActivity.this, "is_cart_wallet_applied", isChecked);
        String dpCheckbox = isChecked ? "Checked" : "Unchecked";
        try {
            String paymentMode = getWalletSummary();
                    AnalyticsUtil.trackClickEvent(
                            this,
                            "dominosPointCheckboxClicked",
                            "Payment Mode Screen",
                            "Dominos Point - " + dpCheckbox,
                            null,
                            "Cart Screen",
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            paymentMode,
                            null,
                            null);
            JFlEvents.getInstance().generalEvents()
                    .setCategory("Payment Mode Screen")
                    .setAction("Dominos Point - " + dpCheckbox)
                    .setScreenName("Cart Screen")
                    .setPaymentMode(paymentMode)
            .trackEvent("dominosPointCheckboxClicked");
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }

        resetTip("");
        // The message is only hidden on uncheck. Checking leaves its visibility unchanged.
        if(!isChecked){
            tvWalletUncheckMessage.setVisibility(View.GONE);
        }

    }

    @BindView(R.id.lottieAnimation)
    LottieAnimationView lottieAnimation;
    @BindView(R.id.animPointer)
    View animPointer;
    private BannerWidgetViewModel bannerViewModel;
    private BannerWidgetDataResponse bannerData;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        // This must follow setContentView, because the bindings look up views in the inflated
        // layout.
        ButterKnife.bind(this);
        // Pending cart update and reset flags are cleared whenever this screen is created, and the
        // veg-only filter is switched off.
        MyApplication.getInstance().pendingCartUpdate = false;
        MyApplication.getInstance().pendingCartReset = false;
        PrefsUtil.putBoolean(this, "pref_veg_only", false);
        // The view models are created before subscribeObservers() and init() run.
        bannerViewModel = ViewModelProviders.of(this).get(BannerWidgetViewModel.class);
        cartViewModel = ViewModelProviders.of(this).get(PaymentViewModel.class);
        storeDataViewModel = ViewModelProviders.of(this).get(StoreDataViewModel.class);
        subscribeObservers();
        init();

    }

    @Override
    protected void onDestroy() {
        eventBus.r(CartActivity.this);
        super.onDestroy();
    }

    /**
     * This runs on the main thread because it clears an animation on a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOfferEventBusEvent(OfferPointerEventBus offerPointerEventBus) {

        if (offerPointerEventBus != null) {
            if (offerPointerEventBus.cancelAnimation) {
                animPointer.setAnimation(null);
            }
        }
    }
    @Override
    public void onPermissionDenied(int requestCode) {

    }

    /**
     * dismissRunnable runs after 3 seconds unless a location result arrives first and cancels it.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        handler2 = new Handler();
        handler2.postDelayed(dismissRunnable, 3000L);
    }

    @Override
    public void onProviderDisabled(int requestCode) {

    }

    private double latitude, longitude;


    private boolean advanceOrderOpen;

    @Override
    protected void onResume() {
        super.onResume();
        startScreenLoadTrace();
        // The flags are cleared so both impressions are tracked again on every resume.
        zeroContactTracked = false;
        deliveryInstructionsTracked = false;
        trackZeroContactImpression();
        trackDeliveryInstructionsImpression();
        // The reload happens once after returning from the advance order flow, and the flag is
        // then cleared.
        if (advanceOrderOpen) {
            reloadCartAfterChange();
            advanceOrderOpen = false;
        }
        ArrayList<CartItemModel> itemList = CartORM.getCartItems(this);
        // Until EDV mix-and-match has been used once, the sheet is shown instead, and the screen
        // view is not tracked on that resume.
        if(Util.hasEdvItems(itemList) && !PrefsUtil.getBoolean(this, "edv_mix_match_first_time_used", false)){
             showEdvMixMatchSheet(itemList);
        }else {
            Util.trackScreenView("Cart Screen", true, false);
            JFlEvents.getInstance().screenViewEvents().setScreenView(true).trackEvent("Cart Screen").send();
        }

        syncSelectedAddress();
        noOpPlaceholder();
        // Device location is only requested for orders that are neither delivery nor delivery on a
        // train. fetchLocation runs in every case.
        if (!PrefsUtil.getBoolean(CartActivity.this, "pref_is_delivery", false) && !PrefsUtil.getBoolean(CartActivity.this, "isDeliverOnTrain", false))
            requestLocation();
        LocationUtil.fetchLocation(this, this);
        JFlEvents.getInstance().loadTimeEvents()
                .forCart().markLoaded().dispatch();

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Upsell auto-scroll is stopped when the screen is no longer visible. The adapter is cast
        // to CartUpsellItemListAdapter, and a different adapter type throws, which the catch logs.
        updateUpsellState(true);
        try {

            if (rvUpsellItems != null) {
                CartUpsellItemListAdapter cartUpsellItemListAdapter = (CartUpsellItemListAdapter) rvUpsellItems.getAdapter();
                if (cartUpsellItemListAdapter != null) {
                    cartUpsellItemListAdapter.stopAutoScroll();

                }
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    @Override
    public void onLastLocationUpdate(Location location) {
        // A null location keeps the previous coordinates, which are 0.0 before any fix.
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    @Override
    public void onLocationCallBackResult(LocationResult locationResult, int requestCode) {
        // A result that arrives in time removes the pending dismiss, so it never runs.
        if (handler2 != null && dismissRunnable != null) {
            handler2.removeCallbacks(dismissRunnable);
            handler2 = null;
        }
        // A null result or last location keeps the previous coordinates.
        if (locationResult != null && locationResult.getLastLocation() != null) {
            latitude = locationResult.getLastLocation().getLatitude();
            longitude = locationResult.getLastLocation().getLongitude();
        }
    }

    @Override
    public void onLocationError() {
    }

    @Override
    public void onLocationUpdateViaIp(IpLocationModel.LocationModel model) {
    }
}
