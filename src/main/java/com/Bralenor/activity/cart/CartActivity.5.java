package com.Bralenor.activity.cart;

import android.animation.Animator;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.adapters.AddressListAdapter;
import com.Bralenor.adapters.CartCalculationAdapter;
import com.Bralenor.adapters.CartUpsellItemListAdapter;
import com.Bralenor.adapters.ContactInstructionsAdapter;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.customviews.languagecustom.CustomButton;
import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.Bralenor.interfaces.AddressActionListener;
import com.Bralenor.interfaces.CartActionListener;
import com.Bralenor.interfaces.CartItemListener;
import com.Bralenor.models.AdvanceStoreTimeModel;
import com.Bralenor.models.ContactLessDeliveryResponse;
import com.Bralenor.models.DeliveryType;
import com.Bralenor.models.GenericOffersMoodel;
import com.Bralenor.models.MyAddress;
import com.Bralenor.models.PickUpStoreResponse;
import com.Bralenor.models.StoreResponse;
import com.Bralenor.models.cart.ServerCartItem;
import com.Bralenor.models.cart.TipAmountOptions;
import com.Bralenor.models.payment.BaseLastPaymentOption;
import com.Bralenor.models.payment.PaymentOptions;
import com.Bralenor.models.widgetStaticData.BannerWidgetDataResponse;
import com.Bralenor.repository.PaymentRepository;
import com.Bralenor.utils.AnalyticsUtil;
import com.Bralenor.utils.AppPreferences;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.dominos.bd.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import java.util.ArrayList;
import java.util.List;

public class CartActivity extends BaseActivity implements CartActionListener, CartItemListener, CompoundButton.OnCheckedChangeListener, AddressActionListener, Animator.AnimatorListener {


    static final String TAG;

    private BaseLastPaymentOption lastPaymentOption;
    private PaymentOptions paymentOptions;
    private GenericOffersMoodel.MileStoneOfferDetail mileStoneOfferDetail;
    ArrayList<AdvanceStoreTimeModel> advanceStoreTimes;
    ServerCartItem serverCartItem;
    ArrayList<String> stringList;
    private CartUpsellItemListAdapter upsellAdapter;
    private MyAddress address;
    private boolean isExpanded;
    private BannerWidgetDataResponse bannerData;
    private CartCalculationAdapter cartCalculationAdapter;
    private ArrayList<ServerCartItem.Product> recommendedProducts;
    String primaryText;
    String secondaryText;
    @BindView
    ImageView ivNewDeliveryCheck;
    @BindView
    ImageView ivNewPickupCheck;
    AddressListAdapter addressListAdapter;
    @BindView
    View layoutNewCartAddressPayment;
    @BindView
    LinearLayout llNewCurbside;
    private boolean pendingRefresh;
    @BindView
    LinearLayout orderForSomeonelayout;
    private ContactLessDeliveryResponse contactLessDeliveryResponse;
    @BindView
    RelativeLayout rlBottomView;
    @BindView
    RelativeLayout rlNewAddressView;
    @BindView
    RelativeLayout rlNewPayment;
    @BindView
    RelativeLayout rlNewPickupView;
    @BindView
    RelativeLayout rvBottomAddressView;
    @BindView
    RecyclerView rvUpsellItems;
    @BindView
    CustomButton setLocationAddAddressBtn;
    @BindView
    CustomTextView tvNewAddAddressView;
    @BindView
    CustomTextView tvNewAddContactDetails;
    @BindView
    CustomTextView tvNewAddress;
    @BindView
    CustomTextView tvNewAddressTag;
    @BindView
    CustomTextView tvNewCurbsideAddress;
    @BindView
    CustomTextView tvNewHouseNo;
    @BindView
    CustomTextView tvNewPickupTag;
    @BindView
    CustomTextView tvNewPickupType;
    @BindView
    CustomTextView tvNewPlaceOrder;
    @BindView
    CustomTextView tvNewSelectPaymentMode;
    @BindView
    CustomTextView tvNewStoreAddress;
    @BindView
    CustomTextView tvNewStoreName;
    @BindView
    CustomTextView tvRecipientDetails;
    @BindView
    CustomTextView tvSeparator;
    @BindView
    TextView tvUpsellItems;
    private Spannable offerSpannable;
    @BindView
    View viewNewAddress;
    public ArrayList<String> labels = new ArrayList<>();
    public ArrayList<String> values = new ArrayList<>();
    public String selectedValue = "0";
    List<TipAmountOptions> tipAmountOptions = null;
    private boolean hideUpsell = false;
    private boolean shouldRefresh = true;
    private String selectedLabel = "";
    private int selectedPosition = 0;
    String selectedText = null;

