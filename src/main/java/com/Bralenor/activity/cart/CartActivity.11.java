package com.Bralenor.activity.cart;

import android.animation.Animator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.Bralenor.Controllers.AddressController;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.adapters.CartItemListAdapter;
import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.Bralenor.interfaces.AddressActionListener;
import com.Bralenor.interfaces.CartActionListener;
import com.Bralenor.interfaces.CartItemListener;
import com.Bralenor.models.AdobeUpsellModel;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.models.ContactLessDeliveryResponse;
import com.Bralenor.models.MyAddress;
import com.Bralenor.models.UserDetail;
import com.Bralenor.models.cart.AdvanceOrderTime;
import com.Bralenor.models.cart.ServerCartItem;
import com.Bralenor.models.cart.TipGradiant;
import com.Bralenor.models.payment.PaymentOptions;
import com.Bralenor.utils.DialogUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.viewModel.PaymentViewModel;
import com.dominos.bd.R;
import java.util.ArrayList;

public class CartActivity extends BaseActivity implements CartActionListener, CartItemListener, CompoundButton.OnCheckedChangeListener, AddressActionListener, Animator.AnimatorListener {

    static final String TAG = CartActivity.class.getSimpleName();
    private PaymentOptions paymentOptions;
    ArrayList<String> pendingOfferCodes;
    ServerCartItem cartItem;
    ArrayList<String> removedItemIds;
    private CartItemListAdapter cartItemAdapter;
    private MyAddress address;
    private ArrayList<AdvanceOrderTime.Data> advanceOrderTimes;
    @BindView
    View animPointer;
    @BindView
    CardView cvAdvanceTime;
    @BindView
    View cvAmount;
    @BindView
    CardView cvApplyOffer;
    @BindView
    CardView cvCheesyyRewards;
    @BindView
    CardView cvLoyaltyError;
    @BindView
    CardView cvOfferDetails;
    @BindView
    CardView cvOfferStatus;
    @BindView
    View imgPointer;
    @BindView
    ImageView ivBack;
    private boolean pendingUpdate;
    private PaymentViewModel cartViewModel;
    @BindView
    ConstraintLayout mAdvanceRootView;
    @BindView
    RelativeLayout mUpsellExploreTitleLayout;
    private ArrayList<AdobeUpsellModel.AdobeProduct> adobeProducts;
    @BindView
    RelativeLayout rlApplyOffer;
    @BindView
    RelativeLayout rlBottomView;
    @BindView
    RelativeLayout rlNoData;
    @BindView
    RecyclerView rvUpsellItems;
    @BindView
    CustomTextView tvApplyOfferEDVtext;
    @BindView
    TextView tvEDVnudge;
    @BindView
    TextView tvEdit;
    @BindView
    TextView tvUpsellItems;
    int maxItemCount = 10;
    public boolean edvCartApplied = false;
    private boolean editMode = false;
    private boolean hasPrice = true;
    String couponCode = null;
    String deliveryInstructionText = null;

    /**
     * Copies the saved user details onto the current address before anything else, so this.address
     * must be non-null here. The details stay attached even when the method returns early.
     */
    private void submitOrderFromPrefs() {
        UserDetail userDetail = new UserDetail();
        MyAddress myAddress;
        userDetail.email = PrefsUtil.getString(this, "pref_email", "");
        userDetail.firstName = PrefsUtil.getString(this, "pref_first_name", "");
        userDetail.lastName = PrefsUtil.getString(this, "pref_last_name", "");
        userDetail.mobile = PrefsUtil.getString(this, "pref_user_mobile", "");
        this.address.userDetail = userDetail;
        myAddress = this.address;
        String str = myAddress.address_id;
        // With no saved final order amount, nothing is submitted and no message is shown.
        if (StringUtils.isEmpty(PrefsUtil.getString(this, "pref_final_order_amount", "")))
            return;
        BaseConfigResponse baseConfigResponse = Util.getBaseConfig(this);
        // Validation happens only when the base config exists and has the batch API enabled.
        // Otherwise the call ends silently, with no alert.
        if (null != baseConfigResponse && baseConfigResponse.isBatchAPIEnable) {
            if (paymentOptions != null) {
                validateOrder(str, AddressController.getAddressJson(this, address), false, address.userDetail);
            } else {
                DialogUtil.showAlert(this, "Alert", getString(R.string.text_select_payment_option), "", "Ok", null, 0, 0);
            }
        }
    }

