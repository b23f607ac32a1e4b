/*
 * Shows coupon offers in one of two modes, chosen by the is_from_cart extra. From the cart, a
 * listed offer or a typed code is applied through OffersViewModel and the screen finishes with
 * RESULT_OK. From the side menu, a picked offer leads on to a menu, home or EDV screen. Each load
 * observes a LiveData request; the offers callback starts the EDV and payment request, whose
 * callback hides the progress dialog and settles which sections show. Selection lives in each
 * offer's isSelected flag plus hasSelectedOffer, and the chosen deal reaches other screens through
 * PrefsUtil keys.
 */
package com.Bralenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Bralenor.Controllers.GenericApiController;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.edv.Edv49Activity;
import com.Bralenor.activity.fragment.OfferTncBottomSheet;
import com.Bralenor.activity.homenextgen.NextGenHomeActivity;
import com.Bralenor.activity.homenextgen.menu.NextGenMenuActivity;
import com.Bralenor.adapters.EdvOfferListAdapter;
import com.Bralenor.adapters.OffersListAdapter;
import com.Bralenor.adapters.PaymentOfferListAdapter;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.edv.presentation.activity.NextGenEdvActivity;
import com.Bralenor.models.BaseOffersModel;
import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.OfferPointerEventBus;
import com.Bralenor.models.OffersResponseData;
import com.Bralenor.models.PaymentEdvOfferModel;
import com.Bralenor.models.cart.ServerCartItem;
import com.Bralenor.models.edv.EDVOffers;
import com.Bralenor.models.payment.PaymentOptions;
import com.Bralenor.nexgencoupons.presentation.event.NextGenCouponsEventManager;
import com.Bralenor.utils.AnalyticsUtil;
import com.Bralenor.utils.DialogUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.UtilKt;
import com.Bralenor.utils.event.AnalyticsEventBuilder;
import com.Bralenor.viewModel.OffersViewModel;
import com.dominos.bd.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

public class OffersActivity extends BaseActivity {