    /**
     * Resets the bottom address / pickup / payment view.
     */
    private void resetCartView() {
        // A one-element array lets the anonymous animation listeners below change the count,
        // because a plain local int would have to be effectively final. It counts finished
        // zoom-ins and is shared by the delivery and pickup branches.
        final int[] countCalled = {0};
        // The cast requires rvBottomAddressView to sit in a RelativeLayout. Any other parent would
        // throw ClassCastException here.
        ViewGroup.MarginLayoutParams params = (RelativeLayout.LayoutParams) rvBottomAddressView.getLayoutParams();
        // Only the top margin is set, 20 dp converted to pixels for this screen's density. The
        // other three margins become 0.
        params.setMargins(0, Util.dpToPx(20, CartActivity.this), 0, 0);
        rvBottomAddressView.setLayoutParams(params);
        rlBottomView.setBackground(getResources().getDrawable(R.drawable.white_shadow_rounded));
        layoutNewCartAddressPayment.setBackground(null);
        // Train delivery hides the address, pickup and payment-mode views. The only choice left is
        // the contact-details prompt or payment plus place order, depending on whether location is
        // enabled.
        if (PrefsUtil.getBoolean(CartActivity.this, "isDeliverOnTrain", false)) {
            rlNewAddressView.setVisibility(View.GONE);
            rlNewPickupView.setVisibility(View.GONE);
            tvNewSelectPaymentMode.setVisibility(View.GONE);
            viewNewAddress.setVisibility(View.GONE);
            tvNewAddAddressView.setVisibility(View.GONE);
            setLocationAddAddressBtn.setVisibility(View.GONE);
            if (!isLocationEnabled()) {
                tvNewAddContactDetails.setVisibility(View.VISIBLE);
                rlNewPayment.setVisibility(View.GONE);
                tvNewPlaceOrder.setVisibility(View.GONE);
            } else {
                tvNewAddContactDetails.setVisibility(View.GONE);
                rlNewPayment.setVisibility(View.VISIBLE);
                tvNewPlaceOrder.setVisibility(View.VISIBLE);
            }
        } else {
            final Animation animZoomIn = AnimationUtils.loadAnimation(CartActivity.this, R.anim.zoom_in);
            final Animation animZoomOut = AnimationUtils.loadAnimation(CartActivity.this, R.anim.zoom_out);
            // The check icon pulses (zoom in, zoom out) three times.
            if (PrefsUtil.getBoolean(CartActivity.this, "pref_is_delivery", false)) {
                animZoomIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    // Each finished zoom-in starts the zoom-out and adds one to the count.
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ivNewDeliveryCheck.startAnimation(animZoomOut);
                        countCalled[0]++;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                animZoomOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    // The zoom-out starts the next zoom-in only while fewer than three zoom-ins
                    // have finished. The count rises when a zoom-in ends, so the loop stops after
                    // the third zoom-out.
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (countCalled[0] < 3)
                            ivNewDeliveryCheck.startAnimation(animZoomIn);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                ivNewDeliveryCheck.startAnimation(animZoomIn);
                // The address view is shown up front. The no-valid-address branch hides it again.
                rlNewAddressView.setVisibility(View.VISIBLE);
                rlNewPickupView.setVisibility(View.GONE);
                if (hasValidAddress()) {
                    rlNewAddressView.setVisibility(View.VISIBLE);
                    tvNewHouseNo.setText(address.building_number + ", " + address.street_name);
                    if (!StringUtils.isEmpty(Util.formatAddress(address))) {
                        tvNewAddress.setVisibility(View.GONE);
                        tvNewAddress.setText(Util.formatAddress(address));
                    } else {
                        tvNewAddress.setVisibility(View.GONE);
                    }
                    // The tag falls back to the stored "customer_address_name" preference when the
                    // address has none. The leading space is kept in both cases.
                    if (address.customer_address_name != null) {
                        tvNewAddressTag.setVisibility(View.VISIBLE);
                        tvNewAddressTag.setText(" " + address.customer_address_name);
                    } else if (!StringUtils.isEmpty(PrefsUtil.getString(CartActivity.this, "customer_address_name", null))) {
                        tvNewAddressTag.setVisibility(View.VISIBLE);
                        tvNewAddressTag.setText(" " + PrefsUtil.getString(CartActivity.this, "customer_address_name", null));
                    } else {
                        tvNewAddressTag.setVisibility(View.GONE);
                    }

                    // The recipient block needs both a name and a number. If either is empty, the
                    // block stays hidden.
                    if (StringUtils.isNotEmpty(address.recipient_name) && StringUtils.isNotEmpty(address.recipient_number)) {
                        orderForSomeonelayout.setVisibility(View.VISIBLE);
                        tvRecipientDetails.setText(getString(R.string.recipient_details, address.recipient_name, address.recipient_number));
                    } else {
                        orderForSomeonelayout.setVisibility(View.GONE);

                    }
                    // There are three exclusive states. With location off, the contact-details
                    // prompt shows. With a payment option chosen, payment and place order show.
                    // Otherwise only the select-payment-mode prompt shows.
                    if (!isLocationEnabled()) {
                        tvNewAddAddressView.setVisibility(View.GONE);
                        setLocationAddAddressBtn.setVisibility(View.GONE);
                        tvNewAddContactDetails.setVisibility(View.VISIBLE);
                        rlNewPayment.setVisibility(View.GONE);
                        tvNewPlaceOrder.setVisibility(View.GONE);
                        viewNewAddress.setVisibility(View.GONE);
                        tvNewSelectPaymentMode.setVisibility(View.GONE);
                    } else if (paymentOptions != null) {
                        tvNewAddAddressView.setVisibility(View.GONE);
                        setLocationAddAddressBtn.setVisibility(View.GONE);
                        tvNewAddContactDetails.setVisibility(View.GONE);
                        rlNewPayment.setVisibility(View.VISIBLE);
                        viewNewAddress.setVisibility(View.VISIBLE);
                        tvNewPlaceOrder.setVisibility(View.VISIBLE);
                        tvNewSelectPaymentMode.setVisibility(View.GONE);


                    } else {
                        tvNewAddAddressView.setVisibility(View.GONE);
                        setLocationAddAddressBtn.setVisibility(View.GONE);
                        tvNewAddContactDetails.setVisibility(View.GONE);
                        rlNewPayment.setVisibility(View.GONE);
                        tvNewPlaceOrder.setVisibility(View.GONE);
                        viewNewAddress.setVisibility(View.GONE);
                        tvNewSelectPaymentMode.setVisibility(View.VISIBLE);
                    }

                } else {
                    rlNewAddressView.setVisibility(View.GONE);
                    viewNewAddress.setVisibility(View.GONE);
                    rlNewPayment.setVisibility(View.GONE);
                    tvNewAddContactDetails.setVisibility(View.GONE);
                    tvNewPlaceOrder.setVisibility(View.GONE);
                    tvNewSelectPaymentMode.setVisibility(View.GONE);
                    // Without a valid address, a location taken from IP shows the set-location
                    // button instead of the add-address link.
                    if (AppPreferences.getInstance().getBoolean("location_from_ip", false)) {
                        tvNewAddAddressView.setVisibility(View.GONE);
                        setLocationAddAddressBtn.setVisibility(View.VISIBLE);
                    } else {
                        setLocationAddAddressBtn.setVisibility(View.GONE);
                        tvNewAddAddressView.setVisibility(View.VISIBLE);
                    }

                }
            } else {
                animZoomIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ivNewPickupCheck.startAnimation(animZoomOut);
                        countCalled[0]++;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                animZoomOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (countCalled[0] < 3)
                            ivNewPickupCheck.startAnimation(animZoomIn);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                ivNewPickupCheck.startAnimation(animZoomIn);
                rlNewAddressView.setVisibility(View.GONE);
                rlNewPickupView.setVisibility(View.VISIBLE);
                // Pickup labels are filled only when a store is stored in preferences. Otherwise
                // they keep whatever text they already had.
                if (!StringUtils.isEmpty(PrefsUtil.getString(CartActivity.this, "pref_selected_pick_up_store_data", ""))) {
                    // The stored "order_type" must exactly match a DeliveryType constant name.
                    // DeliveryType.valueOf throws IllegalArgumentException for any other value,
                    // including an empty string. Constants other than P, DINEIN and CURBSIDE leave
                    // the pickup labels unchanged.
                    switch (DeliveryType.valueOf(PrefsUtil.getString(CartActivity.this, "order_type", ""))) {
                        case P:
                            tvNewPickupType.setText(getResources().getString(R.string.text_takeway));
                            tvNewPickupTag.setVisibility(View.VISIBLE);
                            tvNewPickupType.setVisibility(View.VISIBLE);
                            tvSeparator.setVisibility(View.VISIBLE);
                            tvNewPickupTag.setText(getString(R.string.restaurant));
                            llNewCurbside.setVisibility(View.GONE);
                            // The same stored JSON is read as StoreResponse for takeaway and
                            // dine-in, but as PickUpStoreResponse.Store for curbside.
                            StoreResponse storeResponse = Util.getGson().fromJson(PrefsUtil.getString(CartActivity.this, "pref_selected_pick_up_store_data", ""), StoreResponse.class);
                            if (storeResponse != null) {
                                tvNewStoreAddress.setText(storeResponse.address);
                                tvNewStoreName.setText(storeResponse.name);
                            }

                            break;
                        case DINEIN:
                            tvNewPickupTag.setText(getResources().getString(R.string.text_dinein_at));
                            tvNewPickupTag.setVisibility(View.VISIBLE);
                            tvNewPickupType.setVisibility(View.GONE);
                            tvSeparator.setVisibility(View.GONE);
                            StoreResponse storeResn = Util.getGson().fromJson(PrefsUtil.getString(CartActivity.this, "pref_selected_pick_up_store_data", ""), StoreResponse.class);
                            if (storeResn != null) {
                                tvNewStoreAddress.setText(storeResn.address);
                                tvNewStoreName.setText(storeResn.name);
                            }

                            break;

                        case CURBSIDE:
                            tvNewPickupType.setText(getResources().getString(R.string.takeaway));
                            tvNewPickupType.setVisibility(View.VISIBLE);
                            tvNewPickupTag.setVisibility(View.VISIBLE);
                            tvSeparator.setVisibility(View.VISIBLE);
                            tvNewPickupTag.setText(getString(R.string.curbside_small));
                            llNewCurbside.setVisibility(View.VISIBLE);
                            // Curbside hides the store address line. The first station's name is
                            // shown in the curbside row instead.
                            tvNewStoreAddress.setVisibility(View.GONE);
                            PickUpStoreResponse.Store curbStore =
                                    Util.getGson().fromJson(
                                            PrefsUtil.getString(CartActivity.this, "pref_selected_pick_up_store_data", ""), PickUpStoreResponse.Store.class
                                    );
                            if (curbStore != null) {
                                tvNewStoreName.setText(curbStore.name);
                                // The stored curbside store must have at least one station, or
                                // get(0) throws.
                                tvNewCurbsideAddress.setText(curbStore.stations.get(0).name);
                            }

                            break;

                    }
                    if (!isLocationEnabled()) {
                        tvNewAddAddressView.setVisibility(View.GONE);
                        setLocationAddAddressBtn.setVisibility(View.GONE);
                        tvNewAddContactDetails.setVisibility(View.VISIBLE);
                        rlNewPayment.setVisibility(View.GONE);
                        tvNewPlaceOrder.setVisibility(View.GONE);
                        viewNewAddress.setVisibility(View.GONE);
                        tvNewSelectPaymentMode.setVisibility(View.GONE);
                    } else if (paymentOptions != null) {
                        tvNewAddAddressView.setVisibility(View.GONE);
                        setLocationAddAddressBtn.setVisibility(View.GONE);
                        tvNewAddContactDetails.setVisibility(View.GONE);
                        rlNewPayment.setVisibility(View.VISIBLE);
                        viewNewAddress.setVisibility(View.VISIBLE);
                        tvNewPlaceOrder.setVisibility(View.VISIBLE);
                        tvNewSelectPaymentMode.setVisibility(View.GONE);
                    } else {
                        tvNewAddAddressView.setVisibility(View.GONE);
                        setLocationAddAddressBtn.setVisibility(View.GONE);
                        tvNewAddContactDetails.setVisibility(View.GONE);
                        rlNewPayment.setVisibility(View.GONE);
                        tvNewPlaceOrder.setVisibility(View.GONE);
                        viewNewAddress.setVisibility(View.GONE);
                        tvNewSelectPaymentMode.setVisibility(View.VISIBLE);
                    }

                }


            }
        }
    }