    // Countdown
    private Handler handler = new Handler();
    private Runnable countdownRunnable;

    /**
     * Decrements before the check, so from the initial 10 the finish runnable runs on the tenth
     * call. Every call, the last one included, also posts a tick update.
     */
    private void tickCountdown() {
        maxItemCount--;
        runOnUiThread(new CountdownTickRunnable(this));
        if (maxItemCount == 0)
            runOnUiThread(new CountdownFinishedRunnable(this));
        else
            handler.postDelayed(countdownRunnable, 1000L);
    }

    /**
     * The apply-offer card is dimmed and made unclickable only when an EDV cart is applied and the
     * cart carries EDV data. Every other case restores the normal coupon view.
     */
    private void updateEdvView() {
        if (edvCartApplied) {
            if (this.cartItem.edvCart != null) {
                if (StringUtils.isNotEmpty(this.cartItem.edvCart.midEdvDiscountMsg)) {
                    tvEDVnudge.setVisibility(View.VISIBLE);
                    tvEDVnudge.setText(HtmlCompat.fromHtml(Util.toHtmlText(this.cartItem.edvCart.midEdvDiscountMsg), 0));
                } else {
                    tvEDVnudge.setVisibility(View.GONE);
                }
                // Shown first, then hidden again below when there is no "coupons not applicable"
                // message.
                tvApplyOfferEDVtext.setVisibility(View.VISIBLE);
                animPointer.setVisibility(View.GONE);
                imgPointer.setVisibility(View.GONE);
                cvApplyOffer.setClickable(false);
                rlApplyOffer.setAlpha(0.4f);
                tvApplyOfferEDVtext.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dom_red));

                if (StringUtils.isNotEmpty(this.cartItem.edvCart.bottomCouponsNotApplicableMsg)) {
                    tvApplyOfferEDVtext.setText(HtmlCompat.fromHtml(Util.toHtmlText(this.cartItem.edvCart.bottomCouponsNotApplicableMsg), 0));
                } else
                    tvApplyOfferEDVtext.setVisibility(View.GONE);
            } else
                resetApplyCouponView();
        } else
            resetApplyCouponView();
    }

    /**
     * allStoreEnabled takes priority over the store list. Any exception, such as a null response
     * or store list, is logged and treated as not available.
     */
    private boolean isContactlessAvailable(ContactLessDeliveryResponse contactLessDeliveryResponse) {
        try {
            if (contactLessDeliveryResponse.allStoreEnabled)
                return true;
            // With no saved store id, the empty default is what gets looked up in the list.
            if (contactLessDeliveryResponse.stores.contains(PrefsUtil.getString(this, "pref_store_id", "")))
                return true;
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
        return false;
    }

    public interface Callback {
        void onIndexSelected(int pos);
    }

    /**
     * Sends no address id and no address JSON. Unlike the other submit paths, it does not check
     * the saved final order amount.
     */
    private void submitOrderWithPrefs() {
        if (paymentOptions != null) {
            UserDetail userDetail = new UserDetail();
            userDetail.firstName = PrefsUtil.getString(this, "pref_first_name", "");
            userDetail.lastName = PrefsUtil.getString(this, "pref_last_name", "");
            userDetail.email = PrefsUtil.getString(this, "pref_email", "");
            userDetail.mobile = PrefsUtil.getString(this, "pref_user_mobile", "");
            validateOrder(null, null, false, userDetail);
        } else {
            DialogUtil.showAlert(this, "Alert", getString(R.string.text_select_payment_option), "", "Ok", null, 0, 0);
        }
    }

    /**
     * Edit mode hides the offer, upsell, amount and bottom views. Leaving it rebuilds them from
     * the current cart state.
     */
    private void updateEditModeUi() {
        if (editMode) {
            ivBack.setImageResource(R.drawable.react_assets_images_close_big_white);
            tvEdit.setText(getResources().getString(R.string.text_done));
            tvEdit.setVisibility(View.VISIBLE);
            cvOfferStatus.setVisibility(View.GONE);
            cvLoyaltyError.setVisibility(View.GONE);
            mUpsellExploreTitleLayout.setVisibility(View.GONE);
            rvUpsellItems.setVisibility(View.GONE);
            cvApplyOffer.setVisibility(View.GONE);
            cvOfferDetails.setVisibility(View.GONE);
            cvAdvanceTime.setVisibility(View.GONE);
            cvCheesyyRewards.setVisibility(View.GONE);
            cvAmount.setVisibility(View.GONE);

            rlBottomView.setVisibility(View.GONE);
            mAdvanceRootView.setVisibility(View.GONE);
            rlNoData.setVisibility(View.GONE);
        } else {
            ivBack.setImageResource(R.drawable.back_white);
            tvEdit.setText(getResources().getString(R.string.text_edit));
            tvEdit.setVisibility(View.VISIBLE);
            updateOfferUi();
            mUpsellExploreTitleLayout.setVisibility(View.VISIBLE);
            tvUpsellItems.setVisibility(View.VISIBLE);
            rvUpsellItems.setVisibility(View.VISIBLE);

            // advanceOrderTimes must be non-null whenever edit mode is turned off.
            if (advanceOrderTimes.size() > 0) {
                cvAdvanceTime.setVisibility(View.VISIBLE);
            } else {
                cvAdvanceTime.setVisibility(View.GONE);
            }

            updateLoyaltyWidget();

            // Without a price, the bottom bar and amount card stay hidden, even if the cart has
            // calculations.
            if (hasPrice) {
                if (cartItem != null && cartItem.cartCalculations != null && cartItem.cartCalculations.size() > 0)
                    cvAmount.setVisibility(View.VISIBLE);
                else
                    cvAmount.setVisibility(View.GONE);

                rlBottomView.setVisibility(View.VISIBLE);
            } else {
                rlBottomView.setVisibility(View.GONE);
                cvAmount.setVisibility(View.GONE);
            }
        }
        // These steps run in both modes, so coupon, delivery-instruction, contactless and upsell
        // views are refreshed on every toggle.
        resetCouponState();
        setupDeliveryInstructions(false);
        setupContactLessCard();
        setupUpsellItems();
        if (cartItem != null) showDeliveryInfo(cartItem.information);
        if (cartItemAdapter != null)
            cartItemAdapter.setEditMode(editMode, deliveryInstructionText);
    }

    /**
     * Both colours go through Color.parseColor, which throws IllegalArgumentException on text it
     * cannot parse, such as an empty or null value. The gradient runs left to right with square
     * corners.
     */
    private Drawable createTipGradientDrawable(TipGradiant tipGradiant) {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor(tipGradiant.startColor), Color.parseColor(tipGradiant.endColor)});
        gradientDrawable.setCornerRadius(0);
        return gradientDrawable;
    }

    private void submitPickupOrder() {
        UserDetail userDetail = new UserDetail();
        MyAddress myAddress;
        userDetail.firstName = PrefsUtil.getString(this, "pref_first_name", "");
        userDetail.lastName = PrefsUtil.getString(this, "pref_last_name", "");
        userDetail.mobile = PrefsUtil.getString(this, "pref_user_mobile", "");
        userDetail.email = PrefsUtil.getString(this, "pref_email", "");
        // The pickup address carries only city and locality from the pickup prefs. It replaces
        // this.address before the amount check, so it stays in place even when nothing is
        // submitted.
        myAddress = new MyAddress();
        myAddress.city = PrefsUtil.getString(this, "pref_pickup_city", "");
        myAddress.city_region = PrefsUtil.getString(this, "pref_pickup_locality", "");
        myAddress.userDetail = userDetail;

        this.address = myAddress;
        if (StringUtils.isEmpty(PrefsUtil.getString(this, "pref_final_order_amount", "")))
            return;

        if (paymentOptions != null)
            validateOrder(null, AddressController.getAddressJson(this, address), false, address.userDetail);
        else
            DialogUtil.showAlert(this, "Alert", getString(R.string.text_select_payment_option), "", "Ok", null, 0, 0);
    }

}
