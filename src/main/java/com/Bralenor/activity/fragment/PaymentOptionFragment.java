/*
 * A payment-method picker screen: it lists saved cards, wallets and other payment entries, tracks
 * the user's single selection and sends choices to a parent listener as numeric action codes.
 * onCreate reads the arguments, which can supply a nested sub-option list or a promo that limits
 * the choices. onCreateView binds the views and builds the adapter around the shared
 * paymentOptions list. onResume then fills that list from a static cache or the view model.
 * buildPaymentList clears and refills the list in place, sorts it by sortOrder and notifies the
 * adapter. Adapter row taps set selectedOption, which enables the submit button. Submit passes the
 * selection to the listener with code 1.
 */
package com.Bralenor.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Bralenor.Constants;
import com.Bralenor.GtmConstants;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.adapters.PaymentOptionNewAdapter;
import com.Bralenor.adapters.SavedCardOptionListAdapter;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.Bralenor.interfaces.CardOptionListener;
import com.Bralenor.interfaces.OtpRequestListener;
import com.Bralenor.interfaces.PaymentFragmentListener;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.models.cart.ServerCartItem;
import com.Bralenor.models.payment.Cards;
import com.Bralenor.models.payment.PaymentOptions;
import com.Bralenor.models.payment.PaymentOptionsResponse;
import com.Bralenor.models.payment.SavedCardBaseResponse;
import com.Bralenor.network.NetworkCallback;
import com.Bralenor.repository.PaymentRepository;
import com.Bralenor.utils.DialogUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.AnalyticsUtil;
import com.Bralenor.utils.event.AnalyticsEventBuilder;
import com.Bralenor.viewModel.CardViewModel;
import com.Bralenor.viewModel.PaymentOptionsViewModel;
import com.dominos.bd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the adapter's OTP request listener and relays each request to the listener set through
 * setListeners.
 */