    /**
     * The milestone offer is shown only when the intent carries it. A missing extra, or any
     * exception while reading or showing it, ends in resetOfferView.
     */
    private void handleMilestoneIntent() {
        if (getIntent() != null && getIntent().hasExtra("INTENT_DATA_MILESTONE_OFFER")) {
            try {
                mileStoneOfferDetail = (GenericOffersMoodel.MileStoneOfferDetail) getIntent()
                        .getSerializableExtra("INTENT_DATA_MILESTONE_OFFER");
                showMilestoneOffer();
            } catch (Exception e) {
                resetOfferView();
            }
            return;
        }
        resetOfferView();
    }

    /**
     * A null response leaves the upsell views untouched. A response with errors, or with no valid
     * items, hides the upsell title and list.
     */
    private void onUpsellItemsLoaded(ServerCartItem item) {
        if (item != null) {
            try {
                if (item.errors == null) {
                    ArrayList<ServerCartItem.Product> validItems = item.validItems;
                    if (validItems != null && validItems.size() > 0) {
                        // The list is cleared before adding, so each load replaces the
                        // recommendations instead of appending. The adapter is notified only after
                        // the new items are in.
                        recommendedProducts.clear();
                        addProducts(item.validItems);
                        // hideUpsell keeps the section hidden even when items loaded.
                        if (!hideUpsell) {
                            tvUpsellItems.setVisibility(View.VISIBLE);
                            rvUpsellItems.setVisibility(View.VISIBLE);
                        } else {
                            tvUpsellItems.setVisibility(View.GONE);
                            rvUpsellItems.setVisibility(View.GONE);
                        }
                        // Analytics failures are only logged, so the adapter is still notified.
                        try {
                            JFlEvents.getInstance().newEvent().setPreviousScreen(MyApplication.getInstance().previousScreen)
                                    .setEventType("Launch").setSection("Cross Sell")
                                    .setItemCount("" + item.validItems.size()).setScreenName("Cart Screen").send("Cross Sell");
                        } catch (Exception e) {
                            DominosLog.log(TAG, e.getMessage());
                        }
                        upsellAdapter.notifyDataSetChanged();
                        // The early return skips the hiding below, which covers only the error and
                        // empty cases.
                        return;
                    }
                }
                tvUpsellItems.setVisibility(View.GONE);
                rvUpsellItems.setVisibility(View.GONE);
            } catch (Exception e) {
                DominosLog.log(TAG, e.getMessage());
            }
        }
    }

