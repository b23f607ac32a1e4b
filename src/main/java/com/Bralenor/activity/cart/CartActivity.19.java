package com.Bralenor.activity.cart;

import android.animation.Animator;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.Bralenor.Constants;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.activity.MenuDetailActivity;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.database.CartORM;
import com.Bralenor.interfaces.AddressActionListener;
import com.Bralenor.interfaces.CartActionListener;
import com.Bralenor.interfaces.CartItemListener;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.models.ContactLessDeliveryResponse;
import com.Bralenor.models.GenericOffersMoodel;
import com.Bralenor.models.MenuItemModel;
import com.Bralenor.models.MyAddress;
import com.Bralenor.models.WalletDataModelV3;
import com.Bralenor.models.cart.ServerCartItem;
import com.Bralenor.models.cart.TipAmountOptions;
import com.Bralenor.models.payment.BaseLastPaymentOption;
import com.Bralenor.models.payment.PaymentOptions;
import com.Bralenor.models.widgetStaticData.BannerWidgetDataResponse;
import com.Bralenor.tikTokEvent.TikTokEvents;
import com.Bralenor.utils.AnalyticsUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.event.AnalyticsEventBuilder;
import com.Bralenor.viewModel.StoreDataViewModel;
import com.dominos.bd.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartActivity extends BaseActivity implements CartActionListener, CartItemListener, CompoundButton.OnCheckedChangeListener,
        AddressActionListener, Animator.AnimatorListener {

    static final String TAG;

    ServerCartItem cartItem;
    private StoreDataViewModel storeDataViewModel;
    private BaseLastPaymentOption lastPaymentOption;

    @BindView(R.id.ll_advance_payment_delivery_rv)
    ConstraintLayout mAdvanceRootView;

    @BindView(R.id.checkbox)
    CheckBox mDominosMoneyCheckBox;

    @BindView(R.id.dominos_wallet_card)
    CardView mDominosWalletCard;

    // Scheduled Order
    @BindView(R.id.tv_schedule_order)
    TextView tvScheduleOrder;

    private ArrayList<ServerCartItem.Product> products;
    private MyAddress address;
    private BannerWidgetDataResponse bannerData;
    private GenericOffersMoodel.MileStoneOfferDetail mileStoneOfferDetail;
    private Spannable offerSpannable;
    private ContactLessDeliveryResponse contactLessDelivery;
    List<TipAmountOptions> tipAmountOptions = null;
    private int selectedTipIndex;

    private Handler handler = new Handler();
    private BaseConfigResponse baseConfig;

    @BindView(R.id.tv_loyalty_info)
    TextView tvLoyaltyRewardInfo;
    private boolean deliveryInstructionsTracked = false;

    public void showScheduleOrderText() {
        mAdvanceRootView.setVisibility(View.GONE);
        SpannableString ss =
                new SpannableString(getString(R.string.schedule_order_tv));
        // Spans cover characters 8 to 28 of the string, with flags 33 (SPAN_EXCLUSIVE_EXCLUSIVE).
        // The schedule_order_tv text must be at least 29 characters long, or setSpan throws
        // IndexOutOfBoundsException.
        ss.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.dom_pink_color_alpha_48)), 8,
                29, 33);
        ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 8, 29, 33);
        tvScheduleOrder.setText(ss);
    }

    @Override
    public void onQuantityChanged(int position, int quantity) {
        removeProduct(position);
    }

    /**
     * Adds one unit to a cart product and sends the add-to-cart analytics. position must be a
     * valid index in products, because the analytics read that entry rather than the product
     * argument.
     */
    public void incrementItemQuantity(int position, ServerCartItem.Product product) {

        try {
            setLoading(false);

            // An empty limitPerOrder means no limit. For example, with a limit of "5", quantity
            // "4" becomes "5", and quantity "5" shows the limit message. A non-numeric quantity or
            // limit throws NumberFormatException, which is only logged below.
            if (StringUtils.isEmpty(product.product.limitPerOrder) ||
                    Integer.parseInt(product.quantity) < Integer.parseInt(product.product.limitPerOrder)) {

                ArrayList<ServerCartItem.Product> updatedCartItems = new ArrayList<>();
                // The quantity is changed on the product object itself, and only that product is
                // passed to the reload.
                product.quantity = String.valueOf(Integer.parseInt(product.quantity) + 1);
                updatedCartItems.add(product);
                // The reload is requested before any analytics call, so an exception in the
                // analytics below does not undo the increment.
                reloadCartItems(3, updatedCartItems, false, false);

                String toppingNames = getToppingNames(this.products.get(position));
                String menutype;
                // Only the exact value "NON_VEG" counts as non-veg. A null or any other food type
                // is reported as "Veg Pizza".
                if (product.product.foodType != null && product.product.foodType.equals("NON_VEG"))
                {
                    menutype = "Non Veg Pizza";
                }
                else
                {
                    menutype = "Veg Pizza";
                }

                WalletDataModelV3.MoengageLoyaltyDetails moengageLoyaltyDetails = Util.getLoyaltyDetails(this);

                TikTokEvents.TikTokEventSender.trackAddToCart(this.products.get(position), "Cart Screen", null);

                // Size and crust names are only sent when both are present. Otherwise the same
                // events go out with those fields null or left out.
                if (product.size != null && product.crust != null) {
                    AnalyticsUtil.sendEcommerceEvent(CartActivity.this, "addToCart", "add_to_cart", "Ecommerce", "add", "Add To Cart",
                            product.product.id, product.product.name, menutype, "" + position, "Dominos", product.size.name, "" + product.pricePerQty, "Cart", "1",
                             product.crust.name, null, "Cart", "Cart Screen", MyApplication.getInstance().entryPage, false, false);
                    JFlEvents.getInstance().getGeneralEvents().setCartId(PrefsUtil.getString(this, "pref_cart_id", "")).setQuantity("1").setPrice("" + product.pricePerQty).setToppings(toppingNames).setEdvOffer(Boolean.FALSE).setOfferApplied(Boolean.FALSE).setPosition("" + position).setScreenName("Cart Screen").setProductId(product.product.id).setSize(product.size.name).setProductName(product.product.name).setSource("Cart").sendEvent("Add To Cart");

                    AnalyticsEventBuilder.create("Add To Cart").withCommonProperties().put("Item ID", this.products.get(position).itemId)
                            .put("Product Name", this.products.get(position).product.name)
                            .put("MRP", (int) Float.parseFloat(this.products.get(position).totalPriceAfterDiscount))
                            .put("Source", "App")
                            .put("Quantity", 1)
                            .put("EDV Offer", Boolean.FALSE)
                            .put("Size", this.products.get(position).size.name)
                            .put("Crust", this.products.get(position).crust.name)
                            .put("Product Image URL", Util.getImageUrl(this.products.get(position).product.imageUrl, this))
                            .put("Product Category", this.products.get(position).productType)
                            .put("Veg Topping ID", Util.getVegToppingIds(this.products.get(position)))
                            .put("Non Veg Topping ID", Util.getNonVegToppingIds(this.products.get(position)))
                            .put("Veg Topping", Util.getVegToppingNames(this.products.get(position)))
                            .put("Non Veg Topping", Util.getNonVegToppingNames(this.products.get(position)))
                            .put("Entry Page", MyApplication.getInstance().entryPage)
                            .put("Cashback Points Balance", moengageLoyaltyDetails.cashBackPoints)
                            .put("POTP Points Balance", moengageLoyaltyDetails.points)
                            .put("POTP Slice Balance", moengageLoyaltyDetails.freeSlices)
                            .put("POTP Free Pizzas Balance", moengageLoyaltyDetails.freeItems)
                            .setScreenName("Cart Screen").send();
                } else {
                    AnalyticsUtil.sendEcommerceEvent(CartActivity.this, "addToCart", "add_to_cart", "Ecommerce", "add", "Add To Cart", product.product.id, product.product.name, menutype, "" + position,
                            "Dominos", null, "" + product.pricePerQty, "Cart", "1", null
                            , null, "Cart", "Cart Screen", MyApplication.getInstance().entryPage, false, false);

                    JFlEvents.getInstance().getGeneralEvents().setCartId(PrefsUtil.getString(this, "pref_cart_id", "")).setQuantity("1").setPrice("" + product.pricePerQty).setToppings(toppingNames).setEdvOffer(Boolean.FALSE).setOfferApplied(Boolean.FALSE).setScreenName("Cart Screen").setProductId(product.product.id).setPosition("" + position).setProductName(product.product.name).setSource("Cart").sendEvent("Add To Cart");

                    AnalyticsEventBuilder.create("Add To Cart").withCommonProperties().put("Item ID", this.products.get(position).itemId)
                            .put("Product Name", this.products.get(position).product.name)
                            .put("MRP", (int) Float.parseFloat(this.products.get(position).totalPriceAfterDiscount))
                            .put("Source", "App")
                            .put("Quantity", 1)
                            .put("EDV Offer", Boolean.FALSE)
                            .put("Product Image URL", Util.getImageUrl(this.products.get(position).product.imageUrl, this))
                            .put("Product Category", this.products.get(position).productType)
                            .put("Veg Topping ID", Util.getVegToppingIds(this.products.get(position)))
                            .put("Non Veg Topping ID", Util.getNonVegToppingIds(this.products.get(position)))
                            .put("Veg Topping", Util.getVegToppingNames(this.products.get(position)))
                            .put("Non Veg Topping", Util.getNonVegToppingNames(this.products.get(position)))
                            .put("Entry Page", MyApplication.getInstance().entryPage)
                            .put("Cashback Points Balance", moengageLoyaltyDetails.cashBackPoints)
                            .put("POTP Points Balance", moengageLoyaltyDetails.points)
                            .put("POTP Slice Balance", moengageLoyaltyDetails.freeSlices)
                            .put("POTP Free Pizzas Balance", moengageLoyaltyDetails.freeItems)
                            .setScreenName("Cart Screen").send();
                }

                AnalyticsUtil.sendFacebookEvent(CartActivity.this, "fb_mobile_content_view", product.product.id, product.pricePerQty);

                AnalyticsUtil.sendProductEvent(CartActivity.this, "add_to_cart",
                        product.product.foodType, product.product.id, product.productType, 1, "" + product.pricePerQty);

                Util.logEvent(CartActivity.this, "add_to_cart", Util.getProductEventParams(product, toppingNames));

            } else {
                Util.showLimitExceededMessage(this, product.product.limitExceedErrorMessage, Integer.parseInt(product.product.limitPerOrder));
            }

        }catch(Exception e)
        {
            DominosLog.log(TAG,e.getMessage());
        }

    }
    /**
     * Shows the loyalty earn message only when every link from cartItem down to a non-empty
     * cartDisplayMsg exists and loyalty is enabled in baseConfig. A null baseConfig hides the
     * view.
     */
    public void updateLoyaltyRewardInfo()
    {
        if(cartItem == null || cartItem.wallet== null||cartItem.wallet.earnableBurnable==null||cartItem.wallet.earnableBurnable.earnable == null || !StringUtils.isNotEmpty(cartItem.wallet.earnableBurnable.earnable.cartDisplayMsg))
        {
            tvLoyaltyRewardInfo.setVisibility(View.GONE);
        }
        else
        {
            if(baseConfig != null && baseConfig.isLoyaltyEnable)
                tvLoyaltyRewardInfo.setVisibility(View.VISIBLE);
            else
                tvLoyaltyRewardInfo.setVisibility(View.GONE);

            // Whenever a message exists, the text is set and the impression tracked, whatever
            // visibility was chosen above. Flag 0 is FROM_HTML_MODE_LEGACY.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvLoyaltyRewardInfo.setText(
                        Html.fromHtml(stripParagraphTags(cartItem.wallet.earnableBurnable.earnable.cartDisplayMsg),
                                0));
            } else {
                // Backwards compatibility for Android versions older than 7.0
                tvLoyaltyRewardInfo.setText(Html.fromHtml(stripParagraphTags(cartItem.wallet.earnableBurnable.earnable.cartDisplayMsg)));
            }
            trackLoyaltyImpression();
        }
    }

    /**
     * Builds the address payload and asks the view model for store data. A selected address always
     * takes precedence over saved location prefs.
     */
    public void submitCart() {

        JsonObject paymentData = new JsonObject();
        if (this.address == null) {
            // no address selected, so build one from the saved location
            MyAddress mAddress = new MyAddress();
            try {
                HashMap<String, String> mAddressComponent;
                Map<String, String> map = new HashMap<String, String>();
                // Fallback order: the saved address_component JSON first, then the saved lat/long,
                // then the saved city and locality strings.
                if(!StringUtils.isEmpty( PrefsUtil.getString(this, "address_component", ""))){
                    // Gson fills the raw HashMap with untyped values, so a non-string JSON value
                    // (such as a number) throws ClassCastException when assigned to a String
                    // field. The catch below then leaves only the fields set so far.
                    mAddressComponent = (HashMap<String, String>) new Gson().fromJson(PrefsUtil.getString(this, "address_component", ""), map.getClass());
                    // An empty map leaves every address field unset, and the other fallbacks are
                    // not tried.
                    if (mAddressComponent != null&& mAddressComponent.size()>0) {
                        if (mAddressComponent.containsKey("city")) {
                            mAddress.city = mAddressComponent.get("city");
                        }
                        if (mAddressComponent.containsKey("locality")) {
                            mAddress.city_region = mAddressComponent.get("locality");
                        }
                        if (mAddressComponent.containsKey("subLocality")) {
                            mAddress.area_level0 = mAddressComponent.get("subLocality");
                        }
                        if (mAddressComponent.containsKey("latitude")) {
                            mAddress.latitude = mAddressComponent.get("latitude");
                        }

                        if (mAddressComponent.containsKey("longitude")) {
                            mAddress.longitude = mAddressComponent.get("longitude");
                        }

                    }
                }else if(PrefsUtil.getDouble(this, "lat",0.0)>0&&PrefsUtil.getDouble(this, "long",0.0)>0){
                    mAddress.latitude =  String.valueOf(PrefsUtil.getDouble(this, "lat",0.0));
                    mAddress.longitude =  String.valueOf(PrefsUtil.getDouble(this, "long",0.0));
                } else {
                    mAddress.city = PrefsUtil.getString(this, "city", "");
                    mAddress.city_region = PrefsUtil.getString(this, "locality", "");
                    mAddress.area_level0 = PrefsUtil.getString(this, "pref_sublocality", "");
                }

            } catch (Exception exp) {
                DominosLog.log(TAG,exp.getMessage());
            }
            addAddressProperties(paymentData, mAddress);

        } else {
            //address present
            addAddressProperties(paymentData, address);


        }

        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("api_key", Constants.API_KEY);
        storeDataViewModel.fetchStoreData(queryParams, paymentData);
    }

    /**
     * A failure in the analytics is only logged. The products.get(position) call after the try
     * still throws for an invalid position.
     */
    public void customiseItem(int position) {
        selectedTipIndex = position;
        setLoading(false);

        try {
            AnalyticsUtil.sendEvent(this, "cartScreen",
                    "Cart Screen", "Customise", products.get(position).product.name, "Cart Screen", MyApplication.getInstance().entryPage);

            JFlEvents.getInstance().getGeneralEvents().setEventCategory("Cart Screen").setEventAction("Customise").setEventLabel(products.get(position).product.name).setScreenName("Cart Screen").sendEvent("cartScreen");

        }catch(Exception e)
        {
            DominosLog.log(TAG,e.getMessage());
        }

        String menuString = CartORM.getMenuItemJson(this, "" + products.get(position).itemId);
        // A null menuItem means no menu JSON is stored for this item, and nothing opens.
        // Non-customizable items also do nothing.
        MenuItemModel menuItem = Util.getGson().fromJson(menuString, MenuItemModel.class);
        if (menuItem != null) {
            if (menuItem.isCustomizable) {
                // The entry page is set before launching, so the detail screen sees "Cart Screen"
                // as its entry page.
                MyApplication.getInstance().entryPage = "Cart Screen";
                startActivityForResult(new Intent(this, MenuDetailActivity.class)
                        .putExtra("extra_data", menuItem).putExtra("is_from_cart", true), 102);
            }
        }
    }

    /**
     * The payment option is applied before the address and payment section is shown.
     */
    public void applyPaymentOption2(PaymentOptions paymentOption, boolean isCouponApplied) {
        applyPaymentOption(paymentOption, isCouponApplied);
        showAddressPayment();
    }

    /**
     * True only when the wallet card is visible and its checkbox is checked. Any exception, such
     * as views not yet bound, gives false.
     */
    public boolean isWalletPaymentSelected() {
        boolean status = false;
        try {
            if (mDominosWalletCard.getVisibility() == View.VISIBLE && mDominosMoneyCheckBox.isChecked()) {
                status = true;
            }
        } catch (Exception ex) {
            DominosLog.log(TAG, ex.getMessage());
        }
        return status;
    }

    public boolean hasPaymentOption() {
        // An option with an empty paymentId counts as no saved payment option.
        return lastPaymentOption != null && lastPaymentOption.paymentOption != null && !StringUtils.isEmpty(lastPaymentOption.paymentOption.paymentId);
    }

}
