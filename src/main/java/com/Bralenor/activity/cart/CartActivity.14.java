package com.Bralenor.activity.cart;

import android.animation.Animator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.adapters.AdvanceOrderDateTimeAdapter;
import com.Bralenor.adapters.DeliveryInstructionsAdapter;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.Bralenor.interfaces.AddressActionListener;
import com.Bralenor.interfaces.CartActionListener;
import com.Bralenor.interfaces.CartItemListener;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.models.cart.AdvanceOrderTime;
import com.Bralenor.models.cart.ServerCartItem;
import com.Bralenor.models.payment.PaymentOptions;
import com.Bralenor.models.widgetStaticData.BannerWidgetDataResponse;
import com.Bralenor.utils.AnalyticsUtil;
import com.Bralenor.utils.DateUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.LocationUtil;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.UtilKt;
import com.Bralenor.viewModel.BannerWidgetViewModel;
import com.bumptech.glide.Glide;
import com.dominos.bd.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Cart screen. It picks and shows the payment option, builds advance-order time slots, and fills
 * the offer and banner widgets. Widget callbacks parse cartItem.price, so cartItem must be set
 * before banner data arrives.
 */
public class CartActivity extends BaseActivity implements CartActionListener, CartItemListener, CompoundButton.OnCheckedChangeListener,
        AddressActionListener, Animator.AnimatorListener {

    public ArrayList<String> deliveryInstructionOptions = new ArrayList<>();
    ServerCartItem cartItem;
    public boolean edvCartApplied = false;

    private PaymentOptions paymentOptions;
    private boolean isPaymentLocked;
    static final String TAG = CartActivity.class.getSimpleName();

    private Handler handler = new Handler();
    private Runnable countdownRunnable;

    private BannerWidgetViewModel bannerViewModel;

    private boolean isRefreshPending = false;

    private boolean deliveryInstructionsTracked = false;
    private BannerWidgetDataResponse bannerData;
    @BindView
    TextView applyCouponDescription;
    @BindView
    ImageView ivApplyOffer;
    @BindView
    ImageView ivNewPayment;
    @BindView
    ImageView ivNewPaymentWalletLink;
    @BindView
    CheckBox mDominosMoneyCheckBox;
    @BindView
    RelativeLayout rlApplyOffer;
    @BindView
    RelativeLayout rlNewPayment;
    @BindView
    RelativeLayout rlNewPickupView;
    @BindView
    TextView tvApplyOfferNew;
    @BindView
    CustomTextView tvApplyOfferSubtext;
    @BindView
    CustomTextView tvChangeNewPayment;
    @BindView
    CustomTextView tvNewPaymentOption;

    private boolean isFestivalShown = false;
    private ArrayList<AdvanceOrderTime.Data> advanceOrderTimes;
    private ArrayList<AdvanceOrderTime.Data> timeSlots;
    private HashMap<String, ArrayList<AdvanceOrderTime.Data>> slotsByDay;
    private boolean isDefaultPayment;
    private DeliveryInstructionsAdapter deliveryInstructionsAdapter;
    private AdvanceOrderDateTimeAdapter advanceOrderDateTimeAdapter;
    private LocationManager locationManager;
    /**
     * Set from the first bottom widget when banner data arrives, and null when there is none.
     */
    String bannerTitle = null;
    private BaseConfigResponse baseConfig;

    /**
     * Branch order matters. The first branch needs saved cards enabled, a card-type paymentId (CC,
     * DC, CARD) and a card with a cardId. The second needs a parentImageUrl. The third catches
     * every mode that is not plain CASH, NB or CASHCRD without an img_url. The last branch is
     * therefore only reached for those three modes, which is why its switch has no default.
     */
    private void showPaymentOption(PaymentOptions paymentOptions) {
        if (isFinishing())
            return;

        // With a zero grand total there is nothing to choose, so the change link is hidden.
        if (hasZeroGrandTotal()) {
            tvChangeNewPayment.setVisibility(View.GONE);
        } else {
            tvChangeNewPayment.setVisibility(View.VISIBLE);
        }
        // From here the parameter and the field refer to the same object. The analytics in
        // applyPaymentOption read this field afterwards.
        this.paymentOptions = paymentOptions;
        ivNewPaymentWalletLink.setVisibility(View.GONE);
        BaseConfigResponse saver = Util.getBaseConfigResponse(this);
        // A null base config skips card display, and saved cards fall through to the image-based
        // branches.
        if (saver != null && !saver.isSavedCardFeatureDisabled &&
                ("CC".equalsIgnoreCase(this.paymentOptions.paymentId)
                        || "DC".equalsIgnoreCase(this.paymentOptions.paymentId)
                        || "CARD".equalsIgnoreCase(this.paymentOptions.paymentId)) && this.paymentOptions.card != null && this.paymentOptions.card.cardId != null) {
            // Only the last 8 characters are masked. For example, a 16-digit number passes digits
            // 9 to 16. A non-empty number shorter than 8 makes substring throw.
            if (!StringUtils.isNullOrEmpty(this.paymentOptions.card.cardNumber)) {
                tvNewPaymentOption.setFormattedText(getString(R.string.text_via),
                        new String[]{Util.maskCardNumber(this.paymentOptions.card.cardNumber.substring(this.paymentOptions.card.cardNumber.length() - 8))});
            } else {
                tvNewPaymentOption.setFormattedText(getString(R.string.text_via),
                        new String[]{Util.formatLabel(this.paymentOptions.label)});
            }
            if (!StringUtils.isNullOrEmpty(paymentOptions.card.cardScheme)) {
                // The match against the scheme names returned by Util.getCardScheme is
                // case-sensitive. Anything unmatched gets the generic card icon.
                switch (Util.getCardScheme(paymentOptions.card.cardScheme)) {
                    case "Visa":
                        ivNewPayment.setImageResource(R.drawable.visa_small);
                        break;
                    case "MasterCard":
                        ivNewPayment.setImageResource(R.drawable.master_card_small);
                        break;
                    case "MAESTRO":
                        ivNewPayment.setImageResource(R.drawable.mestro_small);
                        break;
                    case "Rupay":
                        ivNewPayment.setImageResource(R.drawable.rupay_nexgen_ic);
                        break;
                    case "AmEx":
                        ivNewPayment.setImageResource(R.drawable.mx_small);
                        break;
                    case "DINERS":
                        ivNewPayment.setImageResource(R.drawable.diners_nexgen_ic);
                        break;
                    default:
                        ivNewPayment.setImageResource(R.drawable.credit_card_color);
                        break;
                }
            } else {
                ivNewPayment.setImageResource(R.drawable.credit_card_color);
            }
            updateCheckoutView();
        } else if (!isFinishing() && !StringUtils.isNullOrEmpty(this.paymentOptions.parentImageUrl)) {
            Glide.with(this).load(Util.getImageUrl(this.paymentOptions.parentImageUrl, this)).into(ivNewPayment);
            tvNewPaymentOption.setFormattedText(getString(R.string.text_via),
                    new String[]{Util.formatLabel(this.paymentOptions.label)});
            updateCheckoutView();
        } else if (!StringUtils.isNullOrEmpty(paymentOptions.img_url) || StringUtils.isNullOrEmpty(paymentOptions.paymentMode) || (!paymentOptions.paymentMode.equals("CASH") && !paymentOptions.paymentMode.equals("NB") && !paymentOptions.paymentMode.equals("CASHCRD"))) {
            if ("PAYTM_WALLET".equals(paymentOptions.paymentId) || "AMZPAY_WALLET".equals(paymentOptions.paymentId)) {
                updatePaymentWalletIcon();
            } else if ("UPI_WALLET".equals(this.paymentOptions.paymentId)) {
                ivNewPayment.setImageResource(R.drawable.upi_big);
            } else if ("PAYTM_UPI_WALLET".equals(this.paymentOptions.paymentId)) {
                ivNewPayment.setImageResource(R.drawable.paytm_upi_big);
            } else if ("GOOGLE_UPI_WALLET".equals(this.paymentOptions.paymentId)) {
                ivNewPayment.setImageResource(R.drawable.google_pay_big);
            } else {
                if (!isFinishing())
                    Glide.with(this).load(Util.getImageUrl(this.paymentOptions.img_url, this)).into(ivNewPayment);
            }

            // An empty label leaves the previous "via" text in place.
            if (!StringUtils.isNullOrEmpty(this.paymentOptions.label))
                tvNewPaymentOption.setFormattedText(getString(R.string.text_via),
                        new String[]{Util.formatLabel(this.paymentOptions.label)});

            updateCheckoutView();
        } else {
            tvNewPaymentOption.setFormattedText(getString(R.string.text_via),
                    new String[]{Util.formatLabel(this.paymentOptions.label)});
            switch (paymentOptions.paymentMode) {
                case "NB":
                    ivNewPayment.setImageResource(R.drawable.net_banking_color);
                    break;
                case "CASHCRD":
                    ivNewPayment.setImageResource(R.drawable.wallet_color);
                    break;
                case "CASH":
                    ivNewPayment.setImageResource(R.drawable.cash);
                    break;
            }

            updateCheckoutView();
        }
    }

    private void requestLocation() {
        LocationUtil.fetchLocation(
                3, locationManager, this, this, false);

    }

    /**
     * Train delivery overrides everything. Otherwise, delivery counts only with a valid address,
     * and pickup counts when its view is showing.
     */
    private boolean isDeliverySelected() {
        if (PrefsUtil.getBoolean(this, "isDeliverOnTrain", false))
            return false;

        if (PrefsUtil.getBoolean(this, "pref_is_delivery", false))
            return hasValidAddress();
        else
            return rlNewPickupView.getVisibility() == View.VISIBLE;
    }

    /**
     * Checks run in a fixed order, and each early return prevents a second analytics event. First
     * comes forced cash (train delivery, locked payment or zero total). Next is the wallet
     * covering the whole amount. Last is the passed option. The outer catch logs anything thrown,
     * including a strikePrice that Float.valueOf cannot parse. isDefaultPayment has already been
     * reset by then.
     */
    private void applyPaymentOption(PaymentOptions paymentOptions, boolean isSelectedFromSavedCardOption) {
        try {
            isDefaultPayment = false;
            // Forced cash replaces any passed option, is persisted as the selection, and makes the
            // row unclickable.
            if (PrefsUtil.getBoolean(this, "isDeliverOnTrain", false) || isPaymentLocked || hasZeroGrandTotal()) {
                this.paymentOptions = new PaymentOptions();
                this.paymentOptions.img_url = Util.getPaymentModeImageUrl("CASH");
                this.paymentOptions.parentImageUrl = this.paymentOptions.img_url;
                this.paymentOptions.label = "CASH";
                this.paymentOptions.paymentId = "CASH";
                this.paymentOptions.paymentMode = "CASH";
                this.paymentOptions.status = "E";
                ivNewPaymentWalletLink.setVisibility(View.GONE);

                PrefsUtil.putString(this, "pref_selected_payment_option",
                        Util.getGson().toJson(this.paymentOptions));
                tvNewPaymentOption.setFormattedText(getString(R.string.text_via),
                        new String[]{Util.formatLabel(this.paymentOptions.label)});
                tvChangeNewPayment.setVisibility(View.GONE);
                rlNewPayment.setClickable(false);
                if (!isFinishing() && !StringUtils.isNullOrEmpty(this.paymentOptions.img_url))
                    Glide.with(this).load(Util.getImageUrl(this.paymentOptions.img_url, this)).into(ivNewPayment);
                else
                    ivNewPayment.setImageResource(R.drawable.cash);

                try {
                    AnalyticsUtil.trackEvent(this,
                            "CartPagePaymentMode",
                            "Cart Page Payment Mode",
                            "Payment mode shown",
                            "Cash-IRCTC",
                            "Cart Screen",
                            MyApplication.getInstance().previousScreenName);

                    JFlEvents.getInstance().getBuilder().setCategory("Cart Page Payment Mode").
                            setAction("Payment mode shown").
                            setLabel("Cash-IRCTC")
                            .setScreenName("Cart Screen")
                            .sendEvent("CartPagePaymentMode");

                } catch (Exception e) {
                    DominosLog.a(TAG, e.getMessage());
                }
                updateCheckoutView();
                return;
            }
            // A zero strikePrice with the wallet box checked means the wallet pays everything.
            // This option is not written to prefs, and the row stays clickable.
            if (cartItem != null && !StringUtils.isNullOrEmpty(cartItem.strikePrice) && Float.valueOf(cartItem.strikePrice) == 0.0f && mDominosMoneyCheckBox.isChecked()) {
                this.paymentOptions = new PaymentOptions();
                this.paymentOptions.label = "Acme Wallet";
                this.paymentOptions.paymentId = "PIGGYBANK";
                this.paymentOptions.paymentMode = "PIGGYBANK";
                this.paymentOptions.status = "E";
                ivNewPaymentWalletLink.setVisibility(View.GONE);
                tvNewPaymentOption.setFormattedText(getString(R.string.text_via),
                        new String[]{Util.formatLabel(this.paymentOptions.label)});
                tvChangeNewPayment.setVisibility(View.GONE);
                ivNewPayment.setImageResource(R.drawable.wallet);
                rlNewPayment.setClickable(true);

                try {
                    AnalyticsUtil.trackEvent(this,
                            "CartPagePaymentMode",
                            "Cart Page Payment Mode",
                            "Payment mode shown",
                            this.paymentOptions.paymentId,
                            "Cart Screen",
                            MyApplication.getInstance().previousScreenName);

                    JFlEvents.getInstance().getBuilder().setCategory("Cart Page Payment Mode").
                            setAction("Payment mode shown").
                            setLabel(this.paymentOptions.paymentId)
                            .setScreenName("Cart Screen")
                            .sendEvent("CartPagePaymentMode");

                } catch (Exception e) {
                    DominosLog.a(TAG, e.getMessage());
                }
                updateCheckoutView();
                return;
            }
            if (paymentOptions != null) {
                // The option is stored before the wallet filter below runs, so an option hidden
                // there remains saved.
                PrefsUtil.putString(this, "pref_selected_payment_option", Util.getGson().toJson(paymentOptions));
                // When the wallet pays only part of the amount (strikePrice above zero, box
                // checked), payment ids listed in hidePaymentMethodsForWallet are dropped. The
                // field becomes null and nothing is shown.
                if (cartItem != null && !StringUtils.isNullOrEmpty(cartItem.strikePrice) && Float.valueOf(cartItem.strikePrice) > 0.0f && mDominosMoneyCheckBox.isChecked() && baseConfig != null && baseConfig.hidePaymentMethodsForWallet != null) {
                    if (baseConfig.hidePaymentMethodsForWallet.size() > 0 && !StringUtils.isNullOrEmpty(paymentOptions.paymentId) && baseConfig.hidePaymentMethodsForWallet.contains(paymentOptions.paymentId)) {
                        this.paymentOptions = null;
                        try {
                            AnalyticsUtil.trackEvent(this,
                                    "CartPagePaymentMode",
                                    "Cart Page Payment Mode",
                                    "Payment mode not shown",
                                    null,
                                    "Cart Screen",
                                    MyApplication.getInstance().previousScreenName);

                            JFlEvents.getInstance().getBuilder().setCategory("Cart Page Payment Mode").
                                    setAction("Payment mode not shown").setScreenName("Cart Screen"
                            ).sendEvent("CartPagePaymentMode");

                        } catch (Exception e) {
                            DominosLog.a(TAG, e.getMessage());
                        }
                        return;
                    } else {
                        showPaymentOption(paymentOptions);
                    }
                } else {
                    showPaymentOption(paymentOptions);
                }

                // These events read the field that showPaymentOption set. If that method returned
                // early while finishing, the field still holds the passed option from before. A
                // null paymentId is logged as the string "null".
                try {
                    if (isSelectedFromSavedCardOption) {
                        // True only for a pick from the saved-card option. Every other call leaves
                        // it false after the reset above.
                        isDefaultPayment = isSelectedFromSavedCardOption;
                        AnalyticsUtil.trackEvent(this,
                                "CartPagePaymentMode",
                                "Cart Page Payment Mode",
                                "Payment mode shown",
                                this.paymentOptions.paymentId + "_Default",
                                "Cart Screen",
                                MyApplication.getInstance().previousScreenName);

                        JFlEvents.getInstance().getBuilder().setCategory("Cart Page Payment Mode").
                                setAction("Payment mode shown").
                                setLabel(this.paymentOptions.paymentId + "_Default")
                                .setScreenName("Cart Screen")
                                .sendEvent("CartPagePaymentMode");
                    } else {
                        AnalyticsUtil.trackEvent(this,
                                "CartPagePaymentMode",
                                "Cart Page Payment Mode",
                                "Payment mode shown",
                                this.paymentOptions.paymentId,
                                "Cart Screen",
                                MyApplication.getInstance().previousScreenName);

                        JFlEvents.getInstance().getBuilder().setCategory("Cart Page Payment Mode").
                                setAction("Payment mode shown").
                                setLabel(this.paymentOptions.paymentId)
                                .setScreenName("Cart Screen")
                                .sendEvent("CartPagePaymentMode");
                    }

                } catch (Exception e) {
                    DominosLog.a(TAG, e.getMessage());
                }

            } else {
                // A null input clears the current selection.
                this.paymentOptions = paymentOptions;
                try {
                    AnalyticsUtil.trackEvent(this,
                            "CartPagePaymentMode",
                            "Cart Page Payment Mode",
                            "Payment mode not shown",
                            null,
                            "Cart Screen",
                            MyApplication.getInstance().previousScreenName);

                    JFlEvents.getInstance().getBuilder().setCategory("Cart Page Payment Mode").
                            setAction("Payment mode not shown").setScreenName("Cart Screen"
                    ).sendEvent("CartPagePaymentMode");

                } catch (Exception e) {
                    DominosLog.a(TAG, e.getMessage());
                }

            }
        } catch (Exception e) {
            DominosLog.a(TAG, e.getMessage());
        }

    }

    /**
     * Fires once after 1000 ms, and any further tick has to be posted again. Keeping the runnable
     * in the field gives removeCallbacks the same instance.
     */
    private void startTimer() {
        final Handler handler = this.handler;
        this.countdownRunnable = () -> {
            tickCountdown();
        };
        handler.postDelayed(this.countdownRunnable, 1000L);
    }

    private void subscribeObservers() {
        // Bound to this activity's lifecycle, so updates arrive only while it is started and stop
        // on destroy.
        bannerViewModel.getBannerWidgetLiveData().observe(this, new Observer<BannerWidgetDataResponse>() {
            @Override
            public void onChanged(BannerWidgetDataResponse bannerWidgetDataResponse) {
                // Parsed before the response is checked, so cartItem and a numeric price are
                // required even for error responses. Flooring means 249.99 becomes 249 and does
                // not meet a 250 minimum order value.
                float cartItemPrice = (float) Math.floor(Float.parseFloat(cartItem.price));
                if (bannerWidgetDataResponse != null && bannerWidgetDataResponse.errors == null) {
                    bannerData = bannerWidgetDataResponse;
                    showTopBanner(cartItemPrice, bannerData);
                    updateLoyaltyWidget();

                    if (bannerData.getBottomWidget() != null && !bannerData.getBottomWidget().isEmpty()) {
                        // The post title applies once the floored price reaches the first bottom
                        // widget's minimum order value. Below that, the regular title applies.
                        if (cartItemPrice >= bannerData.getBottomWidget().get(0).getCartMOV())
                            bannerTitle = bannerData.getBottomWidget().get(0).getPostTitle();
                        else
                            bannerTitle = bannerData.getBottomWidget().get(0).getTitle();
                    } else
                        bannerTitle = null;

                    updateCheckoutView();
                    // The apply-offer widget is left untouched while an EDV cart is applied.
                    if (!edvCartApplied)
                        showApplyOffer(bannerData);
                }
            }
        });
    }

    /**
     * day is an index into advanceOrderTimes. The slot lists are looked up by that entry's day
     * key. The list is cleared first, so a day without slots leaves it empty.
     */
    private void populateTimeSlots(int day) {
        timeSlots.clear();
        AdvanceOrderTime.Data dayData = advanceOrderTimes.get(day);
        ArrayList<AdvanceOrderTime.Data> daySlots = slotsByDay.get(dayData.day);
        if (daySlots == null || daySlots.isEmpty()) return;

        for (int i = 0; i < daySlots.size(); i++) {
            AdvanceOrderTime.Data slot = daySlots.get(i);
            // The first slot's times are added as they are, without duplicate filtering.
            if (i == 0) {
                timeSlots.addAll(DateUtil.getTimeSlots(slot));
                continue;
            }

            // Skip a slot that ends no later than the one before it
            AdvanceOrderTime.Data previousSlot = daySlots.get(i - 1);
            if (previousSlot.endTime >= slot.endTime) continue;

            for (AdvanceOrderTime.Data timeSlot : DateUtil.getTimeSlots(slot)) {
                // Later slots may overlap earlier ones. contains depends on Data.equals to drop
                // repeats.
                if (!timeSlots.contains(timeSlot)) timeSlots.add(timeSlot);
            }
        }
    }

    private boolean hasNoEligibleSlabs() {
        // cartItem, its wallet and earnableBurnable must all be non-null. A null or empty slab
        // list counts as none.
        List<ServerCartItem.NextEligibleSlabsEntity> nextEligibleSlabs = cartItem.wallet.earnableBurnable.nextEligibleSlabs;
        return nextEligibleSlabs == null || nextEligibleSlabs.isEmpty();
    }

    private void refreshCartDetails() {
        fetchCartDetails();
    }

    /**
     * Only the first apply-offer entry is used. Anything thrown, such as a malformed color string
     * in Color.parseColor or null props, is logged, and the widget keeps whatever was already set.
     */
    private void showApplyOffer(BannerWidgetDataResponse bannerWidgetData) {
        try {
            // A visible coupon description takes precedence, so the nudge subtext is hidden and
            // nothing else changes.
            if (applyCouponDescription.getVisibility() == View.VISIBLE) {
                tvApplyOfferSubtext.setVisibility(View.GONE);
                return;
            }
            if (bannerWidgetData.getApplyOffer() == null || bannerWidgetData.getApplyOffer().isEmpty())
                return;

            if (bannerWidgetData.getApplyOffer().get(0).getStartColor() != null && bannerWidgetData.getApplyOffer().get(0).getEndColor() != null) {
                // Requires both colors. It is drawn left to right with square corners.
                GradientDrawable gdDesc = new GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{Color.parseColor(
                                bannerWidgetData.getApplyOffer().get(0).getStartColor()),
                                Color.parseColor(bannerWidgetData.getApplyOffer().get(0).getEndColor())

                        });
                gdDesc.setCornerRadius(0f);

                rlApplyOffer.setBackground(gdDesc);
            }

            if (!isFinishing()) {
                if (!StringUtils.isNullOrEmpty(bannerWidgetData.getApplyOffer().get(0).getIconUrl()))
                    Glide.with(this).load(Util.getImageUrl(bannerWidgetData.getApplyOffer().get(0).getIconUrl(), this)).into(ivApplyOffer);
            }

            // The heading is preferred over the title. With neither present, the existing text
            // stays.
            if (StringUtils.isNotNullOrEmpty(bannerWidgetData.getApplyOffer().get(0).getHeading()))
                tvApplyOfferNew.setText(UtilKt.Companion.fromHtml(bannerWidgetData.getApplyOffer().get(0).getHeading()));
            else if (StringUtils.isNotNullOrEmpty(bannerWidgetData.getApplyOffer().get(0).getTitle()))
                tvApplyOfferNew.setText(UtilKt.Companion.fromHtml(bannerWidgetData.getApplyOffer().get(0).getTitle()));

            // Floored as in the banner observer. For example, "499.5" becomes 499, and against a
            // minimum order value of 500 the pre-nudge message shows. At 500 or above, the
            // post-nudge message shows, and an empty message hides the subtext.
            float cartItemPrice = (float) Math.floor(Float.parseFloat(cartItem.price));
            if (cartItemPrice >= bannerWidgetData.getApplyOffer().get(0).getCartMOV() && StringUtils.isNotNullOrEmpty(bannerWidgetData.getApplyOffer().get(0).getProps().getPostNudgeMsg())) {
                tvApplyOfferSubtext.setVisibility(View.VISIBLE);
                tvApplyOfferSubtext.setText(UtilKt.Companion.fromHtml(bannerWidgetData.getApplyOffer().get(0).getProps().getPostNudgeMsg()));
            } else if (cartItemPrice < bannerWidgetData.getApplyOffer().get(0).getCartMOV() && StringUtils.isNotNullOrEmpty(bannerWidgetData.getApplyOffer().get(0).getProps().getPreNudgeMsg())) {
                tvApplyOfferSubtext.setVisibility(View.VISIBLE);
                tvApplyOfferSubtext.setText(UtilKt.Companion.fromHtml(bannerWidgetData.getApplyOffer().get(0).getProps().getPreNudgeMsg()));
            } else {
                tvApplyOfferSubtext.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            DominosLog.a(TAG, e.getMessage());
        }
    }

}