    private static final String TAG = "OffersActivity";
    /**
     * Every view field below is bound by ButterKnife.bind in onCreate right after setContentView,
     * so none of them may be touched before that call.
     */
    @BindView(R.id.rv_all_offers)
    RecyclerView rvAllOffers;
    @BindView(R.id.rv_non_applicable_offers)
    RecyclerView rvNonApplicableOffers;
    @BindView(R.id.rl_note)
    RelativeLayout rlNote;
    @BindView(R.id.rl_no_data)
    RelativeLayout rlNoData;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.cv_coupon_code)
    CardView cvCouponCode;
    @BindView(R.id.et_coupon_code)
    EditText etCouponCode;
    @BindView(R.id.iv_cancel)
    ImageView ivCancel;
    @BindView(R.id.iv_no_data_icon)
    ImageView ivNoDataIcon;
    @BindView(R.id.tv_all_offers)
    TextView tvAllOffers;
    @BindView(R.id.tv_non_applicable_offers)
    TextView tvNonApplicableOffers;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.tv_data_desc)
    TextView tvDataDesc;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.tv_coupon_error)
    TextView tvCouponError;
    @BindView(R.id.tv_note)
    TextView tvNote;
    @BindView(R.id.tv_all_offers_sub_title)
    TextView mAllOffersSubTitle;
    @BindView(R.id.tv_non_applicable_sub_title)
    TextView mNonApplicableSubTitle;
    @BindView(R.id.nsv_offer)
    NestedScrollView nsvOffer;
    @BindView(R.id.payment_layout)
    LinearLayout mPaymentLayout;
    @BindView(R.id.edv_title)
    TextView mEdvTitle;
    @BindView(R.id.edv_sub_title)
    TextView mEdvSubTitle;
    @BindView(R.id.payment_sub_title)
    TextView mPaymentSubTitle;
    @BindView(R.id.payment_title)
    TextView mPaymentTitle;
    @BindView(R.id.view_coupon_code)
    View viewCouponCode;
    @BindView(R.id.edv_offers_txt_layout)
    RelativeLayout mEdvOffersTxtLayout;
    @BindView(R.id.edv_offers_recycler_view)
    RecyclerView mEdvOffersRecyclerView;
    @BindView(R.id.payment_offers_recycler_view)
    RecyclerView mPaymentOffersRecyclerView;
    /**
     * Created once in onCreate; each load, apply and terms call observes a LiveData from it with
     * this activity as lifecycle owner, so callbacks stop once the activity is destroyed.
     */
    private OffersViewModel viewModel;
    /**
     * allOffers is created in every mode by setupAdapters and nonApplicableOffers only in cart
     * mode; paymentOffers is assigned only when a response carries at least one payment offer, so
     * it stays null otherwise and readers check for null first.
     */
    private ArrayList<OffersResponseData> allOffers, nonApplicableOffers, paymentOffers;
    /**
     * Assigned only outside the cart and only from a non-empty deals response, so it is either
     * null or holds at least one entry.
     */
    private ArrayList<EDVOffers> edvOffers;
    private OffersListAdapter allOffersAdapter, nonApplicableAdapter;
    private EdvOfferListAdapter edvAdapter;
    private PaymentOfferListAdapter paymentOffersAdapter;
    /**
     * isFromCart is fixed in onCreate and selects the mode. hasSelectedOffer is set when a row is
     * clicked or a load preselects the first offer, and cleared when the user types a code;
     * loadCartOffers reads it to decide whether to preselect.
     */
    private boolean isFromCart = false, hasSelectedOffer = false, isEdvFromCart = false;
    /**
     * Read from the cart_response extra and passed unchanged into the page analytics event in
     * updateSectionVisibility.
     */
    private ServerCartItem cartItem = null;

    /**
     * Source label from the ngc_source extra, used only in the page event sent by
     * updateSectionVisibility.
     */
    private String ngcSource = null;

    /**
     * "Cart Offers Screen" or "Side Menu Offers Screen", set in onCreate from isFromCart; it
     * labels analytics and is copied into MyApplication.previousScreen before this screen hands
     * over to another.
     */
    private String screenName;

    /**
     * Typing a code and picking a listed offer exclude each other: any non-empty text clears every
     * isSelected flag and hasSelectedOffer, while the row click handler in setupAdapters empties
     * the field. Because the clear runs only for non-empty text, the click handler's own
     * setText("") keeps the offer it has just selected. Every change, including clearing, also
     * hides the coupon error.
     */
    private void setupCouponEntryWatcher() {
        etCouponCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on each edit that leaves text in the field, so the attempt events go out
                // once per keystroke rather than once per code.
                if (!s.toString().isEmpty()) {
                    try {
                        AnalyticsUtil.sendEvent(OffersActivity.this, "Offers_screen", "Offers screen", "Coupon entry attempted", "", screenName, MyApplication.getInstance().previousScreen);
                        JFlEvents.getInstance().eventBuilder().setCategory("Offers screen").setAction("Coupon entry attempted").setScreenName(screenName).send("Offers_screen");
                    } catch (Exception e) {
                        DominosLog.log(TAG, e.getMessage());
                    }

                    // The cancel icon tracks the field: visible while it holds text, gone once it
                    // is empty, including after the cancel click empties it.
                    ivCancel.setVisibility(View.VISIBLE);
                    if (hasSelectedOffer) {
                        if (allOffers != null && allOffers.size() > 0) {
                            for (int i = 0; i < allOffers.size(); i++) {
                                allOffers.get(i).isSelected = false;
                            }
                        }
                        // A single notify redraws every row after the loop, so no row is left
                        // showing a stale selection.
                        allOffersAdapter.notifyDataSetChanged();
                        hasSelectedOffer = false;
                    }
                } else {
                    ivCancel.setVisibility(View.GONE);
                }
                tvCouponError.setText("");
                // INVISIBLE rather than GONE keeps the error line's space, so the layout below
                // does not jump when an error later appears.
                tvCouponError.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void styleToolbar() {
        toolbar.setTitle(getResources().getString(R.string.text_offers));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.dom_colorWhiteText));
        toolbar.setNavigationIcon(R.drawable.back_white);
    }

    /**
     * Handler for the apply button. Outside the cart it acts on the first offer whose isSelected
     * is set: when the offer's first CTA link has a coupon with a code, that code upper-cased, a
     * cart-change flag and the whole offer as JSON go to prefs, then the link's action picks the
     * next screen. With no selected offer nothing happens. In the cart only the typed code is
     * used; an empty field shows the select-one-offer error instead of sending a request.
     */
    private void applyOfferOrCoupon() {
        try {
            if (!isFromCart) {
                for (int i = 0; i < allOffers.size(); i++) {
                    if (allOffers.get(i).isSelected) {
                        String message = null, title = null;
                        // Only the first CTA link is read; an offer with no links still reaches
                        // the analytics below but opens no screen.
                        if (allOffers.get(i).cta != null && allOffers.get(i).cta.links != null && allOffers.get(i).cta.links.size() > 0) {
                            if (allOffers.get(i).cta.links.get(0).coupon != null) {
                                message = allOffers.get(i).cta.links.get(0).coupon.message;
                                title = allOffers.get(i).cta.links.get(0).coupon.title;
                                if (!StringUtils.isEmpty(allOffers.get(i).cta.links.get(0).coupon.code)) {
                                    PrefsUtil.putString(OffersActivity.this, "pref_selected_deal_id", allOffers.get(i).cta.links.get(0).coupon.code.toUpperCase());
                                    PrefsUtil.putBoolean(OffersActivity.this, "pref_cart_change", true);
                                    PrefsUtil.putString(getApplicationContext(), "pref_selected_offer", Util.getGson().toJson(allOffers.get(i)));
                                }
                            }
                            // Navigation runs whenever a first link exists, even without a coupon,
                            // in which case message and title are passed as null.
                            navigateToOfferTarget(allOffers.get(i).cta.links.get(0).action, message, title, allOffers.get(i).cta.links.get(0).href);
                        }
                        // The analytics label falls back to the offer's text when it has no coupon
                        // code.
                        if (!StringUtils.isEmpty(allOffers.get(i).couponCode)) {
                            AnalyticsUtil.sendEvent(this, "coupon", "Coupon", "Avail Offer", allOffers.get(i).couponCode, screenName, MyApplication.getInstance().previousScreen);
                            JFlEvents.getInstance().eventBuilder().setCategory("Coupon").setAction("Avail Offer").setLabel(allOffers.get(i).couponCode).setScreenName(screenName).send("coupon");
                        } else {
                            AnalyticsUtil.sendEvent(this, "coupon", "Coupon", "Avail Offer", allOffers.get(i).text, screenName, MyApplication.getInstance().previousScreen);
                            JFlEvents.getInstance().eventBuilder().setCategory("Coupon").setAction("Avail Offer").setLabel(allOffers.get(i).text).setScreenName(screenName).send("coupon");
                        }
                        // Returning here means at most one offer is acted on, even if several rows
                        // were marked selected.
                        return;
                    }
                }
            } else {
                Util.hideKeyboard(this);
                if (etCouponCode.getText().toString().length() > 0) {
                    // Position -1 marks the code as not coming from a list row. In applyCouponCode
                    // a failure then shows under the field while it still has text; if the field
                    // was emptied meanwhile, handleCouponFailure opens a dialog because the
                    // position is negative.
                    applyCouponCode(etCouponCode.getText().toString(), -1, true, true);
                    AnalyticsUtil.sendEvent(this, "coupon", "Coupon", "Apply", etCouponCode.getText().toString(), screenName, MyApplication.getInstance().previousScreen);
                    JFlEvents.getInstance().eventBuilder().setCategory("Coupon").setAction("Apply").setLabel(etCouponCode.getText().toString()).setScreenName(screenName).send("coupon");
                } else {
                    tvCouponError.setVisibility(View.VISIBLE);
                    tvCouponError.setText(getResources().getString(R.string.text_select_one_offer));
                }
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    private void clearGenericApiState() {
        GenericApiController.getInstance().process(null);
    }

    /**
     * Cart-only signal on the default EventBus. It is posted before every finish() in this class
     * and on back press, so cart mode always emits it on the way out; outside the cart nothing is
     * posted.
     */
    private void postOfferPointerEvent() {
        if (isFromCart) {
            EventBus.getDefault().post(new OfferPointerEventBus(true));
        }
    }

    /**
     * Builds the adapters that the load callbacks fill. allOffers and its adapter exist in both
     * modes, nonApplicableOffers and its adapter only in cart mode, and the EDV adapter only
     * outside it, which is why loadEdvAndPaymentOffers touches EDV data only when isFromCart is
     * false. The payment offers row gets a horizontal list in both modes.
     */
    private void setupAdapters() {
        etCouponCode.setHint(Util.getStyledHint(this, getString(R.string.text_enter_coupon_code_here)));

        allOffers = new ArrayList<>();
        // Row click handler: sends a Select event labelled with the coupon code or, failing that,
        // the offer text, marks only the clicked row selected, sets hasSelectedOffer, then empties
        // the code field and error. Example: clicking position 2 of 4 rows leaves isSelected as
        // false, false, true, false.
        allOffersAdapter = new OffersListAdapter(OffersActivity.this, allOffers, position -> {
            try {
                if (!StringUtils.isEmpty(allOffers.get(position).couponCode)) {
                    AnalyticsUtil.sendEvent(OffersActivity.this, "coupon", "Coupon", "Select", allOffers.get(position).couponCode, screenName, MyApplication.getInstance().previousScreen);
                    JFlEvents.getInstance().eventBuilder().setCategory("Coupon").setAction("Select").setLabel(allOffers.get(position).couponCode).setScreenName(screenName).send("coupon");
                } else {
                    AnalyticsUtil.sendEvent(OffersActivity.this, "coupon", "Coupon", "Select", allOffers.get(position).text, screenName, MyApplication.getInstance().previousScreen);
                    JFlEvents.getInstance().eventBuilder().setCategory("Coupon").setAction("Select").setLabel(allOffers.get(position).text).setScreenName(screenName).send("coupon");
                }
            } catch (Exception e) {
                DominosLog.log(TAG, e.getMessage());
            }

            // Clearing the other rows in the same pass keeps the single-selection rule that
            // applyOfferOrCoupon relies on when it takes the first selected row.
            for (int i = 0; i < allOffers.size(); i++) {
                allOffers.get(i).isSelected = (i == position);
            }
            allOffersAdapter.notifyDataSetChanged();
            hasSelectedOffer = true;

            etCouponCode.setHint(Util.getStyledHint(OffersActivity.this, getString(R.string.text_enter_coupon_code_here)));
            // Emptying the field fires the text watcher with empty text, which hides the cancel
            // icon but does not undo the selection made above.
            etCouponCode.setText("");
            tvCouponError.setText("");
            tvCouponError.setVisibility(View.INVISIBLE);

            Util.hideKeyboard(OffersActivity.this);
        }, true, isFromCart);
        if (isFromCart) {
            nonApplicableOffers = new ArrayList<>();
            // The select callback handed to this adapter is noOp, so clicking a non-applicable row
            // never marks it selected.
            nonApplicableAdapter = new OffersListAdapter(OffersActivity.this, nonApplicableOffers, OffersActivity::noOp, false, isFromCart);
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mEdvOffersRecyclerView.setLayoutManager(linearLayoutManager);
            edvAdapter = new EdvOfferListAdapter(this, new ArrayList<>());
            mEdvOffersRecyclerView.setAdapter(edvAdapter);
        }

        // The payment adapter starts with an empty list; loadEdvAndPaymentOffers later hands it
        // the response data through setPaymentOffers.
        paymentOffersAdapter = new PaymentOfferListAdapter(this, new ArrayList<>(), null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mPaymentOffersRecyclerView.setLayoutManager(linearLayoutManager);
        mPaymentOffersRecyclerView.setAdapter(paymentOffersAdapter);
    }

    /**
     * True only when the launching intent carries a positive REQUEST_CODE_FROM_NEXT_GEN_CART; a
     * missing extra reads as 0 and gives false. Callers that return a result copy the same value
     * back into their result intent.
     */
    private boolean isRequestFromNextGenCart() {
        Intent intent = getIntent();
        int requestCode = intent.getIntExtra("REQUEST_CODE_FROM_NEXT_GEN_CART", 0);
        return requestCode > 0;
    }

    private static void noOp(int position) {
    }

    /**
     * Called from the button of the cart payment-offer dialog. It returns RESULT_OK with the
     * PaymentOptions from savePaymentOption under selected_payment_option, which is null when that
     * method found neither a list nor a paymentId, plus the next-gen cart request code when
     * present.
     */
    private void finishWithPaymentOption(PaymentOptions paymentOptions, int buttonWhich, int buttonId) {
        try {
            AnalyticsUtil.sendEvent(OffersActivity.this, "Popup", "Popup", "Cart Coupon application successful", "Ok got it", screenName, MyApplication.getInstance().previousScreen);
            JFlEvents.getInstance().eventBuilder().setCategory("Popup").setAction("Cart Coupon application successful").setLabel("Ok got it").setScreenName(screenName).send("Popup");
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
        // Setting previousScreen before leaving lets the next screen report this one as the screen
        // it came from in its analytics.
        MyApplication.getInstance().previousScreen = screenName;
        Intent data = new Intent();
        data.putExtra("selected_payment_option", paymentOptions);
        postOfferPointerEvent();
        if (isRequestFromNextGenCart()) {
            data.putExtra("REQUEST_CODE_FROM_NEXT_GEN_CART", getIntent().getIntExtra("REQUEST_CODE_FROM_NEXT_GEN_CART", 0));
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Maps a CTA action to a screen: only menu, edv and edvitems are known, and any other value
     * leaves intent null so nothing starts. Both EDV cases open NextGenEdvActivity only when the
     * pref_edv_mix_match preference and the app-wide isEdvMixMatchEnabled flag are both true,
     * otherwise Edv49Activity. The opened screen receives a coupon_detail bundle with the offer
     * message, title and link href.
     */
    private void navigateToOfferTarget(String action, String description, String title, String url) {
        Intent intent = null;
        // A switch on a null String throws NullPointerException; applyOfferOrCoupon, the only
        // caller here, logs it from its catch.
        switch (action) {
            case "menu":
                intent = new Intent(OffersActivity.this, MenuActivity.class);
                break;
            case "edv":
                if (PrefsUtil.getBoolean(OffersActivity.this, "pref_edv_mix_match", false) && MyApplication.getInstance().isEdvMixMatchEnabled) {
                    intent = new Intent(OffersActivity.this, NextGenEdvActivity.class);
                } else {
                    intent = new Intent(OffersActivity.this, Edv49Activity.class);
                    // For edv the mix-and-match "Not Shown" value is recorded only when the
                    // app-wide flag is off, not when just the preference is off.
                    if (!MyApplication.getInstance().isEdvMixMatchEnabled){
                        PrefsUtil.putString(OffersActivity.this, "pref_edv_mnm_shown", "Not Shown");
                        JFlEvents.getInstance().userPropertyBuilder().setEdvMixMatchShown("Not Shown").push();
                    }
                }
                break;
            case "edvitems":
                if (PrefsUtil.getBoolean(OffersActivity.this, "pref_edv_mix_match", false) && MyApplication.getInstance().isEdvMixMatchEnabled) {
                    intent = new Intent(OffersActivity.this, NextGenEdvActivity.class);
                } else {
                    intent = new Intent(OffersActivity.this, Edv49Activity.class);
                    // Unlike the edv case, edvitems records "Not Shown" on every fallback to
                    // Edv49Activity, including when the flag is on but the preference is off.
                    PrefsUtil.putString(OffersActivity.this, "pref_edv_mnm_shown", "Not Shown");
                    JFlEvents.getInstance().userPropertyBuilder().setEdvMixMatchShown("Not Shown").push();
                }
                break;
        }
        if (intent != null) {
            Bundle args = new Bundle();
            args.putBoolean("is_from_offer", true);
            args.putString("offer_type", "");
            args.putString("description", description);
            args.putString("title", title);
            args.putString("url", url);
            MyApplication.getInstance().previousScreen = screenName;
            startActivity(intent.putExtra("coupon_detail", args));
        }
    }

    /**
     * A non-empty list wins over the offer's own payment fields, and only its first entry is used.
     * Returns null and saves nothing when there is neither a non-empty list nor a paymentId.
     */
    private PaymentOptions savePaymentOption(OffersResponseData data, ArrayList<PaymentOptions> paymentOptionsList) {
        PaymentOptions paymentOption = null;
        if ((paymentOptionsList != null && !paymentOptionsList.isEmpty()) || (data != null && !StringUtils.isEmpty(data.paymentId))) {
            paymentOption = new PaymentOptions();
            if (paymentOptionsList != null && !paymentOptionsList.isEmpty()) {
                paymentOption.label = paymentOptionsList.get(0).label;
                paymentOption.paymentId = paymentOptionsList.get(0).paymentId;
                paymentOption.paymentMode = paymentOptionsList.get(0).paymentMode;
                paymentOption.img_url = paymentOptionsList.get(0).imgUrl;
            } else {
                paymentOption.label = data.paymentLabel;
                paymentOption.paymentId = data.paymentId;
                paymentOption.paymentMode = data.paymentMode;
                paymentOption.img_url = data.paymentIcon;
            }
            // Saved as JSON under pref_selected_payment_option. applyCouponCode and
            // applyOfferFromList ignore the return value and rely on this stored copy, while
            // onPaymentOfferSelected also uses the returned object. Example: with a null list and
            // data.paymentId set, the label, id, mode and icon are copied from the offer's own
            // payment fields.
            PrefsUtil.putString(OffersActivity.this, "pref_selected_payment_option", Util.getGson().toJson(paymentOption));
        }
        return paymentOption;
    }

    /**
     * Sends the same success or failed action to both analytics pipelines; only the JFlEvents
     * event carries the position and the Other Offers section. Callers pass a 1-based position, so
     * row index 2 arrives as 3 and the manual-entry index -1 as 0.
     */
    private void logCouponResult(boolean success, String couponCode, String failureCause, int position) {

        AnalyticsEventBuilder.create("Offers_screen")
                .category("Offers screen")
                .action("Offers for you - application " + (success ? "success" : "failed"))
                .label(couponCode)
                .property("couponFailureReason", failureCause)
                .withCommonProperties()
                .withUserProperties()
                .track();
        JFlEvents.getInstance().eventBuilder().setCategory("Offers screen")
                .setAction("Offers for you - application " + (success ? "success" : "failed"))
                .setLabel(couponCode)
                .setPosition(Integer.toString(position))
                .setFailureReason(failureCause)
                .setSection("Other Offers")
                .send("Offers_screen");
    }

    /**
     * Called from onResume, so every return to this screen is counted as a new opening, not only
     * the first one.
     */
    private void trackScreenOpened() {
        try {
            Util.trackScreen(this, screenName, getIntent().getData(), false, false);
            AnalyticsUtil.sendEvent(this, "openScreen", "Open Screen", "Offers", null, screenName, MyApplication.getInstance().previousScreen);
            JFlEvents.getInstance().eventBuilder().setCategory("Open Screen").setAction("Offers").setScreenName(screenName).send("openScreen");
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
        // Sits outside the try, so the screen view is still tracked when one of the calls above
        // throws.
        JFlEvents.getInstance().screenViewBuilder().forScreen(screenName).track();
    }

    /**
     * rvNonApplicableOffers gets an adapter only in cart mode, matching the adapter that
     * setupAdapters creates only there.
     */
    private void setupRecyclerViews() {
        rvAllOffers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvAllOffers.setAdapter(allOffersAdapter);

        if (isFromCart) {
            rvNonApplicableOffers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rvNonApplicableOffers.setAdapter(nonApplicableAdapter);
        }
    }

    /**
     * Cart mode shows the note and code field and loads cart offers; side-menu mode hides the
     * non-applicable section, note and code field and loads side-menu offers. It runs in onCreate
     * before setupAdapters, which works because a LiveData observer receives values only once its
     * owner is at least STARTED, after onCreate has created the lists the callbacks fill.
     */
    private void configureOfferSections() {
        if (isFromCart) {
            rlNote.setVisibility(View.VISIBLE);
            cvCouponCode.setVisibility(View.VISIBLE);


            // Both a store id and a cart id must be stored; if either is empty no request is made,
            // so the EDV and payment request, which starts only from the load callback, is skipped
            // as well.
            if (!PrefsUtil.getString(OffersActivity.this, "pref_store_id", "").isEmpty() && !PrefsUtil.getString(OffersActivity.this, "pref_cart_id", "").isEmpty()) {
                loadCartOffers();
            }

        } else {
            tvNonApplicableOffers.setVisibility(View.GONE);
            rvNonApplicableOffers.setVisibility(View.GONE);

            rlNote.setVisibility(View.GONE);
            cvCouponCode.setVisibility(View.GONE);
            loadSideMenuOffers();
        }
    }

    /**
     * Replaces the whole scroll area with the empty-offers message and icon; the add button on
     * that empty view is hidden here.
     */
    private void showNoOffers() {
        nsvOffer.setVisibility(View.GONE);
        rlNoData.setVisibility(View.VISIBLE);
        tvNoData.setText(getResources().getString(R.string.text_all_no_offers));
        tvDataDesc.setText(getResources().getString(R.string.text_all_offers_desc));
        tvAdd.setVisibility(View.GONE);
        ivNoDataIcon.setImageResource(R.drawable.empty_offers);
    }

    /**
     * Each section shows only when its list is non-null and non-empty. It runs from the EDV and
     * payment callback, after the offers callback has started that request.
     */
    private void updateSectionVisibility() {
        if (allOffers != null && allOffers.size() > 0) {
            tvAllOffers.setVisibility(View.VISIBLE);
            mAllOffersSubTitle.setVisibility(View.VISIBLE);
            rvAllOffers.setVisibility(View.VISIBLE);
        } else {
            tvAllOffers.setVisibility(View.GONE);
            mAllOffersSubTitle.setVisibility(View.GONE);
            rvAllOffers.setVisibility(View.GONE);
        }

        if (edvOffers != null && edvOffers.size() > 0) {
            mEdvOffersTxtLayout.setVisibility(View.VISIBLE);
            mEdvTitle.setVisibility(View.VISIBLE);
            mEdvSubTitle.setVisibility(View.VISIBLE);
            mEdvOffersRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mEdvOffersTxtLayout.setVisibility(View.GONE);
            mEdvOffersRecyclerView.setVisibility(View.GONE);
        }

        if (paymentOffers != null && paymentOffers.size() > 0) {
            mPaymentLayout.setVisibility(View.VISIBLE);
        } else {
            mPaymentLayout.setVisibility(View.GONE);
        }

        if (nonApplicableOffers != null && nonApplicableOffers.size() > 0) {
            rvNonApplicableOffers.setVisibility(View.VISIBLE);
            tvNonApplicableOffers.setVisibility(View.VISIBLE);
            mNonApplicableSubTitle.setVisibility(View.VISIBLE);
        } else {
            rvNonApplicableOffers.setVisibility(View.GONE);
            tvNonApplicableOffers.setVisibility(View.GONE);
            mNonApplicableSubTitle.setVisibility(View.GONE);
        }

        // Side-menu mode only. The empty state appears when allOffers and edvOffers are null or
        // empty and paymentOffers is null or empty; when edvOffers is a non-null empty list,
        // paymentOffers is not checked. Cart mode never shows it from here.
        if (!isFromCart) {
            if (allOffers == null) {
                if (edvOffers == null) {
                    if (paymentOffers == null) {
                        showNoOffers();
                    } else if (paymentOffers != null && paymentOffers.size() <= 0) {
                        showNoOffers();
                    }
                } else if (edvOffers != null && edvOffers.size() <= 0) {
                    showNoOffers();
                }
            } else if (allOffers != null && allOffers.size() <= 0) {
                if (edvOffers == null) {
                    if (paymentOffers == null) {
                        showNoOffers();
                    } else if (paymentOffers != null && paymentOffers.size() <= 0) {
                        showNoOffers();
                    }
                } else if (edvOffers != null && edvOffers.size() <= 0) {
                    showNoOffers();
                }
            }
        }
        // Counts passed: total = allOffers + paymentOffers, then payment, all, applicable = total
        // − non-applicable, and non-applicable. Example: 5 offers, 2 payment offers, 3
        // non-applicable gives 7, 2, 5, 4, 3; a null list counts as 0.
        try {
            NextGenCouponsEventManager.getInstance().sendPageEvent("Old Coupon Page Launched", "All Coupons", "Launch", ngcSource, MyApplication.getInstance().previousScreen, "Offers_screen",
                    ((allOffers != null ? allOffers.size() : 0) + (paymentOffers != null ? paymentOffers.size() : 0)),
                    (paymentOffers != null ? paymentOffers.size() : 0), (allOffers != null ? allOffers.size() : 0),
                    ((allOffers != null ? allOffers.size() : 0) + (paymentOffers != null ? paymentOffers.size() : 0)) - (nonApplicableOffers != null ? nonApplicableOffers.size() : 0),
                    (nonApplicableOffers != null ? nonApplicableOffers.size() : 0), cartItem);
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * Reports a failed apply. A position of 0 or more puts the message on that row of the list
     * named by isFromAllOffers; a negative position shows an error dialog and sends a Coupon Error
     * event with the cart id. The analytics position is one higher than the row index, and
     * displayMsg is null when the response itself was null.
     */
    private void handleCouponFailure(String displayMsg, String displayMsgHeader, int position, boolean isFromAllOffers, String couponCode) {
        int i = position + 1;
        try {
            logCouponResult(false, couponCode, displayMsg, i);
            if (position >= 0) {
                if (isFromAllOffers) {
                    allOffersAdapter.setError(position, displayMsg);
                } else {
                    nonApplicableAdapter.setError(position, displayMsg);
                }
            } else {
                Util.showErrorDialog(OffersActivity.this, displayMsg, displayMsgHeader);

                AnalyticsEventBuilder.create("Coupon Error")
                        .attribute("Coupon Code", couponCode)
                        .attribute("Error", displayMsg)
                        .attribute("Cart ID", PrefsUtil.getString(this, "pref_cart_id", ""))
                        .screen("Cart Offers Screen")
                        .pushAttributes();
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * Sends a code to the server and handles the answer once. Success stores the code as the
     * selected deal, flags a cart change, saves any payment option from explicitPromo, posts the
     * pointer event and finishes with RESULT_OK. Failure shows the message under the field for a
     * typed code still present, otherwise goes through handleCouponFailure. Without network only a
     * message is shown and nothing is sent.
     */
    public void applyCouponCode(String couponCode, int position, boolean isFromAllOffers, boolean isManualEntry) {
        if (Util.isNetworkAvailable(OffersActivity.this)) {
            DialogUtil.showProgressDialog(OffersActivity.this, false);
            viewModel.applyCoupon(couponCode).observe(this, new Observer<BaseOffersModel>() {
                @Override
                public void onChanged(BaseOffersModel baseOffersModel) {
                    // The progress dialog opened above is closed first, before any branch, so it
                    // closes for success, error and a null response alike.
                    DialogUtil.hideProgressDialog();
                    try {
                        if (baseOffersModel != null) {
                            if (baseOffersModel.errorResponseModel == null) {
                                // The empty-field test separates list picks, for which
                                // onOfferSelected empties the field, from typed codes, and only
                                // picks get the position-based success event.
                                if (StringUtils.isEmpty(etCouponCode.getText().toString())) {
                                    logCouponResult(true, couponCode, "", position + 1);
                                } else {
                                    tvCouponError.setText("");
                                    tvCouponError.setVisibility(View.INVISIBLE);
                                    try {
                                        AnalyticsUtil.sendEvent(OffersActivity.this, "Offers_screen", "Offers screen", "Coupon entry application success", couponCode, screenName, MyApplication.getInstance().previousScreen);
                                        JFlEvents.getInstance().eventBuilder().setCategory("Open Screen").setAction("Coupon entry application success").setSection("Manual Coupon Search").setLabel(couponCode).setScreenName(screenName).send("Offers_screen");
                                    } catch (Exception e) {
                                        DominosLog.log(TAG, e.getMessage());
                                    }
                                }
                                // Stored upper-cased and trimmed, so " save10 " is kept as
                                // "SAVE10".
                                PrefsUtil.putString(OffersActivity.this, "pref_selected_deal_id", (couponCode.toUpperCase().trim()));
                                PrefsUtil.putBoolean(OffersActivity.this, "pref_cart_change", true);

                                AnalyticsEventBuilder.create("Coupon Applied")
                                        .attribute("Coupon Code", couponCode)
                                        .attribute("Cart ID", PrefsUtil.getString(OffersActivity.this, "pref_cart_id", ""))
                                        .screen("Cart Offers Screen")
                                        .pushAttributes();

                                postOfferPointerEvent();

                                if (baseOffersModel.explicitPromo != null) {
                                    savePaymentOption(null, baseOffersModel.explicitPromo.paymentOptions);
                                }
                                // The next-gen cart request code is echoed back so that caller can
                                // match the result; other callers get a plain RESULT_OK without
                                // data.
                                if (isRequestFromNextGenCart()) {
                                    Intent data = new Intent();
                                    data.putExtra("REQUEST_CODE_FROM_NEXT_GEN_CART", getIntent().getIntExtra("REQUEST_CODE_FROM_NEXT_GEN_CART", 0));
                                    setResult(RESULT_OK, data);
                                } else {
                                    setResult(RESULT_OK);
                                }
                                finish();
                            } else {
                                // Both conditions must hold; a list pick or a field emptied before
                                // the answer arrives falls through to handleCouponFailure instead.
                                if (isManualEntry && !StringUtils.isEmpty(etCouponCode.getText().toString())) {
                                    tvCouponError.setVisibility(View.VISIBLE);
                                    tvCouponError.setText(baseOffersModel.errorResponseModel.displayMsg);
                                    try {
                                        AnalyticsEventBuilder.create("Offers_screen")
                                                .action("Coupon entry application failed")
                                                .category("Offers screen")
                                                .label(couponCode).currentScreen(screenName)
                                                .property("couponFailureReason", baseOffersModel.errorResponseModel.displayMsg)
                                                .track();
                                        JFlEvents.getInstance().eventBuilder().setCategory("Offers screen").setAction("Coupon entry application failed").setSection("Manual Coupon Search").setLabel(couponCode).setScreenName(screenName).setFailureReason(baseOffersModel.errorResponseModel.displayMsg).send("Offers_screen");
                                    } catch (Exception e) {
                                        DominosLog.log(TAG, e.getMessage());
                                    }

                                    AnalyticsEventBuilder.create("Coupon Error")
                                            .attribute("Coupon Code", couponCode)
                                            .attribute("Error", baseOffersModel.errorResponseModel.displayMsg)
                                            .attribute("Cart ID", PrefsUtil.getString(OffersActivity.this, "pref_cart_id", ""))
                                            .screen("Cart Offers Screen")
                                            .pushAttributes();
                                } else {
                                    handleCouponFailure(baseOffersModel.errorResponseModel.displayMsg, baseOffersModel.errorResponseModel.header, position, isFromAllOffers, couponCode);
                                }
                            }
                        } else {
                            // A null response still counts as a failure, passed on with no message
                            // or header.
                            handleCouponFailure(null, null, position, isFromAllOffers, couponCode);
                        }
                    } catch (Exception e) {
                        DominosLog.log(TAG, e.getMessage());
                    }
                }
            });
        } else {
            DialogUtil.showMessage(getResources().getString(R.string.no_internet), OffersActivity.this);
        }
    }

    /**
     * Side-menu counterpart of applyCouponCode. Whatever the answer, success, error or a null
     * response, it stores the offer as the selected deal, flags a cart change and opens the home
     * or menu screen; only success sends the applied events and saves explicitPromo payment
     * options. Without network it does nothing and shows no message.
     */
    public void applyOfferFromList(OffersResponseData offer, int position) {
        if (Util.isNetworkAvailable(OffersActivity.this)) {
            DialogUtil.showProgressDialog(OffersActivity.this, false);
            viewModel.applyCoupon(offer.couponCode).observe(this, new Observer<BaseOffersModel>() {
                @Override
                public void onChanged(BaseOffersModel baseOffersModel) {
                    DialogUtil.hideProgressDialog();
                    if (baseOffersModel != null) {
                        try {
                            if (baseOffersModel.errorResponseModel == null) {
                                if (baseOffersModel.explicitPromo != null && baseOffersModel.explicitPromo.paymentOptions != null) {
                                    savePaymentOption(null, baseOffersModel.explicitPromo.paymentOptions);
                                }
                                logCouponResult(true, offer.couponCode, "", position + 1);
                                AnalyticsEventBuilder.create("Coupon Applied")
                                        .attribute("Coupon Code", offer.couponCode)
                                        .attribute("Cart ID", PrefsUtil.getString(OffersActivity.this, "pref_cart_id", ""))
                                        .screen("Side Menu Offers Screen")
                                        .pushAttributes();
                            }
                        } catch (Exception e) {
                            DominosLog.log(TAG, e.getMessage());
                        }
                    }
                    // The chosen option is stored only when its paymentId is CC or DC, ignoring
                    // case, and it replaces any option savePaymentOption stored above under the
                    // same key.
                    if (offer != null) {
                        if (offer.paymentOptions != null) {
                            Iterator<PaymentOptions> iter = offer.paymentOptions.iterator();
                            // only the first payment option is considered
                            while (iter.hasNext()) {
                                PaymentOptions options = iter.next();
                                if (options.paymentId.equalsIgnoreCase("CC") || options.paymentId.equalsIgnoreCase("DC"))
                                    PrefsUtil.putString(getApplicationContext(), "pref_selected_payment_option", Util.getGson().toJson(options));
                                break;
                            }
                        }
                    }
                    // The deal id is written only when the offer has a code, but the cart-change
                    // flag and the offer JSON are written in every case.
                    if (offer.couponCode != null) {
                        PrefsUtil.putString(OffersActivity.this, "pref_selected_deal_id", offer.couponCode.toUpperCase().trim());
                    }
                    PrefsUtil.putBoolean(OffersActivity.this, "pref_cart_change", true);
                    PrefsUtil.putString(getApplicationContext(), "pref_selected_offer", Util.getGson().toJson(offer));
                    openHomeScreen(offer, false);

                }
            });
        }
    }

    /**
     * Entry point for acting on a listed offer. A negative position leaves data null, so in cart
     * mode nothing is applied. In cart mode the field and error are cleared and the offer is saved
     * to prefs right after the request starts, before its answer arrives; outside the cart the
     * offer goes to applyOfferFromList.
     */
    public void onOfferSelected(int position, boolean isFromAllOffers) {
        try {
            OffersResponseData data = null;
            if (position >= 0)
                data = isFromAllOffers ? allOffers.get(position) : nonApplicableOffers.get(position);
            if (isFromCart) {
                if (data != null && !StringUtils.isEmpty(data.couponCode)) {
                    applyCouponCode(data.couponCode, position, isFromAllOffers, false);
                    tvCouponError.setText("");
                    tvCouponError.setVisibility(View.INVISIBLE);
                    etCouponCode.setText("");
                    PrefsUtil.putString(this.getApplicationContext(), "pref_selected_offer", Util.getGson().toJson(data));
                }
            } else {
                applyOfferFromList(data, position);
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * Loads the cart's offers. On a response without errors, milestone, personalized and
     * applicable offers are appended to allOffers in that order, and non-applicable ones to their
     * own list. Errors show the first error's message, else the top-level message when status is
     * "error", else a generic dialog.
     */
    public void loadCartOffers() {
        if (Util.isNetworkAvailable(OffersActivity.this)) {
            DialogUtil.showProgressDialog(OffersActivity.this, false);

            viewModel.getCartOffers().observe(this, new Observer<BaseOffersModel>() {
                @Override
                public void onChanged(BaseOffersModel baseOffersModel) {
                    // Started before the response is read. The progress dialog shown above is not
                    // closed in this callback; the EDV and payment callback closes it and then
                    // updates section visibility.
                    loadEdvAndPaymentOffers();
                    try {
                        if (baseOffersModel != null) {
                            if (baseOffersModel.errors == null) {
                                // Example: 1 milestone, 2 personalized and 3 applicable offers
                                // give 6 rows with the milestone offer at index 0, so it is the
                                // one preselected below.
                                if (baseOffersModel.milestoneOffers != null && baseOffersModel.milestoneOffers.data != null && baseOffersModel.milestoneOffers.data.size() > 0) {
                                    allOffers.addAll(baseOffersModel.milestoneOffers.data);
                                }

                                if (baseOffersModel.personalized != null && baseOffersModel.personalized.data != null && baseOffersModel.personalized.data.size() > 0) {
                                    allOffers.addAll(baseOffersModel.personalized.data);
                                }

                                if (baseOffersModel.applicable != null && baseOffersModel.applicable.data != null && baseOffersModel.applicable.data.size() > 0) {
                                    allOffers.addAll(baseOffersModel.applicable.data);
                                }

                                if (allOffers != null && allOffers.size() > 0) {
                                    for (int i = 0; i < allOffers.size(); i++) {
                                        allOffers.get(i).isEnabled = true;
                                        // Only row 0 is preselected, and only when no selection
                                        // exists yet, so an offer the user already picked stays
                                        // selected.
                                        if (i == 0) {
                                            if (!hasSelectedOffer) {
                                                allOffers.get(i).isSelected = true;
                                            }
                                        }
                                    }

                                    if (!hasSelectedOffer) {
                                        hasSelectedOffer = true;
                                    }
                                    // The section title and subtitle come from the applicable
                                    // block alone, even when the rows came from milestone or
                                    // personalized offers.
                                    if (baseOffersModel.applicable != null && !StringUtils.isEmpty(baseOffersModel.applicable.title)) {
                                        tvAllOffers.setText(baseOffersModel.applicable.title);
                                    } else {
                                        tvAllOffers.setVisibility(View.GONE);
                                    }
                                    if (baseOffersModel.applicable != null && !StringUtils.isEmpty(baseOffersModel.applicable.subTitle)) {
                                        mAllOffersSubTitle.setText(baseOffersModel.applicable.subTitle);
                                    } else {
                                        mAllOffersSubTitle.setVisibility(View.GONE);
                                    }
                                    allOffersAdapter.notifyDataSetChanged();
                                }

                                if (baseOffersModel.nonApplicable != null && baseOffersModel.nonApplicable.data != null && baseOffersModel.nonApplicable.data.size() > 0) {
                                    nonApplicableOffers.addAll(baseOffersModel.nonApplicable.data);
                                    if (!StringUtils.isEmpty(baseOffersModel.nonApplicable.title)) {
                                        tvNonApplicableOffers.setText(baseOffersModel.nonApplicable.title);
                                    } else {
                                        tvNonApplicableOffers.setVisibility(View.GONE);
                                    }
                                    if (!StringUtils.isEmpty(baseOffersModel.nonApplicable.subTitle)) {
                                        mNonApplicableSubTitle.setText(baseOffersModel.nonApplicable.subTitle);
                                    } else {
                                        mNonApplicableSubTitle.setVisibility(View.GONE);
                                    }
                                    nonApplicableAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // An errors list that exists but is empty falls back to the status
                                // field, compared ignoring case.
                                if (baseOffersModel.errors.size() > 0) {
                                    Util.showErrorDialog(OffersActivity.this, baseOffersModel.errors.get(0).displayMsg, baseOffersModel.errors.get(0).header);
                                } else if (baseOffersModel.status.equalsIgnoreCase("error")) {
                                    Util.showErrorDialog(OffersActivity.this, baseOffersModel.displayMsg, baseOffersModel.header);
                                } else {
                                    Util.showErrorDialog(OffersActivity.this, null, null);
                                }
                            }
                        } else {
                            Util.showErrorDialog(OffersActivity.this, null, null);
                        }
                    } catch (Exception e) {
                        DominosLog.log(TAG, e.getMessage());
                    }
                }
            });
        } else {
            DialogUtil.showMessage(getResources().getString(R.string.no_internet), OffersActivity.this);
        }
    }

    /**
     * Loads offers for side-menu mode. Rows are added only when the applicable block has data;
     * milestone offers then go first and applicable ones after, so milestone offers alone are
     * never shown. Row 0 is always preselected here, unlike the cart load, which keeps an existing
     * selection. Error handling matches loadCartOffers.
     */
    public void loadSideMenuOffers() {
        if (Util.isNetworkAvailable(OffersActivity.this)) {
            DialogUtil.showProgressDialog(OffersActivity.this, false);

            viewModel.getOffers().observe(this, new Observer<BaseOffersModel>() {
                @Override
                public void onChanged(BaseOffersModel baseOffersModel) {
                    loadEdvAndPaymentOffers();
                    try {
                        if (baseOffersModel != null) {
                            if (baseOffersModel.errors == null) {
                                if (baseOffersModel.applicable != null && baseOffersModel.applicable.data.size() > 0) {
                                    if (!StringUtils.isEmpty(baseOffersModel.applicable.title)) {
                                        tvAllOffers.setText(baseOffersModel.applicable.title);
                                    } else {
                                        tvAllOffers.setVisibility(View.GONE);
                                    }
                                    if (!StringUtils.isEmpty(baseOffersModel.applicable.subTitle)) {
                                        mAllOffersSubTitle.setText(baseOffersModel.applicable.subTitle);
                                    } else {
                                        mAllOffersSubTitle.setVisibility(View.GONE);
                                    }
                                    if (baseOffersModel.milestoneOffers != null && baseOffersModel.milestoneOffers.data != null && baseOffersModel.milestoneOffers.data.size() > 0) {
                                        allOffers.addAll(baseOffersModel.milestoneOffers.data);
                                    }
                                    allOffers.addAll(baseOffersModel.applicable.data);

                                    if (allOffers.size() > 0) {
                                        for (int i = 0; i < allOffers.size(); i++) {
                                            allOffers.get(i).isEnabled = true;
                                            if (i == 0) {
                                                allOffers.get(i).isSelected = true;
                                            }
                                        }
                                        hasSelectedOffer = true;
                                        allOffersAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                if (baseOffersModel.errors.size() > 0) {
                                    Util.showErrorDialog(OffersActivity.this, baseOffersModel.errors.get(0).displayMsg, baseOffersModel.errors.get(0).header);
                                } else if (baseOffersModel.status.equalsIgnoreCase("error")) {
                                    Util.showErrorDialog(OffersActivity.this, baseOffersModel.displayMsg, baseOffersModel.header);
                                } else {
                                    Util.showErrorDialog(OffersActivity.this, null, null);
                                }
                            }
                        } else {
                            Util.showErrorDialog(OffersActivity.this, null, null);
                        }
                    } catch (Exception e) {
                        DominosLog.log(TAG, e.getMessage());
                    }
                }
            });
        } else {
            DialogUtil.showMessage(getResources().getString(R.string.no_internet), OffersActivity.this);
        }
    }

    /**
     * Fetches the terms behind href and shows them in OfferTncBottomSheet with the code and
     * description as arguments. An empty terms list shows an error dialog only when status is
     * "error", and otherwise nothing appears; a present errors field shows its first error as in
     * the load methods.
     */
    public void showOfferTnc(String href, final String couponCode, final String couponDesc) {
        if (Util.isNetworkAvailable(OffersActivity.this)) {
            DialogUtil.showProgressDialog(OffersActivity.this, false);

            viewModel.getTnc(href).observe(this, new Observer<BaseResponseModel>() {
                @Override
                public void onChanged(BaseResponseModel baseResponseModel) {
                    DialogUtil.hideProgressDialog();
                    try {
                        if (baseResponseModel != null) {
                            if (baseResponseModel.errors == null) {
                                if (baseResponseModel.tnc != null && baseResponseModel.tnc.size() > 0) {
                                    // A new sheet is made for every click, each with its own
                                    // argument bundle.
                                    OfferTncBottomSheet offerTncBottomSheet = new OfferTncBottomSheet();
                                    Bundle b = new Bundle();
                                    b.putStringArrayList("tncdata", baseResponseModel.tnc);
                                    b.putString("coupon_code", couponCode);
                                    b.putString("coupon_desc", couponDesc);
                                    offerTncBottomSheet.setArguments(b);
                                    offerTncBottomSheet.show(getSupportFragmentManager(), offerTncBottomSheet.getTag());
                                    try {
                                        AnalyticsUtil.sendEvent(OffersActivity.this, "Offers_screen", "Offers screen", "Offers for you - T&C click", couponCode, screenName, MyApplication.getInstance().previousScreen);
                                        JFlEvents.getInstance().eventBuilder().setCategory("Offers screen").setAction("Offers for you - T&C click").setLabel(couponCode).setScreenName(screenName).send("Offers_screen");
                                    } catch (Exception e) {
                                        DominosLog.log(TAG, e.getMessage());
                                    }
                                } else if (baseResponseModel.status.equalsIgnoreCase("error")) {
                                    Util.showErrorDialog(OffersActivity.this, baseResponseModel.displayMsg, baseResponseModel.header);
                                }
                            } else {
                                if (baseResponseModel.errors.size() > 0) {
                                    Util.showErrorDialog(OffersActivity.this, baseResponseModel.errors.get(0).displayMsg, baseResponseModel.errors.get(0).header);
                                } else if (baseResponseModel.status.equalsIgnoreCase("error")) {
                                    Util.showErrorDialog(OffersActivity.this, baseResponseModel.displayMsg, baseResponseModel.header);
                                } else {
                                    Util.showErrorDialog(OffersActivity.this, null, null);
                                }
                            }
                        } else {
                            Util.showErrorDialog(OffersActivity.this, null, null);
                        }
                    } catch (Exception e) {
                        DominosLog.log(TAG, e.getMessage());
                    }
                }
            });
        } else {
            DialogUtil.showMessage(getResources().getString(R.string.no_internet), OffersActivity.this);
        }
    }

    /**
     * Loads EDV deals and payment offers in one request. EDV data is used only outside the cart,
     * since the EDV adapter exists only there; payment offers are used in both modes. Without
     * network nothing is requested and neither the progress dialog nor section visibility is
     * touched here.
     */
    public void loadEdvAndPaymentOffers() {
        if (Util.isNetworkAvailable(OffersActivity.this)) {
            viewModel.getPaymentEdvOffers().observe(this, new Observer<PaymentEdvOfferModel>() {
                @Override
                public void onChanged(PaymentEdvOfferModel paymentEdvOfferModel) {
                    DialogUtil.hideProgressDialog();
                    if (paymentEdvOfferModel != null) {
                        if (!isFromCart && paymentEdvOfferModel.deals != null && paymentEdvOfferModel.deals.data != null && paymentEdvOfferModel.deals.data.size() > 0) {
                            edvOffers = paymentEdvOfferModel.deals.data;
                            edvAdapter.setEdvOffers(edvOffers);
                            if (!StringUtils.isEmpty(paymentEdvOfferModel.deals.title)) {
                                mEdvTitle.setText(paymentEdvOfferModel.deals.title);
                            } else {
                                // INVISIBLE keeps the title's space in the row, while the blank
                                // subtitle below is removed with GONE.
                                mEdvTitle.setVisibility(View.INVISIBLE);
                            }
                            if (!StringUtils.isEmpty(paymentEdvOfferModel.deals.subTitle)) {
                                mEdvSubTitle.setText(paymentEdvOfferModel.deals.subTitle);
                            } else {
                                mEdvSubTitle.setVisibility(View.GONE);
                            }
                        }
                        if (paymentEdvOfferModel.paymentOffers != null && paymentEdvOfferModel.paymentOffers.data != null && paymentEdvOfferModel.paymentOffers.data.size() > 0) {
                            paymentOffers = paymentEdvOfferModel.paymentOffers.data;
                            if (!StringUtils.isEmpty(paymentEdvOfferModel.paymentOffers.title)) {
                                mPaymentTitle.setText(paymentEdvOfferModel.paymentOffers.title);
                            } else {
                                mPaymentTitle.setVisibility(View.GONE);
                            }
                            if (!StringUtils.isEmpty(paymentEdvOfferModel.paymentOffers.subTitle)) {
                                mPaymentSubTitle.setText(paymentEdvOfferModel.paymentOffers.subTitle);
                            } else {
                                mPaymentSubTitle.setVisibility(View.GONE);
                            }
                            paymentOffersAdapter.setPaymentOffers(paymentOffers);
                        }
                    }
                    // Runs even for a null response, so the section layout and the page event are
                    // always refreshed once this request answers.
                    updateSectionVisibility();
                }
            });
        }
    }

    /**
     * Saves the offer's payment option, from its first listed option or its own payment fields,
     * then in cart mode shows a confirmation dialog whose button finishes with that option as the
     * result; outside the cart it opens the home or menu screen at once. A Coupon Applied event
     * with the payment mode is sent in both modes.
     */
    public void onPaymentOfferSelected(OffersResponseData paymentOffer, int pos) {
        PaymentOptions paymentOption = savePaymentOption(paymentOffer, paymentOffer.paymentOptions);
        if (isFromCart) {
            try {
                AnalyticsUtil.sendEvent(OffersActivity.this, "Offers_screen", "Offers screen", "Payment offers - application availed", paymentOffer.title, screenName, MyApplication.getInstance().previousScreen);
                JFlEvents.getInstance().eventBuilder().setCategory("Offers screen").setAction("Payment offers - application availed").setPosition(Integer.toString(pos + 1)).setLabel(paymentOffer.title).setScreenName(screenName).setSection("Payment Offers").send("Offers_screen");

                AnalyticsUtil.sendEvent(OffersActivity.this, "Popup", "Popup", "Cart Coupon application successful", "Impression", screenName, MyApplication.getInstance().previousScreen);
                JFlEvents.getInstance().eventBuilder().setCategory("Popup").setAction("Cart Coupon application successful").setLabel("Impression").setScreenName(screenName).send("Popup");
            } catch (Exception e) {
                DominosLog.log(TAG, e.getMessage());
            }
            // A missing popup header becomes an empty string, while the message is passed as it
            // stands.
            String header = (!StringUtils.isEmpty(paymentOffer.displayPopUpHeader)) ? paymentOffer.displayPopUpHeader : "";
            DialogUtil.showAlertDialog(this, header, paymentOffer.displayMsgOnSelection, getString(R.string.ok_got_it)
                    , (buttonWhich, buttonId) -> finishWithPaymentOption(paymentOption, buttonWhich, buttonId));

        } else {
            try {
                AnalyticsUtil.sendEvent(OffersActivity.this, "Offers_screen", "Offers screen", "Payment offers - application availed", paymentOffer.title, screenName, MyApplication.getInstance().previousScreen);
                JFlEvents.getInstance().eventBuilder().setCategory("Offers screen").setAction("Payment offers - application availed").setSection("Payment Offers").setPosition(Integer.toString(pos + 1)).setLabel(paymentOffer.title).setScreenName(screenName).send("Offers_screen");
            } catch (Exception e) {
                DominosLog.log(TAG, e.getMessage());
            }
            openHomeScreen(paymentOffer, true);
        }
        // Sent after either branch; in cart mode that is while the dialog is still open, before
        // the user confirms.
        try {
            AnalyticsEventBuilder.create("Coupon Applied")
                    .attribute("Coupon/Offer Applied", true)
                    .attribute("Payment Mode", paymentOption.paymentId)
                    .screen(screenName)
                    .pushAttributes();
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * Opens the next screen after an offer is chosen. With the new menu enabled it opens
     * NextGenMenuActivity with a coupon_detail bundle built from the offer's popup header and
     * message; otherwise NextGenHomeActivity without that bundle. Both get selected_home_source as
     * paymentOffers or offers.
     */
    public void openHomeScreen(OffersResponseData offer, boolean isFromPaymentOffers) {
        Intent intent = null;
        if (UtilKt.Companion.isNewMenuEnabled()){
            // setFlags replaces any earlier flags, leaving CLEAR_TOP as the only flag on this
            // intent.
            intent = new Intent(this, NextGenMenuActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("selected_home_source", isFromPaymentOffers ? "paymentOffers" : "offers");

            MyApplication.getInstance().previousScreen = screenName;
            String displayHeader = (!StringUtils.isEmpty(offer.displayPopUpHeader)) ? offer.displayPopUpHeader : "";
            String description = offer.displayMsgOnSelection;
            Bundle args = new Bundle();
            args.putBoolean("is_from_offer", true);
            args.putString("offer_type", "");
            args.putString("description", description);
            args.putString("title", displayHeader);
            intent.putExtra("coupon_detail", args);
        } else {
            intent = new Intent(this, NextGenHomeActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("selected_home_source", isFromPaymentOffers ? "paymentOffers" : "offers");
        }

        // Written before the start in both branches, so the opened screen always sees the flag as
        // false.
        PrefsUtil.putBoolean(MyApplication.getInstance(), "IS_FROM_NEXT_GEN_COUPONS", false);
        startActivity(intent);
    }

    /**
     * Opens the terms for a row of either list, using only the offer's first terms link; a row
     * without a link does nothing.
     */
    public void onAllOfferTncClicked(int position, boolean isFromAllOffers) {
        if (isFromAllOffers) {
            if (allOffers.size() > 0) {
                if (allOffers.get(position).tnc != null && allOffers.get(position).tnc.links != null && allOffers.get(position).tnc.links.size() > 0) {
                    showOfferTnc(allOffers.get(position).tnc.links.get(0).href, allOffers.get(position).couponCode, allOffers.get(position).description);
                }
            }
        } else {
            if (nonApplicableOffers.size() > 0) {
                if (nonApplicableOffers.get(position).tnc != null && nonApplicableOffers.get(position).tnc.links != null && nonApplicableOffers.get(position).tnc.links.size() > 0) {
                    showOfferTnc(nonApplicableOffers.get(position).tnc.links.get(0).href, nonApplicableOffers.get(position).couponCode, nonApplicableOffers.get(position).description);
                }
            }
        }
    }

    /**
     * The payment label fills the coupon_code argument of the terms sheet, since payment offers
     * are shown by label.
     */
    public void onPaymentOfferTncClicked(int position) {
        if (paymentOffers.get(position).tnc != null && paymentOffers.get(position).tnc.links != null && paymentOffers.get(position).tnc.links.size() > 0) {
            showOfferTnc(paymentOffers.get(position).tnc.links.get(0).href, paymentOffers.get(position).paymentLabel, paymentOffers.get(position).description);
        }
    }

    /**
     * Back press records analytics, sets previousScreen, posts the cart pointer event and then
     * lets the base class close the screen without setting a result.
     */
    @Override
    public void onBackPressed() {
        try {
            AnalyticsUtil.sendBackEvent(this, screenName, true, screenName, MyApplication.getInstance().previousScreen);
            JFlEvents.getInstance().eventBuilder().setScreenName(screenName).setDeviceBackPressed(true).sendBackNavigation();
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
        MyApplication.getInstance().previousScreen = screenName;
        postOfferPointerEvent();
        super.onBackPressed();
    }

    /**
     * Order matters: intent extras are read first because isFromCart and screenName steer every
     * later step, and the view model must exist before configureOfferSections starts a load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);
        ButterKnife.bind(this);

        this.isFromCart = getIntent().getBooleanExtra("is_from_cart", false);
        this.cartItem = (ServerCartItem) getIntent().getSerializableExtra("cart_response");
        this.ngcSource = getIntent().getStringExtra("ngc_source");
        this.isEdvFromCart = getIntent().getBooleanExtra("is_edv_from_cart", false);
        // Any launch without is_from_cart set to true is treated as the side-menu screen.
        screenName = this.isFromCart ? "Cart Offers Screen" : "Side Menu Offers Screen";
        viewModel = ViewModelProviders.of(this).get(OffersViewModel.class);

        styleToolbar();
        setUpToolBar(toolbar);

        configureOfferSections();

        setupCouponEntryWatcher();

        setupAdapters();

        // Must follow setupAdapters, because the adapters it attaches are created there.
        setupRecyclerViews();

        showOfferAppliedDialog();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar up behaves like back press, but finishes directly and reports the back as not
        // coming from the device button.
        if (item.getItemId() == android.R.id.home) {
            try {
                AnalyticsUtil.sendBackEvent(this, screenName, false, screenName, MyApplication.getInstance().previousScreen);
                JFlEvents.getInstance().eventBuilder().setScreenName(screenName).setDeviceBackPressed(false).sendBackNavigation();
            } catch (Exception e) {
                DominosLog.log(TAG, e.getMessage());
            }
            MyApplication.getInstance().previousScreen = screenName;
            postOfferPointerEvent();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Tracking runs before super.onResume on every resume, including returns from screens this
        // one opened.
        trackScreenOpened();
        super.onResume();
        clearGenericApiState();
    }

    /**
     * Click handler for the cancel icon, the apply button and the EDV view-all link.
     */
    @OnClick({R.id.iv_cancel, R.id.tv_apply, R.id.tv_view_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                // Emptying the field fires the text watcher, which hides the cancel icon.
                etCouponCode.setText("");
                tvCouponError.setText("");
                tvCouponError.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_apply:
                applyOfferOrCoupon();
                break;
            case R.id.tv_view_all:
                try {
                    AnalyticsUtil.sendEvent(OffersActivity.this, "Offers_screen", "Offers screen", "EDV-View all click", "", screenName, MyApplication.getInstance().previousScreen);
                    JFlEvents.getInstance().eventBuilder().setCategory("Offers screen").setAction("EDV-View all click").setScreenName(screenName).send("Offers_screen");
                } catch (Exception e) {
                    DominosLog.log(TAG, e.getMessage());
                }
                MyApplication.getInstance().previousScreen = screenName;
                if (PrefsUtil.getBoolean(OffersActivity.this, "pref_edv_mix_match", false) && MyApplication.getInstance().isEdvMixMatchEnabled) {
                    // Both EDV screens receive the same url and is_from_cart extras; only the
                    // choice of screen depends on the mix-and-match preference and flag.
                    startActivity(new Intent(OffersActivity.this, NextGenEdvActivity.class).putExtra("url", "6").putExtra("is_from_cart", false));
                } else {
                    if (!MyApplication.getInstance().isEdvMixMatchEnabled){
                        PrefsUtil.putString(OffersActivity.this, "pref_edv_mnm_shown", "Not Shown");
                        JFlEvents.getInstance().userPropertyBuilder().setEdvMixMatchShown("Not Shown").push();
                    }
                    startActivity(new Intent(OffersActivity.this, Edv49Activity.class).putExtra("url", "6").putExtra("is_from_cart", false));
                }
                // This screen closes after opening the EDV list, posting the cart pointer event
                // first as every other exit does.
                postOfferPointerEvent();
                finish();
                break;
        }
    }
}