    /**
     * Drops a stored cash payment option when a wallet payment is selected.
     */
    private void clearCashPaymentIfWallet() {
        // With no stored option, the empty string parses to null and nothing is removed.
        PaymentOptions options = Util.getGson()
                .fromJson(PrefsUtil.getString(this, "pref_selected_payment_option", ""), PaymentOptions.class);
        // A stored option must have a non-null paymentId. "cash" is matched without regard to
        // case.
        if (options != null && options.paymentId.equalsIgnoreCase("cash") && isWalletPaymentSelected()) {
            PrefsUtil.remove(this, "pref_selected_payment_option");
            paymentOptions = null;
        }
    }

    private void refreshCart() {
        // The "pref_cart_change" flag chooses between the two reload modes passed to
        // reloadCartItems.
        if (PrefsUtil.getBoolean(this, "pref_cart_change", false)) {
            reloadCartItems(1, null, false, false);
        } else {
            reloadCartItems(4, null, false, false);
        }
    }

    /**
     * Returns 1 if a selected tip option is also the most tipped one, else 0.
     */
    private int getMostTippedFlag(List<TipAmountOptions> list) {
        // Returns 1 at the first option that is both selected and most tipped. An empty list gives
        // 0, and a null list throws.
        int result = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected && list.get(i).mostTipped) {
                result = 1;
                break;
            }
        }
        return result;
    }

    private void onContactlessCheckedChanged(CompoundButton button, boolean isChecked) {
        // Any expanded section is collapsed before the toggle is handled.
        if (isExpanded) {
            setExpanded(false);
        }
        // The choice is stored app-wide. contactlessToggled records that the user changed it,
        // whichever way.
        MyApplication.getInstance().contactlessSelected = isChecked;
        MyApplication.getInstance().contactlessToggled = true;
        if (isChecked) {
            // The payment IDs are matched case-sensitively as "CASH" and "EVOUCHER" here, unlike
            // the case-insensitive "cash" check in clearCashPaymentIfWallet.
            PaymentOptions options = paymentOptions;
            // Cash or e-voucher payments may be disabled for contactless delivery.
            if (options != null && contactLessDeliveryResponse != null && ("CASH".equals(options.paymentId) && contactLessDeliveryResponse.disabledCOD
                    || "EVOUCHER".equals(paymentOptions.paymentId) && contactLessDeliveryResponse.disabledEGV)) {
                // When a disabled method is selected, applyPaymentOption is called with null so
                // that method is not kept.
                applyPaymentOption(null, false);
            }
        }
        // The event names depend on delivery versus pickup, and each event goes to both trackers.
        // A failure is only logged, because the toggle state was already stored above.
        try {
            if (PrefsUtil.getBoolean(this, "pref_is_delivery", false)) {
                if (isChecked) {
                    AnalyticsUtil.trackEvent(this, "ZC_Selection", "Zero Contact", "Checked", "Cart Screen", "Cart Screen",
                            MyApplication.getInstance().previousScreen, null);
                    JFlEvents.getInstance().newEvent().setCategory("Zero Contact").setAction("Checked").setLabel("Cart Screen")
                            .setScreenName("Cart Screen").send("ZC_Selection");
                } else {
                    AnalyticsUtil.trackEvent(this, "ZC_Selection", "Zero Contact", "Unchecked", "Cart Screen", "Cart Screen",
                            MyApplication.getInstance().previousScreen, null);
                    JFlEvents.getInstance().newEvent().setCategory("Zero Contact").setAction("Unchecked").setLabel("Cart Screen")
                            .setScreenName("Cart Screen").send("ZC_Selection");
                }
            } else if (isChecked) {
                AnalyticsUtil.trackEvent(this, "ZC_Selection_pick_up", "Zero Contact PU", "Checked", "Cart Screen", "Cart Screen",
                        MyApplication.getInstance().previousScreen, null);
                JFlEvents.getInstance().newEvent().setCategory("Zero Contact PU").setAction("Checked").setLabel("Cart Screen")
                        .setScreenName("Cart Screen").send("ZC_Selection_pick_up");
            } else {
                AnalyticsUtil.trackEvent(this, "ZC_Selection_pick_up", "Zero Contact PU", "Unchecked", "Cart Screen", "Cart Screen",
                        MyApplication.getInstance().previousScreen, null);
                JFlEvents.getInstance().newEvent().setCategory("Zero Contact PU").setAction("Unchecked").setLabel("Cart Screen")
                        .setScreenName("Cart Screen").send("ZC_Selection_pick_up");
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * Only the exact lowercase "<p>" and "</p>" are removed. Tags with attributes or in upper case
     * stay. The patterns hold no regex metacharacters, so replaceAll acts as a literal replace.
     * Null input returns null.
     */
    public static String stripParagraphTags(String input) {
        if (input == null) {
            return null;
        }
        return input.replaceAll("<p>", "")
                .replaceAll("</p>", "")
                .trim();
    }

    /**
     * This needs contactLessDeliveryResponse, its deliveryInstructions and the cta to be present.
     * Any exception, a null among them included, is logged and no sheet is shown.
     */
    private void showContactlessKnowMore() {
        try {
            View view = getLayoutInflater().inflate(R.layout.layout_contact_know_more, null);
            BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            RecyclerView rvTnc = (RecyclerView) view.findViewById(R.id.rv_tnc);
            TextView tvSubmit = (TextView) view.findViewById(R.id.tv_bottom_submit);
            tvSubmit.setText(getResources().getString(R.string.text_ok_got_it));
            // The title prefers the CTA label and falls back to the instructions title when the
            // label is empty.
            if (!StringUtils.isEmpty(contactLessDeliveryResponse.deliveryInstructions.cta.label)) {
                tvTitle.setText(contactLessDeliveryResponse.deliveryInstructions.cta.label);
            } else {
                tvTitle.setText(contactLessDeliveryResponse.deliveryInstructions.title);
            }
            rvTnc.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rvTnc.setAdapter(new ContactInstructionsAdapter(this, contactLessDeliveryResponse.deliveryInstructions.knowMore, true,
                    contactLessDeliveryResponse));
            tvSubmit.setOnClickListener(v -> dismissDialog(dialog, v));
            dialog.show();
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    private void noOpPlaceholder() {

    }

    /**
     * A null option skips the preference writes and the repository refresh. The calculation rows
     * and the payment view are still refreshed.
     */
    private void onLastPaymentOptionLoaded(BaseLastPaymentOption option) {
        if (option != null) {
            // Without errors, the option and its payment URL are kept. The last payment is shown
            // only when its payment mode is non-empty.
            if (option.errors == null) {
                lastPaymentOption = option;
                PrefsUtil.putString(this, "pref_payment_url", option.paymentUrl);
                PaymentOptions paymentOption = option.paymentOption;
                if (paymentOption != null && !StringUtils.isEmpty(paymentOption.paymentMode)) {
                    showLastPaymentOption(option);
                } else {
                    showLastPaymentOption(null);
                }
            } else if ("error".equalsIgnoreCase(option.status)) {
                showLastPaymentOption(null);
                PrefsUtil.putString(this, "pref_payment_url", "");
            } else {
                PrefsUtil.putString(this, "pref_payment_url", "");
            }
            // The payment repository is refreshed after every non-null response, whether it
            // succeeded or failed.
            new PaymentRepository(getApplicationContext()).refresh(false);
        }
        if (cartCalculationAdapter != null && serverCartItem != null && serverCartItem.cartCalculations != null) {
            // Every calculation row is marked changed. The count comes from cartCalculations, so
            // the adapter must hold exactly that many rows.
            cartCalculationAdapter.notifyItemRangeChanged(0, serverCartItem.cartCalculations.size());
        }
        refreshPaymentView();
    }
}
