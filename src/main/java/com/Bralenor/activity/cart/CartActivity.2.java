package com.Bralenor.activity.cart;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.location.LocationManager;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.adapters.CartItemListAdapter;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.interfaces.AddressActionListener;
import com.Bralenor.interfaces.CartActionListener;
import com.Bralenor.interfaces.CartItemListener;
import com.Bralenor.models.AdvanceStoreTimeModel;
import com.Bralenor.models.AdvanceStoreTimeResponse;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.models.DeliveryType;
import com.Bralenor.models.cart.AdvanceOrderTime;
import com.Bralenor.models.cart.DuplicateOrderResponse;
import com.Bralenor.models.cart.ServerCartItem;
import com.Bralenor.models.cart.TipAmountOptions;
import com.Bralenor.models.cart.TipErrorMessage;
import com.Bralenor.models.payment.BaseLastPaymentOption;
import com.Bralenor.models.payment.Cards;
import com.Bralenor.models.payment.PaymentOptions;
import com.Bralenor.repository.PickUpLocationListRepository;
import com.Bralenor.rest.ApiResult;
import com.Bralenor.utils.DateUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.AppPreferences;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.AnalyticsUtil;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.bumptech.glide.Glide;
import com.dominos.bd.R;
import com.jubilantfoodworks.androidnetworking.RequestType;
import com.jubilantfoodworks.androidnetworking.constants.RequestError;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CartActivity extends BaseActivity implements CartActionListener, CartItemListener, CompoundButton.OnCheckedChangeListener, AddressActionListener, Animator.AnimatorListener {

    static final String TAG;

    @BindView
    RelativeLayout rlDate;
    @BindView
    TextView tvDate;
    @BindView
    TextView tvTime;
    @BindView
    ImageView ivAdvanceHeader;
    @BindView
    LinearLayout llDateTime;
    @BindView
    TextView tvOnlyCash;
    @BindView
    ImageView ivAsap;
    @BindView
    ImageView ivAdvanceTime;
    @BindView
    CardView cvAdvanceTime;

    // Tip related views
    @BindView
    CardView cvTip;
    @BindView
    ConstraintLayout tipHeaderLayout;
    @BindView
    TextView tvTipHeaderTxt;
    @BindView
    TextView tvTipMsg;
    @BindView
    TextView tvTipDescription;
    @BindView
    ImageView ivTipHeartHeader;
    @BindView
    public CheckBox checkboxTip;
    @BindView
    TextView tvSelectedDateTime;


    private ArrayList<AdvanceOrderTime.Data> advanceOrderTimes;
    private ArrayList<AdvanceOrderTime.Data> timeSlots;
    /**
     * Filled from all stores' slots; each entry list keeps response order.
     */
    private HashMap<String, ArrayList<AdvanceOrderTime.Data>> slotsByDay; // time slots grouped by day
    private BaseConfigResponse baseConfig;
    private boolean refreshCart;
    ArrayList<AdvanceStoreTimeModel> advanceStoreTimes;
    ServerCartItem cartItem;
    private LocationManager locationManager;
    private Handler handler2;
    private double longitude;
    ArrayList<String> productNames;
    ArrayList<String> productIds;
    ArrayList<String> productQuantities;
    ArrayList<String> productPrices;
    ArrayList<String> productSizeNames;
    ArrayList<String> productCrustNames;
    private ArrayList<ServerCartItem.Product> products;
    private PaymentOptions paymentOptions;
    private DuplicateOrderResponse duplicateOrderResponse;

    private CartItemListAdapter cartItemAdapter;
    public ArrayList<String> selectedIds = new ArrayList<>();
    private BaseLastPaymentOption lastPaymentOption;
    public boolean edvCartApplied = false;
    List<TipAmountOptions> tipAmountOptions = null;
    private boolean editMode = false;
    private boolean isAdvanceOrder = false;
    private boolean asapEnabled = true;
    private boolean onlyCashAllowed = false;
    private boolean advanceSlotsLoaded = false;
    /**
     * Stays empty until a response with slots arrives.
     */
    private String selectedAdvanceStoreId = "";
    private int advanceStoreCount = 0;
    boolean isNewAddressFlow = true;
    String selectedDate,selectedTime;
    String tipTitleText = null;
    int selectedTipIndex3 = 0;
    boolean isContactlessSelected = false;

    private void handleAdvanceStoreTimeResponse(ApiResult result) {
        switch (result.getStatus()) {
            case SUCCESS:
                AdvanceStoreTimeResponse response = (AdvanceStoreTimeResponse) result.getData();
                // A null body hides the advance time card and cancels the cart refresh.
                if (response == null) {
                    cvAdvanceTime.setVisibility(View.GONE);
                    refreshCart = false;
                    return;
                }
                if (response != null) {
                    ArrayList<AdvanceStoreTimeModel> storeTimings = response.getAdvanceStoreTimings();
                    if (storeTimings != null && !storeTimings.isEmpty()) {
                        // Only the first store's slots fill advanceOrderTimes and choose
                        // selectedAdvanceStoreId. The loop below groups the slots of every store
                        // by day.
                        ArrayList<AdvanceOrderTime.Data> slots = storeTimings.get(0).getTimeSlots().data;
                        if (slots != null && !slots.isEmpty()) {
                            advanceStoreTimes = storeTimings;
                            // refreshCart keeps the server value only on this path. Every other
                            // exit from this method sets it to false.
                            refreshCart = response.isRefreshCart();
                            // Both collections are cleared before refilling, so a repeated
                            // response replaces the earlier slots instead of adding to them.
                            advanceOrderTimes.clear();
                            slotsByDay.clear();
                            advanceSlotsLoaded = true;
                            advanceOrderTimes.addAll(slots);
                            selectedAdvanceStoreId = storeTimings.get(0).getStoreDetails().id;
                            advanceStoreCount = storeTimings.size();
                            setOfflineStoreHandling(storeTimings.get(0).getStoreDetails().handleStoreOffline);

                            if (advanceOrderTimes.size() == 0) {
                                cvAdvanceTime.setVisibility(View.GONE);
                                refreshCart = false;
                                return;
                            }
                            // Slots are appended per day in response order. When stores share a
                            // day, that day's list holds the first store's slots before the next
                            // store's.
                            for (AdvanceStoreTimeModel timeSlot : response.getAdvanceStoreTimings()) {

                                if (timeSlot.getTimeSlots() != null && timeSlot.getTimeSlots().data != null
                                        && !timeSlot.getTimeSlots().data.isEmpty()) {
                                    for (AdvanceOrderTime.Data timeSl : timeSlot.getTimeSlots().data) {
                                        timeSl.storeResponse = timeSlot.getStoreDetails();

                                        ArrayList<AdvanceOrderTime.Data> avd = null;
                                        if (slotsByDay.containsKey(timeSl.day)) {
                                            avd = slotsByDay.get(timeSl.day);

                                        }
                                        if (avd == null) {
                                            avd = new ArrayList<>();
                                        }
                                        avd.add(timeSl);

                                        slotsByDay.put(timeSl.day, avd);
                                    }
                                }
                            }


                            // orderDateTimeInSec is in seconds and is scaled to milliseconds with
                            // a long multiply, e.g. 90 becomes 90000. Long.parseLong throws
                            // NumberFormatException on non-numeric text, and nothing here catches
                            // it.
                            if (cartItem != null && !StringUtils.isNullOrEmpty(cartItem.orderDateTimeInSec)
                                    && !DateUtil.isTimePassed(Long.parseLong(cartItem.orderDateTimeInSec) * 1000L)) {

                                selectedDate = DateUtil.formatDate(Long.parseLong(cartItem.orderDateTimeInSec) * 1000L);
                                selectedTime = DateUtil.formatTime(Long.parseLong(cartItem.orderDateTimeInSec) * 1000L);
                                // An empty formatted date falls through to the ASAP layout below,
                                // even though a saved order time exists.
                                if(!StringUtils.isNullOrEmpty(selectedDate)) {
                                    isAdvanceOrder = true;
                                    tvDate.setText(advanceOrderTimes.get(findAdvanceDayIndex()).day);
                                    advanceOrderTimes.get(findAdvanceDayIndex()).isSelected = true;
                                    populateTimeSlots(findAdvanceDayIndex());

                                    if(!StringUtils.isNullOrEmpty(selectedTime)) {
                                        tvTime.setText(timeSlots.get(findSelectedTimeIndex()).day);
                                        timeSlots.get(findSelectedTimeIndex()).isSelected = true;

                                        // The time slot carries its own store (set in the grouping
                                        // loop), so picking a slot from another store switches the
                                        // saved store, reloads the cart and clears cartRefreshTime
                                        // to 0. Nothing switches when the ids match, ignoring
                                        // case.
                                        if(!PrefsUtil.getString(CartActivity.this, "pref_store_id", "")
                                                .equalsIgnoreCase(timeSlots.get(findSelectedTimeIndex()).storeResponse.id)) {
                                            // The current pref_store_id is copied to
                                            // pref_previous_store_id before the new id is written
                                            // over it. Swapping these two lines would lose the old
                                            // id.
                                            AppPreferences.getInstance().putString("pref_previous_store_id", PrefsUtil.getString(CartActivity.this, "pref_store_id", ""));
                                            AppPreferences.getInstance().putString("pref_store_id", timeSlots.get(findSelectedTimeIndex()).storeResponse.id);
                                            new PickUpLocationListRepository().updateSelectedStore(timeSlots.get(findSelectedTimeIndex()).storeResponse.id);
                                            reloadCartItems(1, null, false, false);
                                            MyApplication.getInstance().cartRefreshTime = 0L;
                                        }
                                    }
                                    else
                                        tvTime.setText(timeSlots.get(0).day);
                                    ivAdvanceHeader.setRotation(180);
                                    ivAsap.setImageResource(R.drawable.react_assets_images_check_circle_gray);
                                    ivAdvanceTime.setImageResource(R.drawable.react_assets_images_check_circle_green);
                                    // A day index above 0 means a day after the first listed one.
                                    // Only cash is offered then, unless the config allows all
                                    // payments for advance orders. A null baseConfig also allows
                                    // all payments.
                                    if (findAdvanceDayIndex() > 0) {
                                        if (baseConfig != null && !baseConfig.showAllPaymentAdvanceOrder) {
                                            tvOnlyCash.setVisibility(View.VISIBLE);
                                            onlyCashAllowed = true;
                                        }
                                        else {
                                            onlyCashAllowed = false;
                                            tvOnlyCash.setVisibility(View.GONE);
                                        }
                                    } else {
                                        onlyCashAllowed = false;
                                        tvOnlyCash.setVisibility(View.GONE);
                                    }
                                    // The summary is built from the displayed texts, so it must
                                    // follow the tvDate and tvTime updates above.
                                    String selectedSlot = Util.formatDayLabel(CartActivity.this, tvDate.getText().toString()) + " " + tvTime.getText().toString();
                                    tvSelectedDateTime.setText(selectedSlot);
                                }
                                else {
                                    if (PrefsUtil.getBoolean(CartActivity.this, "pref_is_delivery", false))
                                        tvSelectedDateTime.setText(getString(R.string.text_change_delivery_date_time));
                                    else if (PrefsUtil.getBoolean(CartActivity.this, "pref_is_dinein", false))
                                        tvSelectedDateTime.setText(getString(R.string.text_change_dinein_date_time));
                                    else
                                        tvSelectedDateTime.setText(getString(R.string.text_change_takeaway_date_time));
                                    ivAdvanceHeader.setRotation(0);
                                    isAdvanceOrder = false;
                                    onlyCashAllowed = false;
                                    llDateTime.setVisibility(View.GONE);
                                    ivAsap.setImageResource(R.drawable.react_assets_images_check_circle_green);
                                    ivAdvanceTime.setImageResource(R.drawable.react_assets_images_check_circle_gray);
                                    tvDate.setText(advanceOrderTimes.get(0).day);
                                    advanceOrderTimes.get(0).isSelected = true;
                                    populateTimeSlots(0);
                                }
                            } else {
                                if (PrefsUtil.getBoolean(CartActivity.this, "pref_is_delivery", false))
                                    tvSelectedDateTime.setText(getString(R.string.text_change_delivery_date_time));
                                else {
                                    // valueOf throws IllegalArgumentException when the stored name
                                    // matches no DeliveryType constant. Constants other than the
                                    // three cases leave the label unchanged.
                                    DeliveryType type = DeliveryType.valueOf(PrefsUtil.getString(CartActivity.this, "order_type", ""));
                                    switch (type) {
                                        case P:
                                            tvSelectedDateTime.setText(getString(R.string.text_change_takeaway_date_time));
                                            break;
                                        case CURBSIDE:
                                            tvSelectedDateTime.setText(getString(R.string.text_change_curbside_date_time));
                                            break;
                                        case DINEIN:
                                            tvSelectedDateTime.setText(getString(R.string.text_change_dinein_date_time));
                                            break;
                                    }
                                }
                                ivAdvanceHeader.setRotation(0);
                                isAdvanceOrder = false;
                                onlyCashAllowed = false;
                                // selectedTime is cleared only on this branch. The branch above
                                // keeps whatever was formatted.
                                selectedTime = "";
                                llDateTime.setVisibility(View.GONE);
                                ivAsap.setImageResource(R.drawable.react_assets_images_check_circle_green);
                                ivAdvanceTime.setImageResource(R.drawable.react_assets_images_check_circle_gray);
                                tvDate.setText(advanceOrderTimes.get(0).day);
                                advanceOrderTimes.get(0).isSelected = true;
                                populateTimeSlots(0);
                            }


                            // With a single day there is nothing to choose, so the date row is
                            // disabled and dimmed.
                            if (advanceOrderTimes.size() == 1) {
                                rlDate.setEnabled(false);
                                rlDate.setAlpha(0.5f);
                            } else {
                                rlDate.setEnabled(true);
                                rlDate.setAlpha(1.0f);
                            }

                            // The advance time card shows only outside edit mode, and only when
                            // the cart has valid items and the grouped products list is non-empty.
                            if (!editMode && cartItem != null && cartItem.validItems != null
                                    && cartItem.validItems.size() > 0 && products != null && products.size() > 0)
                                cvAdvanceTime.setVisibility(View.VISIBLE);
                            else
                                cvAdvanceTime.setVisibility(View.GONE);
                        } else {
                            cvAdvanceTime.setVisibility(View.GONE);
                            refreshCart = false;
                            return;
                        }
                    } else {
                        cvAdvanceTime.setVisibility(View.GONE);
                        refreshCart = false;
                        return;
                    }
                    break;

                }
                break;

            // A failure only clears refreshCart and leaves the card's visibility as it was. Other
            // statuses are ignored.
            case FAILURE:
                refreshCart = false;
                break;
        }
    }


    // Items sharing a promo group id are collected under one multiple-item entry
    private void groupAndEnableProducts(ArrayList<ServerCartItem.Product> validItems, boolean b) {

        String itmIds = "IN-";

        int pos = 0;
        while (pos < validItems.size()) {
            validItems.get(pos).enabled = b;
            // Grouping needs a promo on the item and at least one item after it. The last item is
            // always added on its own.
            if (validItems.get(pos).groupable && pos + 1 < validItems.size()
                    && validItems.get(pos).promoPerQty != null && validItems.get(pos).promoPerQty.size() > 0) {
                ArrayList<ServerCartItem.Product> groupableList = new ArrayList<>();

                ServerCartItem.Promo currrentProductPromo = validItems.get(pos).promoPerQty.get(0);
                ServerCartItem serverCartItem = new ServerCartItem();
                // Product is an inner class, so a throwaway ServerCartItem supplies the enclosing
                // instance for the group entry.
                ServerCartItem.Product mainGroupableItem = serverCartItem.new Product();
                mainGroupableItem.isEDVOApplied = validItems.get(pos).isEDVOApplied;
                mainGroupableItem.groupable = validItems.get(pos).groupable;
                mainGroupableItem.enabled = b;
                // edvCartApplied is only ever set to true here, never reset.
                if (mainGroupableItem.isEDVOApplied)
                    edvCartApplied = true;

                // The inner scan starts at pos itself, so the current item matches its own group
                // id and is moved into groupableList. Removing items shifts later ones down, which
                // is why ppos only advances on a mismatch.
                int ppos = pos;
                while (ppos < validItems.size()) {

                    // Only the first promo of each item is compared, and only by promoGroupid.
                    if (validItems.get(ppos).promoPerQty != null && validItems.get(ppos).promoPerQty.size() > 0) {

                        ServerCartItem.Promo matchingPromo = validItems.get(ppos).promoPerQty.get(0);
                        if (!StringUtils.isNullOrEmpty(currrentProductPromo.promoGroupid) && !StringUtils.isNullOrEmpty(matchingPromo.promoGroupid)
                                && currrentProductPromo.promoGroupid.equals(matchingPromo.promoGroupid)) {
                            validItems.get(ppos).enabled = b;
                            groupableList.add(validItems.get(ppos));
                            // removal shifts the next item into this position
                            validItems.remove(ppos);
                            continue;
                        }
                    }
                    ppos++;
                }

                // After a group is formed, pos is not advanced: the grouped items were removed,
                // and validItems.get(pos) is now the next ungrouped item. When the group id is
                // empty nothing matches, and the item is added on its own.
                if (groupableList.size() > 0) {
                    mainGroupableItem.isMultiple = true;
                    mainGroupableItem.groupableList = groupableList;
                    // products is appended to and never cleared here, so the caller must start
                    // with an empty, non-null list.
                    products.add(mainGroupableItem);
                } else {
                    validItems.get(pos).groupable = false;
                    products.add(validItems.get(pos));
                    pos++;
                }
            } else {
                validItems.get(pos).groupable = false;
                products.add(validItems.get(pos));
                pos++;
            }
            // With b false, the ids are gathered into one "IN-" string, and the event fires once
            // pos reaches the list end. For ids a and b the label is "IN-a,b", since the trailing
            // comma is cut. Any exception is only logged, so tracking never stops the grouping
            // loop.
            if (!b) {
                try {
                    itmIds += validItems.get(pos - 1).product.id + ",";
                    if (pos == validItems.size()) {
                        AnalyticsUtil.trackEvent(this
                                , "Invalid_Items", "Invalid items"
                                , "Cart invalid items", itmIds.substring(0, itmIds.length() - 1)
                                , "Cart Screen"
                                , MyApplication.getInstance().previousScreenName, PrefsUtil
                                        .getString(this, "pref_store_id", ""), null);
                        JFlEvents.getInstance().builder().category("Invalid items")
                                .action("Cart invalid items")
                                .label(itmIds.substring(0, itmIds.length() - 1))
                                .screenName("Cart Screen")
                                .track("Invalid_Items");
                    }
                } catch (Exception ex) {
                    DominosLog.a(TAG, ex.getMessage());
                }
            }
        }
    }


    /**
     * The composition loads asynchronously from the URL. Success plays the tip heart animation and
     * failure is logged. The catch only covers exceptions thrown while starting the request.
     */
    private void playLottieAnimation(String path) {
        try {
            LottieCompositionFactory.fromUrl(this, path)
                    .addListener(composition -> CartActivity.this.playTipHeartAnimation(composition))
                    .addFailureListener(throwable -> logLottieFailure(throwable));
        } catch (Exception exception) {
            DominosLog.a(TAG, exception.getMessage());
        }

    }

    /**
     * A null error is ignored. Only a no-internet error on the advance order time request affects
     * state, by cancelling the cart refresh.
     */
    private void handleRequestError(RequestError e) {
        if (e == null)
            return;
        switch (e.getErrorType()) {
            case INTERNET:
                if (e.getRequestType() == RequestType.REQUEST_STORE_ADVANCE_ORDER_TIME) {
                    refreshCart = false;
                }
                break;

        }
    }

    /**
     * This acts only when the explicit promo lists payment options. The first bin-matched saved
     * card wins over the promo's first option.
     */
    private void applyExplicitPromoPayment(ServerCartItem item) {
        if (item.explicitPromo != null && item.explicitPromo.paymentOptions != null && item.explicitPromo.paymentOptions.size() > 0) {

            if (item.binSavedCards != null && !item.binSavedCards.isEmpty()) {
                Cards cd = item.binSavedCards.get(0);
                PaymentOptions paymentOpt = new PaymentOptions();
                paymentOpt.paymentId = cd.cardType;
                paymentOpt.paymentMode = cd.cardType;
                paymentOpt.card = cd;
                savePaymentOption(paymentOpt);
            } else {
                PaymentOptions po = item.explicitPromo.paymentOptions.get(0);
                // The promo option's own label is overwritten with its subLabel before saving.
                po.label = po.subLabel;
                savePaymentOption(po);
            }
        }

    }

    private void setupTipSection() {

        try {
            // Without any tip amount options, the tip card and header are hidden and nothing else
            // is set up.
            if (cartItem != null && cartItem.tipsDTO != null && cartItem.tipsDTO.tipMainLayout != null &&
                    cartItem.tipsDTO.tipMainLayout.tipsAmountOption != null
                    && cartItem.tipsDTO.tipMainLayout.tipsAmountOption.getAmountOptions() != null
                    && cartItem.tipsDTO.tipMainLayout.tipsAmountOption.getAmountOptions().size() > 0)
                tipAmountOptions = cartItem.tipsDTO.tipMainLayout.tipsAmountOption.getAmountOptions();
            else {
                cvTip.setVisibility(View.GONE);
                tipHeaderLayout.setVisibility(View.GONE);
                return;
            }

            float minTipAmount = cartItem.tipsDTO.tipMainLayout.tipsAmountOption.getMinTipAmount();
            float maxTipAmount = cartItem.tipsDTO.tipMainLayout.tipsAmountOption.getMaxTipAmount();
            TipErrorMessage tipErrorMessage = cartItem.tipsDTO.tipMainLayout.tipsAmountOption.getErrorMsg();
            boolean isAutoON = isAutoTipChecked(cartItem.tipsDTO.tipMainLayout.autoTipSelected);
            checkboxTip.setChecked(isAutoON);
            String url = cartItem.tipsDTO.tipMainLayout.tipThankYouAnimation;
            // With auto tip on, the cart's current tip amount is stored as the selected tip.
            if (isAutoON)
                PrefsUtil.putValue(this, "selected_tip_amount", cartItem.tip.tipAmount);

            if (editMode)
                cvTip.setVisibility(View.GONE);
            else
                cvTip.setVisibility(View.VISIBLE);

            // The header icon is loaded only while the activity is not finishing. Otherwise the
            // icon view is hidden.
            if (!isFinishing() && !StringUtils.isNullOrEmpty(cartItem.tipsDTO.tipTopLayout.leftIcon)) {
                ivTipHeartHeader.setVisibility(View.VISIBLE);
                Glide.with(this).load(Util.buildImageUrl(cartItem.tipsDTO.tipTopLayout.leftIcon, this))
                        .into(ivTipHeartHeader);
            } else
                ivTipHeartHeader.setVisibility(View.GONE);

            tipTitleText = cartItem.tipsDTO.tipTopLayout.titleText;
            tvTipHeaderTxt.setText(tipTitleText);
            // The impression is tracked only if the header is already visible. This method never
            // makes it visible.
            if (tipHeaderLayout.getVisibility() == View.VISIBLE) {
                JFlEvents.getInstance().builder()
                        .impressionType("tip banner impression")
                        .bannerName("delivery tip")
                        .bannerId("delivery tip1").bannerText(tipTitleText)
                        .screenName("Cart Screen").previousScreen(MyApplication.getInstance().previousScreenName)
                        .timeMetric("time").track("Tip Impression");
            }
            tipHeaderLayout.setBackground(createTipGradientDrawable(cartItem.tipsDTO.tipTopLayout.gradiant));
            // Any error left from an earlier tip setup is cleared.
            showTipError(false, "");
            checkboxTip.setText(cartItem.tipsDTO.tipMainLayout.autoTipText);

            tvTipMsg.setText(cartItem.tipsDTO.tipMainLayout.titleText);
            tvTipDescription.setText(cartItem.tipsDTO.tipMainLayout.subText);

            tipHeaderLayout.setOnClickListener(v -> onTipArrowClick(v));

            updateTipUi(url);

            showTipOptions(tipAmountOptions, minTipAmount, maxTipAmount, tipErrorMessage, isAutoON);
            setRemoveTipListener();

            trackTipImpression(isAutoON);

        } catch (Exception exception) {
            // Any failure while building the tip UI hides the whole tip section rather than
            // showing it half set up.
            cvTip.setVisibility(View.GONE);
            tipHeaderLayout.setVisibility(View.GONE);
            DominosLog.a(TAG, exception.getMessage());
        }
    }

    private static void cancelAnimatorSet(AnimatorSet animatorSet) {
        // Listeners are removed first, because end() would otherwise deliver onAnimationEnd to
        // them. end() jumps the animations to their final values.
        animatorSet.removeAllListeners();
        animatorSet.end();
        animatorSet.cancel();
    }

    /**
     * Fills six parallel lists, one entry per non-null valid item at the same index. With no valid
     * items the lists are not rebuilt, and earlier contents remain.
     */
    private void populateCartLists(ServerCartItem cartItem) {
        if (isFinishing())
            return;
        if (cartItem != null && cartItem.validItems != null && cartItem.validItems.size() > 0) {
            productNames = new ArrayList<>();
            productIds = new ArrayList<>();
            productQuantities = new ArrayList<>();
            productPrices = new ArrayList<>();
            productSizeNames = new ArrayList<>();
            productCrustNames = new ArrayList<>();

            for (ServerCartItem.Product item : cartItem.validItems) {
                if (item == null)
                    continue;
                // A missing crust or size puts empty strings in both name lists, so the lists stay
                // aligned.
                if (item.crust == null || item.size == null) {
                    productNames.add(item.product.name);
                    productIds.add(item.product.id);
                    // Quantity and price are stored as their string forms.
                    productQuantities.add("" + item.quantity);
                    productPrices.add("" + item.totalPriceBeforeDiscount);
                    productSizeNames.add("");
                    productCrustNames.add("");
                } else {
                    productNames.add(item.product.name);
                    productIds.add(item.product.id);
                    productQuantities.add("" + item.quantity);
                    productPrices.add("" + item.totalPriceBeforeDiscount);
                    productSizeNames.add(item.size.name);
                    productCrustNames.add(item.crust.name);
                }
            }
        }

    }

}