public class PaymentOptionFragment extends Fragment implements NetworkCallback, OtpRequestListener {
    private static final String TAG = "PaymentOptionsFragment";
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_payment_options)
    RecyclerView rvPaymentOptions;
    @BindView(R.id.tv_bottom_submit)
    TextView tvBottomSubmit;
    @BindView(R.id.rl_progress_bar)
    ProgressBar rlProgressBar;

    @BindView(R.id.ll_main)
    RelativeLayout llMain;
    @BindView(R.id.rl_bottom)
    View rlBottom;

    @BindView(R.id.preferred_bank_offer_Layout)
    LinearLayout preferredBankOfferLayout;
    @BindView(R.id.preffered_bank_offer_title)
    CustomTextView prefferedBankOfferTitle;
    @BindView(R.id.preffered_bank_offer_subtitle)
    CustomTextView prefferedBankOfferSubtitle;

    @BindView(R.id.payUsingOtherPaymentModeLayout)
    LinearLayout payUsingOtherPaymentModeLayout;
    @BindView(R.id.payUsingOtherPaymentModeLayoutErrorText)
    CustomTextView payUsingOtherPaymentModeLayoutErrorText;
    @BindView(R.id.payUsingOtherPaymentModeBtnTitle)
    CustomTextView payUsingOtherPaymentModeBtnTitle;
    private SavedCardOptionListAdapter savedCardAdapter;
    private String title;
    private AppCompatActivity activity;
    private PaymentOptionNewAdapter paymentAdapter;
    private String advanceTime;
    private boolean redeemDominosWallet;
    private boolean paytmLinked;
    private boolean amazonLinked;
    /**
     * When true, the list comes ready-made from the arguments, and fetchPaymentOptions and
     * buildPaymentList leave it unchanged.
     */
    private boolean isSubOptions;
    /**
     * The adapter holds this same list object, so buildPaymentList mutates it with clear/add
     * rather than reassigning it. Only onCreate replaces the reference (sub-options mode), and it
     * does so before any adapter exists.
     */
    private ArrayList<PaymentOptions> paymentOptions;
    /**
     * Starts empty. onCreateView swaps in the config's list only when that list is non-empty, and
     * it does so before setupPaymentList hands it to the adapter.
     */
    private ArrayList<String> hiddenWalletMethods;
    /**
     * Whether this is null decides whether submit is enabled; it may start as a value taken from
     * the arguments.
     */
    private PaymentOptions selectedOption;
    private String imageBaseUrl;

    private CardViewModel promoViewModel;
    private PaymentOptionsViewModel paymentViewModel;
    private PaymentOptionsResponse paymentOptionsResponse;
    private PaymentFragmentListener paymentListener;
    private OtpRequestListener otpListener;
    private boolean showBankOffers;
    /**
     * Number of saved cards in the latest promo-offer response. It keeps its old value when a
     * response has no card list and is only reported in analytics.
     */
    private int savedCardCount;


    /**
     * Set in onCreate when the passed promo carries a non-empty payment option list. In this mode
     * the saved-card and wallet entries are left out and the payment entries are replaced by
     * explicitOptions.
     */
    private boolean explicitPromoMode = false;
    private ArrayList<PaymentOptions> explicitPromoOptions;
    private ArrayList<PaymentOptions> explicitOptions = new ArrayList<>();
    private ServerCartItem.Promo explicitPromo;

    /**
     * Position in paymentOptions of the last adapter-driven selection; only used as an analytics
     * value on submit.
     */
    private int selectedIndex;

    private boolean isUpiAppInstalled(String packageName) {
        boolean appInstalled = false;
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("upi://pay");
            intent.setData(uri);
            PackageManager pm = getActivity().getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
            if (list != null && list.size() > 0) {
                for (ResolveInfo info : list) {
                    if (packageName.equalsIgnoreCase(info.activityInfo.packageName)) {
                        appInstalled = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }

        return appInstalled;
    }

    /**
     * Sets 0.3 alpha and disables the button when nothing is selected. This keeps the submit
     * branch of onViewClicked from dereferencing a null selectedOption.
     */
    private void updateSubmitButton() {
        if (selectedOption != null) {
            tvBottomSubmit.setAlpha(1f);
            tvBottomSubmit.setEnabled(true);
        } else {
            tvBottomSubmit.setAlpha(0.3f);
            tvBottomSubmit.setEnabled(false);
        }
    }

    /**
     * Runs only for the top-level list, on every resume. A response cached on PaymentRepository is
     * used directly; otherwise the view model's LiveData is observed for the fragment's lifecycle.
     */
    private void fetchPaymentOptions() {
        try {
            if (!isSubOptions) {
                if (PaymentRepository.cachedPaymentOptions != null) {
                    paymentOptionsResponse = PaymentRepository.cachedPaymentOptions;
                    buildPaymentList();
                } else {
                    paymentViewModel.getPaymentOptions(false).observe(PaymentOptionFragment.this, new Observer<PaymentOptionsResponse>() {
                        @Override
                        public void onChanged(PaymentOptionsResponse baseResponse) {
                            if (baseResponse != null) {
                                try {
                                    // An "error" status only shows a dialog, and only while the
                                    // activity is alive; the previous response and list stay as
                                    // they were.
                                    if ("error".equalsIgnoreCase(baseResponse.status)) {
                                        if (activity != null && !activity.isFinishing()) {
                                            Util.showErrorDialog(activity, baseResponse.displayMsg, baseResponse.header);
                                        }
                                    } else {
                                        paymentOptionsResponse = baseResponse;
                                        buildPaymentList();
                                    }
                                } catch (Exception e) {
                                    DominosLog.log(TAG, e.getMessage());
                                }
                            }
                        }
                    });
                }

            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }

    }

    /**
     * Requests saved cards with promo offers for the current cart and routes the result by status
     * and action. userPreference is "YES" or "NO" from the public methods, or empty from
     * buildPaymentList; an empty value is left out of the parameters.
     */
    private void fetchPromoOffers(final String userPreference) {
        promoViewModel = ViewModelProviders.of(this).get(CardViewModel.class);
        if (Util.isNetworkAvailable(activity)) {
            rlProgressBar.setVisibility(View.VISIBLE);
            String url = Constants.cardsUrl + "?promoOffers=true";
            Map<String, String> params = new HashMap<>();
            if (!StringUtils.isNullOrEmpty(userPreference)) {
                params.put("userPreference", userPreference);
            }
            // The cart id comes from preferences and defaults to an empty string when none is
            // stored.
            params.put("cartId", PrefsUtil.getString(getContext().getApplicationContext(), "pref_cart_id", ""));

            promoViewModel.getSavedCards(url, params).observe(PaymentOptionFragment.this, new Observer<SavedCardBaseResponse>() {
                @Override
                public void onChanged(SavedCardBaseResponse baseResponse) {
                    try {
                        // The spinner is hidden before the null check, so it disappears even when
                        // the response is null.
                        rlProgressBar.setVisibility(View.INVISIBLE);
                        if (baseResponse == null) {
                            return;
                        }
                        // A non-success response still reaches the adapter (banner flag false),
                        // but the method returns before card counting and analytics.
                        if (!"SUCCESS".equalsIgnoreCase(baseResponse.status)) {
                            paymentAdapter.setSavedCardResponse(baseResponse, false, showBankOffers);
                            return;
                        } else {
                            // The action decides the outcome: "BANNER" sets the adapter's banner
                            // flag to true, "OTP" asks otpListener for an OTP without updating the
                            // adapter, and anything else updates the adapter with the flag false.
                            if (baseResponse.action != null && "BANNER".equalsIgnoreCase(baseResponse.action)) {
                                paymentAdapter.setSavedCardResponse(baseResponse, true, showBankOffers);
                            } else if (baseResponse.action != null && baseResponse.action.equalsIgnoreCase("OTP")) {
                                otpListener.requestOtp();
                            } else {
                                paymentAdapter.setSavedCardResponse(baseResponse, false, showBankOffers);
                            }
                        }
                        if (baseResponse.cards != null) {
                            savedCardCount = baseResponse.cards.size();
                        }
                        try {
                            if (baseResponse.cards != null && baseResponse.cards.size() > 0) {
                                for (int count = 0; count < baseResponse.cards.size(); count++) {
                                    Cards model = baseResponse.cards.get(count);
                                    // Appends " Bank" unless the name already contains "Bank": "X"
                                    // becomes "X Bank", and "X Bank" is unchanged.
                                    String analyticIssuerName = model.issuerDisplayName.contains("Bank") ? model.issuerDisplayName : model.issuerDisplayName + " " + "Bank";
                                    String promoTitle = null;
                                    if (model.promos != null && model.promos.size() > 0) {
                                        promoTitle = model.promos.get(0).title;
                                    }
                                    // One impression per saved card. Position is 1-based, so the
                                    // first card reports "1", and the promo title is the first
                                    // promo's or null.
                                    JFlEvents.getInstance().generalEvents().setAction("impression_payment_lp").setPaymentMode(model.cardType).setPaymentId(model.cardType).setPaymentLabel(analyticIssuerName).setPosition((count + 1) + "").setPromoTitle(promoTitle).setScreenName(MyApplication.getInstance().currentScreenName).sendEvent("Impression_payment_old");
                                }
                            }

                            // A banner impression goes to two analytics channels, labelled with
                            // the action followed by the banner message.
                            if (baseResponse.banner != null) {
                                AnalyticsUtil.trackEvent(activity, "impression", "Payment Mode Screen", "Impressions", baseResponse.action + " " + baseResponse.banner.message, "Select Payment Method Screen", "", "", "", "", "", null, savedCardCount + "", MyApplication.getInstance().previousScreenName, null);
                                JFlEvents.getInstance().generalEvents().setCategory("Payment Mode Screen").setAction("Impressions").setLabel(baseResponse.action + " " + baseResponse.banner.message).setScreenName("Select Payment Method Screen").setSavedCardCount(savedCardCount + "").sendEvent("impression");
                            }
                        } catch (Exception e) {
                            DominosLog.log(TAG, e.getMessage());
                        }
                    } catch (Exception e) {
                        DominosLog.log(TAG, e.getMessage());
                    }
                }
            });
        } else {
            DialogUtil.showMessage(getResources().getString(R.string.no_internet), activity);
        }
    }

    /**
     * The fall-down layout animation is loaded inside its own try, so a load failure is only
     * logged and the adapter is still created and attached.
     */
    private void setupPaymentList() {
        try {    //applying the animation
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(activity, R.anim.layout_animation_fall_down);
            rvPaymentOptions.setLayoutAnimation(controller);
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
        rvPaymentOptions.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        paymentAdapter = new PaymentOptionNewAdapter(activity, paymentOptions, hiddenWalletMethods, redeemDominosWallet, paytmLinked, amazonLinked, isSubOptions, selectedOption, new CardOptionListener() {
            @Override
            public void onPromoClicked(int position, int promoPosition, int view) {
                PaymentOptionFragment.this.selectedIndex = position;
                PaymentOptionFragment.this.selectedOption = paymentOptions.get(position);
                paymentAdapter.setSelectedOption(selectedOption);

                if (savedCardAdapter != null) {
                    savedCardAdapter.setPaymentOptions(selectedOption);
                }

                if (paymentListener != null)
                    paymentListener.onPromoSelected(paymentOptions.get(position), paymentOptions.get(position).promos.get(promoPosition), 3, isSubOptions);
            }

            @Override
            public void onItemClicked(int position, int clickedView) {
                // A negative position (e.g. -1) is ignored.
                if (position > -1) {
                    // clickedView values 1 and 2 both forward the row with code 2 and leave the
                    // current selection unchanged.
                    if (clickedView == 1) {
                        if (paymentListener != null)
                            paymentListener.onPaymentOptionClicked(paymentOptions.get(position), 2, isSubOptions);
                    } else if (clickedView == 2) {
                        if (paymentListener != null)
                            paymentListener.onPaymentOptionClicked(paymentOptions.get(position), 2, isSubOptions);
                    } else {
                        // A repeat tap on the row already selected is ignored when the paymentId
                        // matches and neither option has a card. Rows that carry a card are always
                        // re-selected.
                        if (((selectedOption != null && !StringUtils.isNullOrEmpty(selectedOption.paymentId)) && (selectedOption.paymentId.equals(paymentOptions.get(position).paymentId))) && (selectedOption.card == null && paymentOptions.get(position).card == null))
                            return;
                        // A row with sub-options is not selected here; it goes to the listener
                        // with code 0.
                        if (paymentOptions.get(position).subOptions != null && paymentOptions.get(position).subOptions.size() > 0 && paymentListener != null) {
                            paymentListener.onPaymentOptionClicked(paymentOptions.get(position), 0, isSubOptions);
                        } else {
                            // Only rows with a non-empty paymentId become selected. The adapter
                            // and saved-card adapter are told, and the submit button is
                            // re-evaluated.
                            if (!StringUtils.isNullOrEmpty(paymentOptions.get(position).paymentId)) {
                                PaymentOptionFragment.this.selectedIndex = position;
                                PaymentOptionFragment.this.selectedOption = paymentOptions.get(position);
                                paymentAdapter.setSelectedOption(selectedOption);

                                if (savedCardAdapter != null) {
                                    savedCardAdapter.setPaymentOptions(selectedOption);
                                }

                                updateSubmitButton();
                            }

                            // In explicit-promo mode the label is the current selectedOption,
                            // which is still the earlier one if this row had no paymentId.
                            if (explicitPromoMode) {
                                try {
                                    AnalyticsEventBuilder.newEvent("selectPaymentOption").setAction("Payment Modes").setCategory("Select Payment").setLabel(selectedOption.paymentId).setScreenName("Select Payment Method Screen").push();
                                    JFlEvents.getInstance().generalEvents().setCategory("Select Payment").setAction("Payment Modes").setLabel(selectedOption.paymentId).setScreenName("Select Payment Method Screen").sendEvent("selectPaymentOption");

                                } catch (Exception e) {
                                    DominosLog.log(TAG, e.getMessage());
                                }
                            }
                        }
                    }
                }
            }
        });
        // OTP requests raised by the adapter come back through requestOtp here.
        paymentAdapter.setOtpRequestListener(this);
        rvPaymentOptions.setAdapter(paymentAdapter);
    }


    /**
     * Builds the top-level list in this order: the saved-cards entry, installed or package-less
     * wallets, then the payment entries or, in explicit mode, explicitOptions. It then sorts by
     * sortOrder. Collections.sort is stable, so sortOrders 3, 1, 1 for saved cards, wallet A and
     * payment B become wallet A, payment B, saved cards.
     */
    private void buildPaymentList() {
        if (!isSubOptions && paymentOptionsResponse != null) {
            paymentOptions.clear();
            BaseConfigResponse config = Util.getBaseConfig(getActivity());
            // The saved-cards entry needs the base config with the feature not disabled,
            // non-explicit mode and a savedCards object in the response.
            if ((config != null && !config.isSavedCardFeatureDisabled) && (!explicitPromoMode) && (paymentOptionsResponse.savedCards != null)) {
                // Promo offers for saved cards are fetched only for logged-in users, with no
                // preference.
                if (PrefsUtil.getBoolean(getActivity(), "is_login", false) && !isSubOptions) {
                    fetchPromoOffers("");
                }
                paymentOptions.add(paymentOptionsResponse.savedCards);
            }
            if (!explicitPromoMode) {
                if (paymentOptionsResponse.wallet != null && paymentOptionsResponse.wallet.size() > 0) {
                    for (PaymentOptions model : paymentOptionsResponse.wallet) {
                        if (model.packageName == null || StringUtils.isNullOrEmpty(model.packageName.android)) {
                            paymentOptions.add(model);
                        } else {
                            if (isUpiAppInstalled(model.packageName.android)) {
                                paymentOptions.add(model);
                            }
                        }
                    }
                }
            }
            if (paymentOptionsResponse.payment != null && paymentOptionsResponse.payment.size() > 0) {
                // In explicit mode, explicitOptions are added only when the response's payment
                // list is non-empty.
                if (explicitPromoMode) {
                    paymentOptions.addAll(explicitOptions);
                } else {
                    paymentOptions.addAll(paymentOptionsResponse.payment);
                }

            }

            // Ascending by sortOrder, returning -1, 0 or 1 directly from comparisons.
            Collections.sort(paymentOptions, new Comparator<PaymentOptions>() { //sorting the list by sortOrder
                @Override
                public int compare(PaymentOptions o1, PaymentOptions o2) {
                    if (o1.sortOrder > o2.sortOrder) {
                        return 1;
                    } else if (o1.sortOrder < o2.sortOrder) {
                        return -1;
                    }
                    return 0;
                }
            });

        }
        // Needed because the list was mutated in place; the adapter is already attached by the
        // time onResume triggers this.
        if (paymentAdapter != null) {
            paymentAdapter.notifyDataSetChanged();
        }
        // Sends one impression per listed option with 1-based positions, only for the top-level
        // list.
        if (!isSubOptions && paymentOptions != null && paymentOptions.size() > 0) {
            //log data
            for (int val = 0; val < paymentOptions.size(); val++) {
                PaymentOptions model = paymentOptions.get(val);
                try {
                    String promoTitle = null;
                    if (model.promos != null && model.promos.size() > 0) {
                        promoTitle = model.promos.get(0).title;
                    }
                    JFlEvents.getInstance().generalEvents().setAction("impression_payment_lp").setPaymentMode(model.paymentMode).setPaymentId(model.paymentId).setPaymentLabel(model.label).setPosition((val + 1) + "").setPromoTitle(promoTitle).setScreenName(MyApplication.getInstance().currentScreenName).sendEvent("Impression_payment_old");
                } catch (Exception e) {
                    DominosLog.log("PaymentOptionFragment", e.getMessage());
                }
            }
        }
    }

    private void readDisplayMetrics() {
        try {
            Activity currentActivity = activity;
            if (currentActivity != null && !currentActivity.isFinishing()) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * Reads explicitPromo.promoCode, so this must only run in explicit mode, where onCreate
     * guarantees explicitPromo is non-null.
     */
    private void showOtherModeLayout() {
        payUsingOtherPaymentModeLayout.setVisibility(View.VISIBLE);
        payUsingOtherPaymentModeBtnTitle.setText(R.string.pay_using_other_payment_mode);
        payUsingOtherPaymentModeLayoutErrorText.setFormattedText(getString(R.string.coupon_is_not_applicable_with_these_option), new String[]{explicitPromo.promoCode});
    }

    /**
     * Fills the preferred-offer subtitle with the promo code, under the same precondition as
     * showOtherModeLayout.
     */
    private void showPreferredBankOffer() {
        preferredBankOfferLayout.setVisibility(View.VISIBLE);
        prefferedBankOfferTitle.setText(R.string.txt_preferred_paymeenet_mode_for_offer);
        prefferedBankOfferSubtitle.setFormattedText(getString(R.string.txt_coupon_code), new String[]{explicitPromo.promoCode});
    }

    /**
     * External selection: it updates the submit button and reports the change through
     * onSelectedOptionChanged if a listener is set.
     */
    public void setSelectedOption(PaymentOptions option) {
        selectedOption = option;
        updateSubmitButton();
        if (paymentListener != null) {
            paymentListener.onSelectedOptionChanged(selectedOption);
        }
    }

    public void fetchOffersWithoutPreference() {
        fetchPromoOffers("NO");
    }

    public void fetchOffersWithPreference() {
        fetchPromoOffers("YES");
    }

    /**
     * Must be called before any OTP request, because requestOtp and the OTP promo action call
     * otpListener without a null check.
     */
    protected void setListeners(PaymentFragmentListener listener, OtpRequestListener requestListener) {
        this.paymentListener = listener;
        this.otpListener = requestListener;
    }

    /**
     * Pushed to the adapter if it exists, and stored so that later promo-offer responses pass the
     * current value too.
     */
    public void setShowBankOffers(boolean showBankOffers) {
        if (paymentAdapter != null) {
            paymentAdapter.setShowBankOffers(showBankOffers);
        }
        this.showBankOffers = showBankOffers;
    }

    @Override
    public void requestOtp() {
        otpListener.requestOtp();
    }

    /**
     * Reads all arguments before any view exists; the view models are created last and scoped to
     * this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (AppCompatActivity) getActivity();
        paymentOptions = new ArrayList<>();
        hiddenWalletMethods = new ArrayList<>();
        Bundle args = getArguments();
        if (args != null) {
            advanceTime = args.getString("advance_time", "");
            redeemDominosWallet = args.getBoolean("is_redeem_dominos_wallet", false);
            paytmLinked = args.getBoolean("is_paytm_linked", false);
            amazonLinked = args.getBoolean("is_amazon_linked", false);
            isSubOptions = args.getBoolean("is_sub_options", false);
            // The "selected_payment_id" argument holds a whole PaymentOptions object, not an id.
            selectedOption = (PaymentOptions) args.getSerializable("selected_payment_id");
            title = args.getString("title");


            explicitPromo = (ServerCartItem.Promo) args.getSerializable("KEY_USE_EXPLICIT_PROMO");
            if (explicitPromo != null) {
                // A promo without payment options, or with an empty list, leaves explicitPromoMode
                // false.
                explicitPromoOptions = explicitPromo.paymentOptions;
            }
            if (explicitPromoOptions != null && explicitPromoOptions.size() > 0) {
                explicitPromoMode = true;
                for (PaymentOptions paymentOption : explicitPromoOptions) {
                    // Copies imgUrl into img_url on each option object from the promo before
                    // adding it to explicitOptions.
                    paymentOption.img_url = paymentOption.imgUrl;
                    explicitOptions.add(paymentOption);
                }

            }

            // Sub-options mode replaces the list with the one passed in the arguments. If that
            // argument is absent, paymentOptions becomes null and onCreateView skips building the
            // adapter.
            if (isSubOptions) {
                paymentOptions.clear();
                paymentOptions = (ArrayList<PaymentOptions>) args.getSerializable("key_sub_options_list");
                imageBaseUrl = args.getString("imagebaseurl");
            }
        }
        promoViewModel = ViewModelProviders.of(this).get(CardViewModel.class);
        paymentViewModel = ViewModelProviders.of(this).get(PaymentOptionsViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_payment_option, container, false);
        // Views are bound here, so the explicit-mode layouts and the title can be set only after
        // this call.
        ButterKnife.bind(this, rootView);

        if (explicitPromoMode) {
            showPreferredBankOffer();
            showOtherModeLayout();
        }

        // Explicit and top-level modes show the generic title and hide back; sub-options mode
        // shows the passed title and a back button, and each mode reports its own screen name.
        if (explicitPromoMode) {
            tvTitle.setText(activity.getString(R.string.text_select_payment_mode));
            ivBack.setVisibility(View.GONE);
            BaseActivity.sendScreenViewEvent("Select Filter Payment Method Screen");

        } else {
            if (isSubOptions) {
                tvTitle.setText(title);
                ivBack.setVisibility(View.VISIBLE);
                AnalyticsUtil.sendScreenView(activity, "Payment Options List-" + title,
                        MyApplication.getInstance().previousScreenName);
                JFlEvents.getInstance().screenViewEvents().trackScreen("Payment Options List-" + title).send();
            } else {
                tvTitle.setText(activity.getString(R.string.text_select_payment_mode));
                ivBack.setVisibility(View.GONE);
                AnalyticsUtil.sendScreenView(activity, "Select Payment Method Screen",
                        MyApplication.getInstance().previousScreenName);
                JFlEvents.getInstance().screenViewEvents().trackScreen("Select Payment Method Screen").send();
            }
        }

        BaseConfigResponse config = Util.getBaseConfig(activity);
        if (config != null) {
            if (config.hidePaymentMethodsForWallet != null) {
                if (config.hidePaymentMethodsForWallet.size() > 0) {
                    hiddenWalletMethods = config.hidePaymentMethodsForWallet;
                }
            }
        }
        // Guards the null list possible in sub-options mode; without it the adapter would be built
        // around null.
        if (paymentOptions != null) {
            setupPaymentList();
        }
        readDisplayMetrics();
        // Sets the initial button state from any option passed in the arguments.
        updateSubmitButton();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the top-level list each time the
        // fragment resumes.
        fetchPaymentOptions();
    }

    @OnClick({R.id.iv_back, R.id.tv_bottom_submit, R.id.payUsingOtherPaymentModeLayout})
    public void onViewClicked(View view) {
        // Back, the "other payment mode" row and submit each report a different action code to
        // paymentListener.
        switch (view.getId()) {
            case R.id.iv_back:
                if (paymentListener != null) {
                    // previousScreenName is set before onBackPressed so the next screen's
                    // analytics see this screen as the previous one.
                    MyApplication.getInstance().previousScreenName = "Select Payment Method Screen";
                    paymentListener.onBackPressed();
                }
                break;
            case R.id.payUsingOtherPaymentModeLayout:
                try {
                    // Code 3 with a null option means "pay using another mode". The listener is
                    // used without a null check, but the surrounding try logs any failure.
                    paymentListener.onPaymentOptionClicked(null, 3, false);

                    AnalyticsEventBuilder.newEvent("selectPaymentOption")
                            .setAction(GtmConstants.SELECT_PAYMENT_ACTION)
                            .setCategory("Select Payment")
                            .setLabel("Select Pay usiing other payment method")
                            .setScreenName("Select Payment Method Screen")
                            .push();
                    JFlEvents.getInstance().generalEvents().setCategory("Select Payment").setAction(GtmConstants.SELECT_PAYMENT_ACTION).setLabel("Select Pay usiing other payment method").setScreenName("Select Payment Method Screen").sendEvent("selectPaymentOption");

                } catch (Exception e) {
                    DominosLog.log(TAG, e.getMessage());
                }

                break;
            case R.id.tv_bottom_submit:
                // A sub-option other than the two named wallets gets this list's title as
                // parentLabel. When it has no image of its own, it also gets the base URL from the
                // arguments as parentImageUrl.
                if (isSubOptions && !(selectedOption.paymentId.equalsIgnoreCase("PAYTM_WALLET") || selectedOption.paymentId.equalsIgnoreCase("AMZPAY_WALLET"))) {

                    if (StringUtils.isNullOrEmpty(selectedOption.img_url))
                        selectedOption.parentImageUrl = imageBaseUrl;
                    selectedOption.parentLabel = title;
                }
                try {
                    AnalyticsUtil.trackEvent(activity, "selectPayment", "Select Payment", "Payment Modes", selectedOption.paymentId, "Select Payment Method Screen", "", "", "", "", "", "" + selectedIndex, "" + savedCardCount, MyApplication.getInstance().previousScreenName, null);
                    JFlEvents.getInstance().generalEvents().setCategory("Select Payment").setAction("Payment Modes").setLabel(selectedOption.paymentId).setScreenName("Select Payment Method Screen").setSelectedPosition("" + selectedIndex).setSavedCardCount("" + savedCardCount).sendEvent("selectPayment");
                    String promoTitle = null;
                    if (selectedOption.promos != null && selectedOption.promos.size() > 0) {
                        promoTitle = selectedOption.promos.get(0).title;
                    }
                    JFlEvents.getInstance().generalEvents().setAction("select_continue").setPaymentMode(selectedOption.paymentMode).setPaymentId(selectedOption.paymentId).setPaymentLabel(selectedOption.label).setPromoTitle(promoTitle).setScreenName(MyApplication.getInstance().currentScreenName).sendEvent("click_payment_old");
                } catch (Exception e) {
                    DominosLog.log(TAG, e.getMessage());
                }
                // Code 1 marks a confirmed selection; the option is passed together with the
                // sub-options flag.
                if (paymentListener != null) {
                    MyApplication.getInstance().previousScreenName = "Select Payment Method Screen";
                    paymentListener.onPaymentOptionClicked(selectedOption, 1, isSubOptions);
                }
                break;
        }
    }
}
