package com.Bralenor.activity.cart;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.Bralenor.Constants;
import com.Bralenor.Controllers.StoreController;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.activity.fragment.PaymentOptionBottomSheet;
import com.Bralenor.adapters.CartItemListAdapter;
import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.Bralenor.database.CartORM;
import com.Bralenor.interfaces.AddressActionListener;
import com.Bralenor.interfaces.CartActionListener;
import com.Bralenor.interfaces.CartItemListener;
import com.Bralenor.models.AdobeUpsellModel;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.BaseStoreResponse;
import com.Bralenor.models.DeliveryType;
import com.Bralenor.models.GenericOffersMoodel;
import com.Bralenor.models.cart.AdvanceOrderTime;
import com.Bralenor.models.cart.ServerCartItem;
import com.Bralenor.models.cart.TipAmountOptions;
import com.Bralenor.models.payment.BaseLastPaymentOption;
import com.Bralenor.models.payment.PaymentOptions;
import com.Bralenor.utils.DateUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.MoengageUtils;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.viewModel.PaymentViewModel;
import com.dominos.bd.R;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartActivity extends BaseActivity implements CartActionListener, CartItemListener, CompoundButton.OnCheckedChangeListener, AddressActionListener, Animator.AnimatorListener {

    static final String LOG_TAG;
    ServerCartItem cartItem;
    String selectedDate, selectedTime;
    String advanceOrderLabel;
    private BaseConfigResponse baseConfig;
    ArrayList<String> pendingOfferCodes;
    String addressId;
    ArrayList<String> removedItemIds;
    private CartItemListAdapter cartItemAdapter;
    private ArrayList<ServerCartItem.Product> products;
    private boolean refreshCart;
    private ArrayList<AdvanceOrderTime.Data> advanceOrderTimes;
    private ArrayList<AdvanceOrderTime.Data> timeSlots;
    private ArrayList<AdobeUpsellModel.AdobeProduct> adobeProducts;
    public ArrayList<String> selectedIds = new ArrayList<>();
    public String tipAmount = "0";
    List<TipAmountOptions> tipAmountOptions = null;
    private boolean editMode = false;
    private boolean hasPrice = true;
    private boolean isAdvanceOrder = false;
    private boolean asapEnabled = true;
    private boolean isAdvanceExpanded = false;
    private String couponCode3 = "";
    String deliveryInstructionText = null;

    /**
     * Loads the store's advance order time slots and restores the cart's scheduled time, if any.
     */
    public void loadAdvanceTimeSlots2() {
        // Without a network nothing is requested and refreshCart keeps its current value.
        try {
            if (Util.isNetworkAvailable(CartActivity.this)) {
                Map<String, String> _pairs = new HashMap<String, String>();
                _pairs.put("api_key", Constants.API_KEY);
                String _url;
                // The advance-order store id, when present, takes precedence over the regular
                // store id. Either id replaces the "xxx" placeholder in the details URL.
                if (!StringUtils.isEmpty(PrefsUtil.getString(CartActivity.this, "pref_advance_store_id", "")))
                    _url = Constants.STORE_DETAILS_URL.replace("xxx", PrefsUtil.getString(CartActivity.this, "pref_advance_store_id", ""));
                else
                    _url = Constants.STORE_DETAILS_URL.replace("xxx", PrefsUtil.getString(CartActivity.this, "pref_store_id", ""));
                mStoreController.fetchStoreDetails(_url, null, _pairs, new StoreController.StoreCallback() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onSuccess(Object result) {
                        try {
                            BaseStoreResponse advanceTimeModel = (BaseStoreResponse) result;
                            if (advanceTimeModel.timeSlots != null) {
                                if (advanceTimeModel.timeSlots.data != null && advanceTimeModel.timeSlots.data.size() > 0) {
                                    // The server's refresh flag and offline-store setting are
                                    // taken only when the response carries time slots.
                                    refreshCart = advanceTimeModel.refreshCart;
                                    PrefsUtil.putBoolean(CartActivity.this, "pref_offline_store_handling",
                                            advanceTimeModel.data.handleStoreOffline);

                                    // Slots are replaced rather than appended on each load.
                                    advanceOrderTimes.clear();
                                    advanceOrderTimes.addAll(advanceTimeModel.timeSlots.data);
                                    if (advanceOrderTimes.size() > 0) {
                                        if (!StringUtils.isEmpty(cartItem.orderDateTimeInSec)
                                                && !DateUtil.isPastTime(Long.parseLong(cartItem.orderDateTimeInSec) * 1000L)) {
                                            selectedDate = DateUtil.formatDate(Long.parseLong(cartItem.orderDateTimeInSec) * 1000L);
                                            selectedTime = DateUtil.formatTime(Long.parseLong(cartItem.orderDateTimeInSec) * 1000L);
                                            if (!StringUtils.isEmpty(selectedDate)) {
                                                isAdvanceOrder = true;
                                                // The day index is looked up again at each use. The
                                                // selected day, its label and its slot range all
                                                // depend on advanceOrderTimes staying unchanged
                                                // between these calls.
                                                tvDate.setText(advanceOrderTimes.get(findAdvanceDayIndex()).day);
                                                advanceOrderTimes.get(findAdvanceDayIndex()).isSelected = true;
                                                List<AdvanceOrderTime.Data> _temp = DateUtil.getTimeSlots(advanceOrderTimes.get(findAdvanceDayIndex()).startTime * 1000L, advanceOrderTimes.get(findAdvanceDayIndex()).endTime * 1000L);
                                                if (_temp != null) {
                                                    timeSlots.clear();
                                                    timeSlots.addAll(_temp);
                                                    if (!StringUtils.isEmpty(selectedTime)) {
                                                        // timeSlots has just been refilled for the selected
                                                        // day, so the time index is looked up in the new
                                                        // list.
                                                        tvTime.setText(timeSlots.get(findAdvanceTimeIndex()).day);
                                                        timeSlots.get(findAdvanceTimeIndex()).isSelected = true;
                                                    } else tvTime.setText(timeSlots.get(0).day);
                                                    ivAdvanceHeader.setRotation(180);
                                                    ivAsap.setImageResource(R.drawable.react_assets_images_check_circle_gray);
                                                    ivAdvanceTime.setImageResource(R.drawable.react_assets_images_check_circle_green);

                                                    // Index 0 is the first offered day. Only a later day
                                                    // can show the cash-only notice, and only when a
                                                    // loaded config disallows full payment choice for
                                                    // advance orders.
                                                    if (findAdvanceDayIndex() > 0) {
                                                        if (baseConfig != null && !baseConfig.showAllPaymentAdvanceOrder) {
                                                            tvOnlyCash.setVisibility(View.VISIBLE);
                                                            isAdvanceExpanded = true;
                                                        } else {
                                                            isAdvanceExpanded = false;
                                                            tvOnlyCash.setVisibility(View.GONE);
                                                        }
                                                    } else {
                                                        isAdvanceExpanded = false;
                                                        tvOnlyCash.setVisibility(View.GONE);
                                                    }
                                                    // The summary reads the formatted day label, a
                                                    // space, and then the time label.
                                                    tvSelectedDateTime.setText(Util.formatDayLabel(CartActivity.this, tvDate.getText().toString()) + " " + tvTime.getText().toString());
                                                }
                                            } else {
                                                // Delivery is checked first, then dine-in. Anything
                                                // else is treated as takeaway.
                                                if (PrefsUtil.getBoolean(CartActivity.this, "pref_is_delivery", false)) {
                                                    tvSelectedDateTime.setText(getString(R.string.text_change_delivery_date_time));
                                                } else if (PrefsUtil.getBoolean(CartActivity.this, "pref_is_dinein", false)) {
                                                    tvSelectedDateTime.setText(getString(R.string.text_change_dinein_date_time));
                                                } else {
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

                                                List<AdvanceOrderTime.Data> _temp2 = DateUtil.getTimeSlots(advanceOrderTimes.get(0).startTime * 1000L,
                                                        advanceOrderTimes.get(0).endTime * 1000L);
                                                if (_temp2 != null) {
                                                    timeSlots.clear();
                                                    timeSlots.addAll(_temp2);
                                                }
                                            }
                                        } else {
                                            if (PrefsUtil.getBoolean(CartActivity.this, "pref_is_delivery", false)) {
                                                tvSelectedDateTime.setText(getString(R.string.text_change_delivery_date_time));
                                            } else {
                                                // valueOf throws IllegalArgumentException for an
                                                // empty or unknown "order_type". The outer catch
                                                // then logs it and the ASAP reset below is skipped.
                                                switch (DeliveryType.valueOf(PrefsUtil.getString(CartActivity.this, "order_type", ""))) {
                                                    case DINEIN:
                                                        tvSelectedDateTime.setText(getString(R.string.text_change_dinein_date_time));
                                                        break;
                                                    case CURBSIDE:
                                                        tvSelectedDateTime.setText(getString(R.string.text_change_curbside_date_time));
                                                        break;
                                                    case P:
                                                        tvSelectedDateTime.setText(getString(R.string.text_change_takeaway_date_time));
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                            ivAdvanceHeader.setRotation(0);
                                            isAdvanceOrder = false;
                                            isAdvanceExpanded = false;
                                            // Only this branch clears selectedTime. The branch
                                            // above keeps it for the next restore.
                                            selectedTime = "";
                                            llDateTime.setVisibility(View.GONE);
                                            ivAsap.setImageResource(R.drawable.react_assets_images_check_circle_green);
                                            ivAdvanceTime.setImageResource(R.drawable.react_assets_images_check_circle_gray);
                                            tvDate.setText(advanceOrderTimes.get(0).day);
                                            advanceOrderTimes.get(0).isSelected = true;

                                            List<AdvanceOrderTime.Data> _temp3 = DateUtil.getTimeSlots(advanceOrderTimes.get(0).startTime * 1000L,
                                                    advanceOrderTimes.get(0).endTime * 1000L);
                                            if (_temp3 != null) {
                                                timeSlots.clear();
                                                timeSlots.addAll(_temp3);
                                            }
                                        }
                                        // With one offered day there is nothing to pick, so the
                                        // date row is disabled and drawn at half opacity.
                                        if (advanceOrderTimes.size() == 1) {
                                            rlDate.setEnabled(false);
                                            rlDate.setAlpha(0.5f);
                                        } else {
                                            rlDate.setEnabled(true);
                                            rlDate.setAlpha(1.0f);
                                        }
                                        // The advance-time card needs at least one item, from the
                                        // server cart or the local product list, and is hidden in
                                        // edit mode.
                                        if (!editMode && ((cartItem.validItems != null && cartItem.validItems.size() > 0) || (products != null && products.size() > 0))) {
                                            cvAdvanceTime.setVisibility(View.VISIBLE);
                                        } else {
                                            cvAdvanceTime.setVisibility(View.GONE);
                                        }
                                    } else {
                                        cvAdvanceTime.setVisibility(View.GONE);
                                        refreshCart = false;
                                    }
                                    // This return is what keeps refreshCart at the server's value.
                                    // Falling out of this block reaches the reset to false below.
                                    return; // Always return here to ensure the success path doesn't fall through to failure
                                }
                            }
                            // Reached when the response has no time slots or an empty slot list.
                            // Refreshing the cart is then turned off.
                            refreshCart = false;
                        } catch (Exception e) {
                            // An exception here is only logged, and refreshCart keeps whatever it
                            // was last set to, possibly the value from the response.
                            DominosLog.log(LOG_TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(BaseResponseModel apiErrorModel, String message, String error) {
                        // Any failed store request turns refreshing off.
                        refreshCart = false;
                    }
                });
            }
        } catch (Exception e) {
            DominosLog.log(LOG_TAG, e.getMessage());
            refreshCart = false;
        }
    }

    /**
     * Returns the index of the last tip option marked as temporary, or 0 if none is.
     */
    public int findTempIndex() {
        // Returns the last option marked temporary. 0 means either none is marked or the first one
        // is. tipAmountOptions must be set before this is called.
        int _temp = 0;
        for (int i = 0; i < tipAmountOptions.size(); i++) {
            if (tipAmountOptions.get(i).isTemp)
                _temp = i;
        }
        return _temp;
    }

    public void updateCart(final boolean showProgress, final boolean isRefreshCart) {
        // Nothing is rendered while there is no cart.
        if (cartItem != null) {
            // Only an error-free response with one of these three statuses is rendered as a cart.
            // status must be non-null when errors is null.
            if (cartItem.errors == null && (cartItem.status.equals("SUCCESS") || cartItem.status.equals("PARTIAL") || cartItem.status.equals("FAILED"))) {
                // The pending-change flag is cleared once a usable response arrives.
                PrefsUtil.putBoolean(CartActivity.this, "pref_cart_change", false);
                if (!isRefreshCart) {
                    // Unless this is a cart refresh, the payment selector is disabled, dimmed to
                    // 36% and shown with a progress bar before payment options are observed.
                    paymentModeProgressBar.setVisibility(View.VISIBLE);
                    tvNewSelectPaymentMode.setEnabled(false);
                    tvNewSelectPaymentMode.setAlpha(0.36f);

                    // Payment options tied to the explicit promo are applied only when the promo
                    // lists at least one.
                    if (cartItem.explicitPromo != null && cartItem.explicitPromo.paymentOptions != null && cartItem.explicitPromo.paymentOptions.size() > 0) {
                        applyExplicitPromoPayment(cartItem);
                    }

                    observePaymentOptions();
                    refreshPaymentViews();
                }
                // For train delivery, any promo code on the explicit promo is stored and the cart
                // is reloaded, whether or not the promo has errors. The return skips all rendering
                // below, including the contact-less card.
                if (PrefsUtil.getBoolean(CartActivity.this, "isDeliverOnTrain", false)) {
                    if (cartItem.explicitPromo != null) {
                        if (cartItem.explicitPromo.errors != null) {
                            if (!StringUtils.isEmpty(cartItem.explicitPromo.promoCode)) {
                                PrefsUtil.putString(CartActivity.this, "pref_selected_deal_id", cartItem.explicitPromo.promoCode);
                                reloadCartItems(2, null, true, false);
                                return;
                            }
                        } else {
                            if (!StringUtils.isEmpty(cartItem.explicitPromo.promoCode)) {
                                PrefsUtil.putString(CartActivity.this, "pref_selected_deal_id", cartItem.explicitPromo.promoCode);
                                reloadCartItems(2, null, true, false);
                                return;
                            }
                        }
                    }
                }
                // Both item lists empty means the cart is gone. The local copy is cleared and the
                // empty state is shown.
                if ((cartItem.validItems == null || cartItem.validItems.size() <= 0)
                        && (cartItem.invalidItems == null || cartItem.invalidItems.size() <= 0)) {
                    CartORM.clearCart(CartActivity.this);
                    nsvCart.setVisibility(View.GONE);
                    tvEdit.setVisibility(View.GONE);
                    rlNoData.setVisibility(View.VISIBLE);
                    rlBottomView.setVisibility(View.GONE);
                    stickyTopOfferBar.setVisibility(View.GONE);
                    ivBack.setImageResource(R.drawable.back_white);
                    editMode = false;
                    tvTitle.setText("Empty Cart");
                    mPriceAtToolBar.setVisibility(View.GONE);
                } else {
                    if (cartItem.validItems != null)
                        refreshValidItems();
                    // The stored order amount is the cart's strike price, kept as text.
                    PrefsUtil.putString(CartActivity.this, "pref_final_order_amount", "" + cartItem.strikePrice);
                    PrefsUtil.putBoolean(CartActivity.this, "is_menu_strip_needed", false);
                    couponCode3 = "" + cartItem.displayNetPrice;

                    // Clearing before saving leaves the stored cart holding only this response.
                    CartORM.clearCart(CartActivity.this);
                    CartORM.saveCart(CartActivity.this, cartItem);
                    nsvCart.setVisibility(View.VISIBLE);
                    rlNoData.setVisibility(View.GONE);
                    rlBottomView.setVisibility(View.VISIBLE);
                    showAddressPayment();

                    if (editMode)
                        rlBottomView.setVisibility(View.GONE);
                    // Each view-model call has its own try so that a failure in one does not stop
                    // the list from being built.
                    try {
                        cartViewModel.setCartItem(cartItem);
                    } catch (Exception e) {
                        DominosLog.log(LOG_TAG, e.getMessage());
                    }

                    try {
                        cartViewModel.processCartItem(cartItem);
                    } catch (Exception e) {
                        DominosLog.log(LOG_TAG, e.getMessage());
                    }

                    // products is emptied before refilling, or items from the previous response
                    // would be listed twice.
                    products.clear();
                    populateCartLists(cartItem);

                    // Valid items are grouped first and enabled. Invalid items follow, disabled.
                    if (cartItem.validItems != null && cartItem.validItems.size() > 0) {
                        groupAndEnableProducts(cartItem.validItems, true);
                    }
                    if (cartItem.invalidItems != null && cartItem.invalidItems.size() > 0) {
                        groupAndEnableProducts(cartItem.invalidItems, false);
                    }
                    int count = MyApplication.getInstance().cartItemCount;
                    // The plural title is used only for counts above 1, so 0 and 1 both use the
                    // singular string.
                    if (count > 1) {
                        tvTitle.setTextWithArgs(getString(R.string.cart_multiple_count), new String[]{count + ""});
                    } else {
                        tvTitle.setTextWithArgs(getString(R.string.cart_single_count), new String[]{count + ""});
                    }
                    cartItemAdapter.setEditMode(editMode, deliveryInstructionText);
                    updateOfferUi();

                    if (advanceOrderTimes.size() > 0) {
                        if (!editMode) {
                            cvAdvanceTime.setVisibility(View.VISIBLE);
                        } else {
                            cvAdvanceTime.setVisibility(View.GONE);
                        }
                    } else {
                        cvAdvanceTime.setVisibility(View.GONE);
                    }
                    refreshAdobeProducts();
                    showDeliveryInfo(cartItem.information);
                    updateCartPrices();

                    // Gson writes an empty list as "[]", so the product list is stored even when
                    // it has no entries.
                    final String _temp = new Gson().toJson(products);
                    if (!StringUtils.isEmpty(_temp))
                        PrefsUtil.putString(CartActivity.this, "pref_cart_items", _temp);
                    if (!StringUtils.isEmpty(cartItem.discount))
                        PrefsUtil.putString(CartActivity.this, "pref_cart_discount", cartItem.discount);
                    // The e-voucher check runs only when every item succeeded and the call came
                    // from a cart refresh.
                    if (cartItem.status.equals("SUCCESS") && isRefreshCart) {
                        checkEvoucherAndProceed();
                    }
                    loadCartFromServer();
                    try {
                        String paymentOptionId = "";
                        String promoCode = "";
                        String discount = "";
                        String strikePrice = "";

                        if (paymentOptions != null && !StringUtils.isEmpty(paymentOptions.paymentId)) {
                            paymentOptionId = paymentOptions.paymentId;
                        }
                        if (cartItem.explicitPromo != null && !StringUtils.isEmpty(cartItem.explicitPromo.promoCode)) {
                            // The promo code is reported only while the offer card is visible and
                            // shows the "offer applied" text.
                            if (cvOfferDetails.getVisibility() == View.VISIBLE) {
                                if (tvNewOfferApplied.getText().toString().equalsIgnoreCase(getString(R.string.text_offer_applied_two))) {
                                    promoCode = cartItem.explicitPromo.promoCode;
                                }
                            }
                        }
                        discount = cartItem.discount;
                        strikePrice = cartItem.strikePrice;
                        String lastPaymentMethod="";
                        if(lastPaymentOption!=null ){
                            if (lastPaymentOption.paymentOption != null && !StringUtils.isEmpty(lastPaymentOption.paymentOption.paymentId)) {
                                lastPaymentMethod = lastPaymentOption.paymentOption.paymentId;
                            }
                        }
                        MoengageUtils.trackCartViewed(paymentOptionId, promoCode, discount, strikePrice, lastPaymentMethod,products,CartActivity.this);

                    } catch (Exception ex) {
                        DominosLog.log(LOG_TAG, ex.getMessage());
                    }
                }
            } else {
                nsvCart.setVisibility(View.GONE);
                tvEdit.setVisibility(View.GONE);
                rlNoData.setVisibility(View.VISIBLE);
                rlBottomView.setVisibility(View.GONE);
                ivBack.setImageResource(R.drawable.back_white);
                editMode = false;
                // Only the first error is shown, and nothing is shown for an empty error list.
                if (cartItem.errors.size() > 0) {
                    Util.showErrorDialog(CartActivity.this, cartItem.errors.get(0).displayMsg, cartItem.errors.get(0).header);
                }
            }
            // These run for every branch except the train-delivery early return.
            setupContactLessCard();
            trackZeroContactImpression();
        }
    }

    public interface Callback {
        void onIndexSelected(int position);
    }

    @BindView ImageView ivBack, ivAsap, ivAdvanceTime, ivAdvanceHeader;
    @BindView RelativeLayout rlDate, rlNoData, rlBottomView;
    @BindView CustomTextView tvTitle, mPriceAtToolBar, tvNewSelectPaymentMode;
    @BindView TextView tvSelectedDateTime, tvDate, tvTime, tvEdit, tvOnlyCash, tvNewOfferApplied;
    @BindView LinearLayout llDateTime;
    @BindView NestedScrollView nsvCart;
    @BindView CardView cvAdvanceTime, cvOfferDetails;
    @BindView RelativeLayout stickyTopOfferBar;
    @BindView ProgressBar paymentModeProgressBar;

    private PaymentViewModel cartViewModel;
    private GenericOffersMoodel.MileStoneOfferDetail mileStoneOfferDetail;
    private PaymentOptionBottomSheet paymentOptionSheet;
    private PaymentOptions paymentOptions;
    private BaseLastPaymentOption lastPaymentOption;

}
