package com.Bralenor.activity.cart;

import android.animation.Animator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.adapters.CartItemListAdapter;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.Bralenor.interfaces.AddressActionListener;
import com.Bralenor.interfaces.CartActionListener;
import com.Bralenor.interfaces.CartItemListener;
import com.Bralenor.models.Appearance;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.models.ContactLessDeliveryResponse;
import com.Bralenor.models.WalletDataModel;
import com.Bralenor.models.WidgetModel;
import com.Bralenor.models.cart.AdvanceOrderTime;
import com.Bralenor.models.cart.DuplicateOrderResponse;
import com.Bralenor.models.cart.ServerCartItem;
import com.Bralenor.models.next_gen_home.BannerWidgetItem;
import com.Bralenor.models.payment.Banner;
import com.Bralenor.models.widgetStaticData.BannerWidgetDataResponse;
import com.Bralenor.utils.AnalyticsUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.UtilKt;
import com.Bralenor.utils.event.AnalyticsEventBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dominos.bd.R;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CartActivity extends BaseActivity implements CartActionListener, CartItemListener, CompoundButton.OnCheckedChangeListener, AddressActionListener, Animator.AnimatorListener {
    static final String TAG;
    public ArrayList<String> selectedIds = new ArrayList<>();
    public String tipAmount = "0";


    @BindView
    CustomTextView tvLoyaltyOfferTitle;
    @BindView
    TextView tvLoyaltyOfferDesc;
    @BindView
    CardView mReedemCardView;
    @BindView
    CardView mDominosWalletCard;

    @BindView
    TextView mTvDominosBurnerAmount;
    @BindView
    CheckBox mDominosMoneyCheckBox;
    @BindView
    CardView cvLoyaltyOffer;
    @BindView
    RelativeLayout mRightLoyaltyOfferBg;
    @BindView
    ImageView mLoyaltyOfferLeftImage;
    @BindView
    TextView tvWalletUncheckMessage;
    @BindView
    RelativeLayout rlMainContact;
    @BindView
    RelativeLayout stickyTopOfferBar;
    @BindView
    CustomTextView pizza_count_tv;
    @BindView
    CardView cvContactLess;
    @BindView
    CheckBox cbContactLess;
    @BindView
    TextView tvContactKnowMore;
    @BindView
    LinearLayout llKnowMore;
    @BindView
    TextView tvContactLess, tvContactHeader;
    @BindView
    ImageView ivArrow, ivContactDownArrow;
    @BindView
    View viewMore;
    @BindView
    TextView tvTopStickyOffer;
    @BindView
    AppCompatImageView iv_top_strip_left_icon;
    private ArrayList<AdvanceOrderTime.Data> advanceOrderTimes;
    String selectedDate, selectedTime;
    private boolean editMode = false;
    private boolean isAdvanceOrder = false;
    private DuplicateOrderResponse duplicateOrderResponse;
    ServerCartItem cartItem;
    private String couponCode2 = "";

    private boolean isPaymentLocked;

    private boolean isFestivalShown = false;

    private CartItemListAdapter cartItemAdapter;

    private ArrayList<ServerCartItem.Product> products;

    private ContactLessDeliveryResponse contactLessDelivery;

    EventBus eventBus = EventBus.getDefault();

    String offerCode = null;
    boolean isNewAddressFlow = true;



    /**
     * Shows the sticky offer bar from the first top banner only, and only while offerCode is
     * non-null after the title step. A missing or empty banner list clears offerCode and hides the
     * bar. Any exception, such as a malformed colour string rejected by Color.parseColor, is
     * logged and leaves the views as far as they had been updated.
     */
    private void showTopBanner(float cartTotal, BannerWidgetDataResponse dataResponse) {

        try {
            if (dataResponse.getTopbanner() != null && !dataResponse.getTopbanner().isEmpty()) {
                updateTopBannerTitle(dataResponse.getTopbanner().get(0), cartTotal);
            } else {
                offerCode = null;
            }

            if (offerCode != null) {
                // Play the offer animation once the cart reaches the banner's minimum order value
                if (!PrefsUtil.isFlagSet(this, "is_diwali_offer_confety_visible")) {
                    if(cartTotal >= dataResponse.getTopbanner().get(0).getCartMOV()){
                        isNewAddressFlow = true;
                        playOfferAnimation(dataResponse.getTopbanner().get(0).getCartAnimation(), "loyalty".equalsIgnoreCase(dataResponse.getTopbanner().get(0).getSubType()));
                    }
                }

                stickyTopOfferBar.setVisibility(View.VISIBLE);
                if ("deals".equalsIgnoreCase(dataResponse.getTopbanner().get(0).getAction())) {
                    ivArrow.setVisibility(View.VISIBLE);
                    // The bar is clickable only for the "deals" action; every other action also
                    // hides the arrow.
                    stickyTopOfferBar.setOnClickListener(view -> onTopBannerClick(dataResponse, view));
                } else {
                    ivArrow.setVisibility(View.GONE);
                }

                // Skips the icon load once the activity is finishing, so nothing is loaded into a
                // closing screen.
                if (!isFinishing() && !StringUtils.isNullOrEmpty(dataResponse.getTopbanner().get(0).getIconUrl())) {
                    Glide.with(this).load(Util.getImageUrl(dataResponse.getTopbanner().get(0).getIconUrl(), CartActivity.this)).into(iv_top_strip_left_icon);
                }

                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor(dataResponse.getTopbanner().get(0).getStartColor()), Color.parseColor(dataResponse.getTopbanner().get(0).getEndColor())});
                int curveRadius = Util.dpToPx(8, this);
                // Only the bottom corners are rounded
                gd.setCornerRadii(new float[]{0, 0, 0, 0, curveRadius, curveRadius, curveRadius, curveRadius});
                stickyTopOfferBar.setBackground(gd);
                // offerCode is HTML, so it is rendered here and reduced to plain text for the
                // analytics labels below.
                tvTopStickyOffer.setText(Html.fromHtml(offerCode));
                String  category = "loyalty".equalsIgnoreCase(dataResponse.getTopbanner().get(0).getSubType())?"cheesy rewards":"Festival Offer";
                // The same impression goes to two analytics pipelines with identical category,
                // action and label; keep both in step when changing either.
                AnalyticsEventBuilder.create("FestivalOffer").setCategory(category).setAction("Top Section").setLabel("Impression: " + UtilKt.INSTANCE.toPlainText(offerCode)).setScreenName("Cart Screen").send();

                JFlEvents.getInstance().newEvent().setCategory(category).setAction("Top Section").setLabel("Impression: " + UtilKt.INSTANCE.toPlainText(offerCode)).setScreenName("Cart Screen").send("FestivalOffer");

            } else {
                stickyTopOfferBar.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            DominosLog.error(TAG, e.getMessage());
        }

    }


    /**
     * Chooses the delivery or pickup config by "pref_is_delivery". If the base config is null, the
     * previous contactLessDelivery value is kept, not cleared.
     */
    private void setupContactLessCard() {

        try {

            BaseConfigResponse baseConfigResponse = Util.getBaseConfig(CartActivity.this);
            if (baseConfigResponse != null) {
                if (PrefsUtil.getBoolean(CartActivity.this, "pref_is_delivery", false)) {
                    contactLessDelivery = baseConfigResponse.noContactDeliveryCV4;
                } else {
                    contactLessDelivery = baseConfigResponse.noContactPickupCV4;
                }
            }


            // In edit mode the card is hidden but the app-wide selection is left untouched. In
            // every other hide path the selection is reset to false, so a hidden card never leaves
            // contactless selected.
            if (editMode || PrefsUtil.getBoolean(CartActivity.this, "isDeliverOnTrain", false) || contactLessDelivery == null) {
                cvContactLess.setVisibility(View.GONE);
                if (!editMode)
                    MyApplication.getInstance().isContactLessSelected = false;
                return;
            }
            ivContactDownArrow.setRotation(0f);

            if (!isContactlessAvailable(contactLessDelivery)) {
                cvContactLess.setVisibility(View.GONE);
                MyApplication.getInstance().isContactLessSelected = false;
                return;
            }

            // Needs at least one instruction. An empty list hides the card and clears the
            // selection.
            if (contactLessDelivery.deliveryInstructions != null && contactLessDelivery.deliveryInstructions.instructions.size() > 0) {

                if (PrefsUtil.getBoolean(CartActivity.this, "pref_is_delivery", false)) {
                    AnalyticsUtil.trackEvent(this, "ZC_card_shown", "Zero Contact", "ZC Card Shown", "Present", "Cart Screen", MyApplication.getInstance().analyticsSource, null);
                    JFlEvents.getInstance().newEvent().setCategory("Zero Contact").setAction("ZC Card Shown").setLabel("Present").setScreenName("Cart Screen").send("ZC_card_shown");

                } else {
                    AnalyticsUtil.trackEvent(this, "ZC_card_shown_pick_up", "Zero Contact PU", "ZC Card Shown", "Present", "Cart Screen", MyApplication.getInstance().analyticsSource, null);
                    JFlEvents.getInstance().newEvent().setCategory("Zero Contact PU").setAction("ZC Card Shown").setLabel("Present").setScreenName("Cart Screen").send("ZC_card_shown_pick_up");
                }
                cvContactLess.setVisibility(View.VISIBLE);

                if (!StringUtils.isNullOrEmpty(contactLessDelivery.deliveryInstructions.title)) {
                    tvContactLess.setText(contactLessDelivery.deliveryInstructions.title);
                }
                if (!StringUtils.isNullOrEmpty(contactLessDelivery.deliveryInstructions.header)) {
                    tvContactHeader.setVisibility(View.VISIBLE);
                    tvContactHeader.setText(contactLessDelivery.deliveryInstructions.header);
                    if (!StringUtils.isNullOrEmpty(contactLessDelivery.deliveryInstructions.appearance.headerColor)) {
                        tvContactHeader.setTextColor(Color.parseColor(contactLessDelivery.deliveryInstructions.appearance.headerColor));
                    }
                } else {
                    tvContactHeader.setVisibility(View.GONE);
                }

                Appearance appearance = contactLessDelivery.deliveryInstructions.appearance;
                if (appearance != null) {
                    if (!StringUtils.isNullOrEmpty(appearance.txtColor)){
                        tvContactLess.setTextColor(Color.parseColor(contactLessDelivery.deliveryInstructions.appearance.txtColor));
                        cbContactLess.setButtonTintList(ColorStateList.valueOf(Color.parseColor((contactLessDelivery.deliveryInstructions.appearance.txtColor))));
                    }
                    if (!StringUtils.isNullOrEmpty(contactLessDelivery.deliveryInstructions.appearance.bgColor)) {
                        rlMainContact.setBackgroundColor(Color.parseColor(contactLessDelivery.deliveryInstructions.appearance.bgColor));
                    }
                }

                WidgetModel cta = contactLessDelivery.deliveryInstructions.cta;
                if (cta != null && cta.links.size() > 0) {
                    tvContactKnowMore.setText(contactLessDelivery.deliveryInstructions.cta.label);
                    if (contactLessDelivery.deliveryInstructions.cta != null && contactLessDelivery.deliveryInstructions.cta.appearance != null && !StringUtils.isNullOrEmpty(contactLessDelivery.deliveryInstructions.cta.appearance.txtColor)) {
                        tvContactKnowMore.setTextColor(Color.parseColor(contactLessDelivery.deliveryInstructions.cta.appearance.txtColor));
                        viewMore.setBackgroundColor(Color.parseColor(contactLessDelivery.deliveryInstructions.cta.appearance.txtColor));
                    }

                    llKnowMore.setVisibility(View.VISIBLE);
                } else {
                    llKnowMore.setVisibility(View.GONE);
                }

                // A forced selection checks the box and locks it, overriding any earlier user
                // choice.
                if (contactLessDelivery.isForcedSelected) {
                    MyApplication.getInstance().isContactLessSelected = true;
                    cbContactLess.setEnabled(false);
                } else {
                    cbContactLess.setEnabled(true);
                    // Keep the user's own choice; otherwise fall back to the configured default
                    if (!MyApplication.getInstance().isContactLessUserChoice) {
                        MyApplication.getInstance().isContactLessSelected = contactLessDelivery.isDefaultSelected;
                    }
                }
                // The checked state is applied before this call registers its listener.
                cbContactLess.setChecked(MyApplication.getInstance().isContactLessSelected);
                cbContactLess.setOnCheckedChangeListener((buttonView, isChecked) -> onZeroContactChanged(buttonView, isChecked));

                setupContactLessList();

                // Final visibility comes from isVisible and overrides the VISIBLE set above. The
                // selection made above still holds when the card ends up hidden.
                if (contactLessDelivery.isVisible)
                    cvContactLess.setVisibility(View.VISIBLE);
                else
                    cvContactLess.setVisibility(View.GONE);
            } else {
                cvContactLess.setVisibility(View.GONE);
                MyApplication.getInstance().isContactLessSelected = false;
            }

        } catch (Exception e) {
            DominosLog.error(TAG, e.getMessage());
        }
    }


    /**
     * Both counts are ignored; every cart update reopens payment selection.
     */
    private void onCartUpdated(int previousCount, int currentCount) {
        openPaymentSelection();
    }

    /**
     * The redeem card shows only for a logged-in, enrolled user with a positive potpCount and a
     * card code of "POTP1" or "POTP2" (case-insensitive). It is hidden as soon as any valid item
     * is already a potpFreeItem. Any exception, including a null cartItem, is logged and leaves
     * the card as it was.
     */
    private void updatePotpCount(int count) {
        try {
            if (Util.isLoggedIn(this) && PrefsUtil.getBoolean(this, "pref_user_enrollment", false)) {
                if (MyApplication.getInstance().potpCount > 0 && (PrefsUtil.getString(CartActivity.this, "pref_loyality_card_code", "").equalsIgnoreCase("POTP1") || PrefsUtil.getString(CartActivity.this, "pref_loyality_card_code", "").equalsIgnoreCase("POTP2"))) {
                    for (int i = 0; i < cartItem.validItems.size(); i++) {
                        if (cartItem.validItems.get(i).potpFreeItem) {
                            mReedemCardView.setVisibility(View.GONE);
                            return;
                        }
                    }
                    pizza_count_tv.setVisibility(View.VISIBLE);
                    // Converts the count to text so setText takes it as a string, not as a
                    // resource id.
                    pizza_count_tv.setText(count + "");
                    mReedemCardView.setVisibility(View.VISIBLE);
                } else {
                    mReedemCardView.setVisibility(View.GONE);
                }
            } else {
                mReedemCardView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            DominosLog.error(TAG, e.getMessage());
        }


    }

    /**
     * Logged-in defaults to true when the pref is absent, so only an explicit false hides the
     * wallet. Train delivery and a locked payment also hide both cards and uncheck the wallet.
     */
    private void setupWalletCard() {

        if (!PrefsUtil.getBoolean(this, "is_login", true) || PrefsUtil.getBoolean(this, "isDeliverOnTrain", false) || isPaymentLocked) {
            cvLoyaltyOffer.setVisibility(View.GONE);
            mDominosWalletCard.setVisibility(View.GONE);
            mDominosMoneyCheckBox.setChecked(false);

            return;

        }

        // Needs a balance that parses to more than zero; "0" or "0.00" hides both cards.
        if (cartItem == null || cartItem.wallet == null || StringUtils.isNullOrEmpty(cartItem.wallet.totalBalance) || !(Double.valueOf(cartItem.wallet.totalBalance) > 0.0)) {
            cvLoyaltyOffer.setVisibility(View.GONE);
            mDominosWalletCard.setVisibility(View.GONE);
            mDominosMoneyCheckBox.setChecked(false);

            return;

        } else {
            mDominosWalletCard.setVisibility(View.VISIBLE);
        }


        BaseConfigResponse baseConfigResponse = Util.getBaseConfig(this);
        if (baseConfigResponse != null && baseConfigResponse.prefixLoyalty != null && baseConfigResponse.prefixLoyalty.prefixLedger != null) {
            mTvDominosBurnerAmount.setText(baseConfigResponse.prefixLoyalty.prefixLedger + " " + cartItem.wallet.totalBalance);
        } else {
            mTvDominosBurnerAmount.setText(" " + cartItem.wallet.totalBalance);
        }

        // The wallet counts as applied unless the pref was explicitly set to false.
        if (PrefsUtil.getBoolean(this, "is_cart_wallet_applied", true)) {
            mDominosMoneyCheckBox.setChecked(true);
            if (!StringUtils.isNullOrEmpty(cartItem.wallet.totalBalance) && Float.valueOf(cartItem.strikePrice) > 0) {
                tvWalletUncheckMessage.setVisibility(View.GONE);
            }
            try {
                if (cartItem != null && cartItem.wallet != null) {
                    Banner banner = cartItem.wallet.banner;
                    if (banner != null) {
                        tvLoyaltyOfferDesc.setText(banner.text);
                        tvLoyaltyOfferTitle.setTextWithArgs(getResources().getString(R.string.loyalty_cart_message), new String[]{getResources().getString(R.string.rupees), cartItem.wallet.totalBalance});

                        // Load the left image first, then the right background, and only then show the offer card
                        Glide.with(this).load(Util.getImageUrl(cartItem.wallet.banner.leftImage, CartActivity.this)).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                                mLoyaltyOfferLeftImage.setImageDrawable(drawable);
                                Glide.with(CartActivity.this).load(Util.getImageUrl(cartItem.wallet.banner.rightImage, CartActivity.this)).into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                                        mRightLoyaltyOfferBg.setBackground(drawable);
                                        cvLoyaltyOffer.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        cvLoyaltyOffer.setVisibility(View.VISIBLE);
                                        super.onLoadFailed(errorDrawable);
                                    }
                                });
                            }
                        });
                    }

                }
            } catch (Exception e) {
                DominosLog.error(TAG, e.getMessage());
            }
            // Runs whether or not a banner exists or its images load.
            onWalletApplied();
        } else {
            mDominosMoneyCheckBox.setChecked(false);
            cvLoyaltyOffer.setVisibility(View.GONE);

        }

    }

    /**
     * Always returns a new, non-null list in the input order. Null or empty input gives an empty
     * list.
     */
    private ArrayList<WalletDataModel.Data> filterEnabledWallets(ArrayList<WalletDataModel.Data> walletList) {

        ArrayList<WalletDataModel.Data> enabledWallets = new ArrayList<>();

        if (walletList != null && walletList.size() > 0) {
            for (WalletDataModel.Data data : walletList) {
                if (data.enabled) {
                    enabledWallets.add(data);
                }
            }
        }

        return enabledWallets;

    }

    /**
     * Stores the response only when it has no error model and a status equal to "SUCCESS"
     * (case-insensitive). Null, error or other statuses leave any previously stored response in
     * place.
     */
    private void storeDuplicateOrder(DuplicateOrderResponse model) {
        if (model == null || model.errorResponseModel != null || StringUtils.isNullOrEmpty(model.status)) {
            return;
        }
        if (model.status.equalsIgnoreCase("SUCCESS")) {
            duplicateOrderResponse = model;
        }
    }

}
