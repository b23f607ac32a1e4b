package com.Bralenor.activity.cart;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.text.Spannable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;

import butterknife.BindView;

import com.Bralenor.Constants;
import com.Bralenor.Controllers.CartController;
import com.Bralenor.Controllers.StoreController;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.interfaces.AddressActionListener;
import com.Bralenor.interfaces.CartActionListener;
import com.Bralenor.interfaces.CartItemListener;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.DeliveryType;
import com.Bralenor.models.PickUpStoreResponse;
import com.Bralenor.models.cart.AdvanceOrderTime;
import com.Bralenor.models.cart.ServerCartItem;
import com.Bralenor.models.payment.PaymentOptions;
import com.Bralenor.models.payment.Promo;
import com.Bralenor.utils.AnalyticsUtil;
import com.Bralenor.utils.DateUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.dominos.bd.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Cart screen. Loads advance-order day slots for the current store and station, and restores the
 * saved order time or falls back to ASAP. Also applies the chosen payment option and logs the
 * change.
 */
public class CartActivity extends BaseActivity implements
        CartActionListener,
        CartItemListener,
        CompoundButton.OnCheckedChangeListener,
        AddressActionListener,
        Animator.AnimatorListener
{
    static final String LOG_TAG = CartActivity.class.getSimpleName();

    public ArrayList<String> selectedIds = new ArrayList<>();

    public String tipAmount = "0";

    /**
     * Set true in loadAdvanceTimeSlots only while the cash-only note is shown for a saved order on
     * a later day.
     */
    private boolean isAdvanceExpanded = false;


    String customerId;
    String addressId;
    String selectedDate;
    String selectedTime;
    String advanceOrderLabel;

    private double latitude;

    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.tvTime)
    TextView tvTime;

    @BindView(R.id.ivAdvanceHeader)
    ImageView ivAdvanceHeader;
    @BindView(R.id.ivAdvanceTime)
    ImageView ivAdvanceTime;
    @BindView(R.id.ivAsap)
    ImageView ivAsap;

    @BindView(R.id.llDateTime)
    LinearLayout llDateTime;

    @BindView(R.id.tvSelectedDateTime)
    TextView tvSelectedDateTime;

    @BindView(R.id.tvOnlyCash)
    TextView tvOnlyCash;

    @BindView(R.id.cvAdvanceTime)
    CardView cvAdvanceTime;

    @BindView(R.id.rlDate)
    RelativeLayout rlDate;

    private boolean editMode  = false;
    private boolean isAdvanceOrder =false;
    private boolean asapEnabled = true;
    private boolean isDefaultPayment;
    private PaymentOptions paymentOptions;
    private BaseConfigResponse baseConfig;
    private ArrayList<AdvanceOrderTime.Data> advanceOrderTimes;
    private ArrayList<AdvanceOrderTime.Data> timeSlots;

    private CartController cartController;

    private Spannable offerSpannable;

    private boolean refreshCart;
    ServerCartItem cartItem;

    /**
     * Does nothing when offline. Error and empty-slot paths clear refreshCart. If an exception is
     * caught inside the success handler, refreshCart keeps any value already taken from the
     * response.
     */
    public void loadAdvanceTimeSlots() {
        try {
            if (Util.isNetworkConnected(this)) {
                Map<String, String> headerMap;
                headerMap = new HashMap<>();
                headerMap.put("api_key", Constants.API_KEY);
                // The URL template holds "xxx" for the store id and "yyy" for the station id
                String url = "";
                // A saved advance store id wins over the regular store id. The station id comes
                // from the same preference in both cases.
                if (!StringUtils.isNullOrEmpty(PrefsUtil.getString(this, "pref_advance_store_id", ""))) {
                    url = Constants.STORE_STATION_URL.replace("xxx", PrefsUtil.getString(this, "pref_advance_store_id", "")).replace("yyy", PrefsUtil.getString(this, "pref_station_id", ""));
                }
                else {
                    url = Constants.STORE_STATION_URL.replace("xxx", PrefsUtil.getString(this, "pref_store_id", "")).replace("yyy", PrefsUtil.getString(this, "pref_station_id", ""));
                }
                mStoreController.getPickupStore(url, null, headerMap, new StoreController.StoreCallback() {
                    @Override
                    public void onError(BaseResponseModel error, String url, String msg) {

                        // A failed request only clears refreshCart, so the current slots and
                        // labels stay as they were.
                        refreshCart = false;
                    }


                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onSuccess(Object response) {
                        try {
                            PickUpStoreResponse ws = ((PickUpStoreResponse) response);
                            if (ws.errors == null) {
                                // Only the first station's time slots are used. The request counts
                                // as usable only when that list is non-null and non-empty.
                                if (ws.store.stations.get(0).timeSlots != null && ws.store.stations.get(0).timeSlots.data != null && ws.store.stations.get(0).timeSlots.data .size()>0 ) {
                                    // refreshCart is taken from the response only when usable
                                    // slots came back.
                                    refreshCart = ws.refreshCart;
                                    PrefsUtil.save(CartActivity.this, "pref_offline_store_handling",ws.store.handleStoreOffline);

                                    // Clearing first keeps repeated loads from appending duplicate
                                    // days.
                                    advanceOrderTimes.clear();
                                    advanceOrderTimes.addAll(ws.store.stations.get(0).timeSlots.data);
                                    try {
                                        if (advanceOrderTimes.size() > 0) {
                                            // orderDateTimeInSec is in seconds; for example,
                                            // 1700000000 becomes 1700000000000 ms. An empty or
                                            // past saved time resets the choice to ASAP. A
                                            // non-numeric value makes parseLong throw into the
                                            // catch below.
                                            if (StringUtils.isNullOrEmpty(cartItem.orderDateTimeInSec) || DateUtil.isPastTime(Long.parseLong(cartItem.orderDateTimeInSec) * 1000)) {
                                                if (PrefsUtil.getBoolean(CartActivity.this, "pref_is_delivery", false)) {
                                                    tvSelectedDateTime.setText(getString(R.string.text_change_delivery_date_time));
                                                }
                                                else {
                                                    // An empty or unmatched order_type makes valueOf
                                                    // throw, so the rest of this reset is skipped. A
                                                    // matched type with no case leaves the label
                                                    // unchanged.
                                                    DeliveryType deliveryType = DeliveryType.valueOf(PrefsUtil.getString(CartActivity.this, "order_type", ""));
                                                    switch (deliveryType) {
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
                                                // Rotation 0 with a green ASAP check means collapsed
                                                // and ASAP chosen; the advance branch below uses 180
                                                // and the opposite checks.
                                                ivAdvanceHeader.setRotation(0);
                                                isAdvanceOrder = false;
                                                isAdvanceExpanded =false;
                                                selectedTime = "";
                                                llDateTime.setVisibility(View.GONE);
                                                ivAsap.setImageResource(R.drawable.react_assets_images_check_circle_green);
                                                ivAdvanceTime.setImageResource(R.drawable.react_assets_images_check_circle_gray);
                                                tvDate.setText(advanceOrderTimes.get(0).day);
                                                // The first day is marked selected on the freshly
                                                // refilled list.
                                                advanceOrderTimes.get(0).isSelected = true;
                                                // Slot start and end times are in seconds. The slot
                                                // list is replaced only when getTimeSlots returns a
                                                // list; otherwise the old slots stay.
                                                if (DateUtil.getTimeSlots(advanceOrderTimes.get(0).startTime * 1000L, advanceOrderTimes.get(0).endTime * 1000L) != null) {
                                                    timeSlots.clear();
                                                    timeSlots.addAll(DateUtil.getTimeSlots(advanceOrderTimes.get(0).startTime * 1000L, advanceOrderTimes.get(0).endTime * 1000L));
                                                }
                                            }
                                            else {

                                                // Restores the saved advance order as a date and a
                                                // time string from the same timestamp.
                                                selectedDate = DateUtil.formatDate(Long.parseLong(cartItem.orderDateTimeInSec) * 1000);
                                                selectedTime = DateUtil.formatTime(Long.parseLong(cartItem.orderDateTimeInSec) * 1000);
                                                if (!StringUtils.isNullOrEmpty(selectedDate)) {

                                                    isAdvanceOrder = true;
                                                    tvDate.setText(advanceOrderTimes.get(findAdvanceDayIndex()).day);
                                                    advanceOrderTimes.get(findAdvanceDayIndex()).isSelected = true;
                                                    // tvTime, the flag and the header state are only
                                                    // updated when slots can be built for the saved day.
                                                    if (DateUtil.getTimeSlots(advanceOrderTimes.get(findAdvanceDayIndex()).startTime * 1000L, advanceOrderTimes.get(findAdvanceDayIndex()).endTime * 1000L) != null) {
                                                        timeSlots.clear();
                                                        timeSlots.addAll(DateUtil.getTimeSlots(advanceOrderTimes.get(findAdvanceDayIndex()).startTime * 1000L, advanceOrderTimes.get(findAdvanceDayIndex()).endTime * 1000L));
                                                        if (!StringUtils.isNullOrEmpty(selectedTime)) {

                                                            tvTime.setText(timeSlots.get(findAdvanceTimeIndex()).day);
                                                            timeSlots.get(findAdvanceTimeIndex()).isSelected = true;
                                                        }
                                                        else {
                                                            // Without a saved time, the first slot is shown but
                                                            // not marked selected.
                                                            tvTime.setText(timeSlots.get(0).day);
                                                        }
                                                        ivAdvanceHeader.setRotation(180);
                                                        ivAsap.setImageResource(R.drawable.react_assets_images_check_circle_gray);
                                                        ivAdvanceTime.setImageResource(R.drawable.react_assets_images_check_circle_green);
                                                        // Only a day after the first can restrict payment.
                                                        // The note shows when the config disallows all
                                                        // payments for advance orders. A null baseConfig is
                                                        // treated like "all payments allowed".
                                                        if (findAdvanceDayIndex() > 0) {
                                                            if (baseConfig != null && !baseConfig.showAllPaymentAdvanceOrder) {
                                                                tvOnlyCash.setVisibility(View.VISIBLE);
                                                                isAdvanceExpanded = true;
                                                            }
                                                            else {
                                                                isAdvanceExpanded = false;
                                                                tvOnlyCash.setVisibility(View.GONE);
                                                            }
                                                        }
                                                        else {
                                                            isAdvanceExpanded = false;
                                                            tvOnlyCash.setVisibility(View.GONE);
                                                        }

                                                        // Built from the texts just set, as "<day label>
                                                        // <time>".
                                                        tvSelectedDateTime.setText(Util.formatDayLabel(CartActivity.this, tvDate.getText().toString()) + " " + tvTime.getText().toString());
                                                    }

                                                }
                                                else {
                                                    // This fallback picks the label from the delivery
                                                    // and dine-in flags, not from order_type, and keeps
                                                    // selectedTime as it is.
                                                    if (PrefsUtil.getBoolean(CartActivity.this, "pref_is_delivery", false)) {
                                                        tvSelectedDateTime.setText(getString(R.string.text_change_delivery_date_time));
                                                    }
                                                    else if (PrefsUtil.getBoolean(CartActivity.this, "pref_is_dinein", false)) {
                                                        tvSelectedDateTime.setText(getString(R.string.text_change_dinein_date_time));
                                                    }
                                                    else {
                                                        tvSelectedDateTime.setText(getString(R.string.text_change_takeaway_date_time));
                                                    }
                                                    ivAdvanceHeader.setRotation(0);
                                                    isAdvanceOrder = false;
                                                    isAdvanceExpanded = false;
                                                    llDateTime.setVisibility(View.GONE);
                                                    ivAsap.setImageResource(R.drawable.react_assets_images_check_circle_green);
                                                    ivAdvanceTime.setImageResource(R.drawable.react_assets_images_check_circle_gray);
                                                    tvDate.setText(advanceOrderTimes.get(0).day);
                                                    advanceOrderTimes.get(0).isSelected = true;
                                                    if (DateUtil.getTimeSlots(advanceOrderTimes.get(0).startTime * 1000L, advanceOrderTimes.get(0).endTime * 1000L) != null) {
                                                        timeSlots.clear();
                                                        timeSlots.addAll(DateUtil.getTimeSlots(advanceOrderTimes.get(0).startTime * 1000L, advanceOrderTimes.get(0).endTime * 1000L));
                                                    }
                                                }
                                            }

                                            // With a single day there is nothing to choose, so the
                                            // date row is disabled and dimmed.
                                            if(advanceOrderTimes.size() == 1){
                                                rlDate.setEnabled(false);
                                                rlDate.setAlpha(0.5f);
                                            }
                                            else{
                                                rlDate.setEnabled(true);
                                                rlDate.setAlpha(1f);
                                            }

                                            // The advance-time card shows only outside edit mode
                                            // and when the cart has at least one valid item.
                                            if(!editMode && cartItem.validItems.size() > 0) {
                                                cvAdvanceTime.setVisibility(View.VISIBLE);
                                            }
                                            else{
                                                cvAdvanceTime.setVisibility(View.GONE);
                                            }
                                        }
                                        else {
                                            cvAdvanceTime.setVisibility(View.GONE);
                                            refreshCart = false;
                                        }
                                    }
                                    catch (Exception e) {
                                        DominosLog.log(LOG_TAG, e.getMessage());
                                    }
                                }
                                else {
                                    refreshCart = false;
                                }
                            }
                            else {
                                refreshCart = false;
                            }
                        }
                        catch (Exception e) {
                            DominosLog.log(LOG_TAG, e.getMessage());
                        }
                    }
                });
            }
        }
        catch (Exception e) {

            // Only exceptions raised before or while starting the request reach here. Errors
            // inside the callback are caught and logged there.
            DominosLog.log(CartActivity.LOG_TAG, e.getMessage());
            refreshCart = false;
        }
    }

    /**
     * A plain string compare against "0": "50" counts as a selected tip, and so would "0.0".
     */
    public boolean hasSelectedTip() {
        return !PrefsUtil.getString(this, "selected_tip_amount", "0").equals("0");
    }

    /**
     * Logs the change, applies the option and continues the order. Without an option or a
     * paymentId, it continues first and then restores the saved option from preferences.
     */
    public void applyPaymentOption(PaymentOptions paymentOption, Promo promo, boolean dropTip, boolean isInitialLoad) {
        if (paymentOption != null && paymentOption.paymentId != null) {
            try {
                // With an earlier option the label reads "old/new", or "old_Default/new" when the
                // earlier one was the default. Otherwise it is just the new id.
                if (this.paymentOptions != null && this.paymentOptions.paymentId != null) {
                    if (isDefaultPayment) {
                        AnalyticsUtil.trackEvent(this, "CartPagePaymentMode", "Cart Page Payment Mode", "Payment mode change successful", this.paymentOptions.paymentId + "_Default/" + paymentOption.paymentId, "Cart Screen", MyApplication.getInstance().previousScreen);
                        JFlEvents.getInstance().newEvent()
                                .setCategory("Cart Page Payment Mode")
                                .setAction("Payment mode change successful")
                                .setLabel(this.paymentOptions.paymentId + "_Default/" + paymentOption.paymentId)
                                .setScreenName("Cart Screen")
                                .sendEvent("CartPagePaymentMode");
                    }
                    else {
                        AnalyticsUtil.trackEvent(this, "CartPagePaymentMode", "Cart Page Payment Mode", "Payment mode change successful", this.paymentOptions.paymentId + "/" + paymentOption.paymentId, "Cart Screen", MyApplication.getInstance().previousScreen);
                        JFlEvents.getInstance().newEvent()
                                .setCategory("Cart Page Payment Mode")
                                .setAction("Payment mode change successful")
                                .setLabel(this.paymentOptions.paymentId + "/" + paymentOption.paymentId)
                                .setScreenName("Cart Screen")
                                .sendEvent("CartPagePaymentMode");
                    }
                }
                else {
                    AnalyticsUtil.trackEvent(this, "CartPagePaymentMode", "Cart Page Payment Mode", "Payment mode change successful", paymentOption.paymentId, "Cart Screen", MyApplication.getInstance().previousScreen);
                    JFlEvents.getInstance().newEvent()
                            .setCategory("Cart Page Payment Mode")
                            .setAction("Payment mode change successful")
                            .setLabel(paymentOption.paymentId)
                            .setScreenName("Cart Screen")
                            .sendEvent("CartPagePaymentMode");
                }
            }
            catch (Exception e) {
                DominosLog.log(LOG_TAG, e.getMessage());
            }
            if (promo != null) {
                // Prefixes the promo partner onto the passed object's label, so partner "X" and
                // label "Card" give "X Card". Applying the same object again would prefix it
                // twice.
                paymentOption.label = promo.paymentPartnerName + " " + paymentOption.label;
                setPaymentOption(paymentOption, false);
            }
            else {
                setPaymentOption(paymentOption, false);
            }
            // Returning here keeps the saved-option fallback below from overriding the chosen
            // option.
            continueWithOrder(dropTip, isInitialLoad);
            return;
        }
        // No usable option given: fall back to the saved payment option
        continueWithOrder(dropTip, isInitialLoad);
        setPaymentOption(Util.getGson().fromJson(PrefsUtil.getString(this, "pref_selected_payment_option", ""), PaymentOptions.class), false);
    }

}
