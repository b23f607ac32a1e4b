/*
 * Shows the payment-method picker as a tall bottom sheet whose container swaps between child
 * screens: the root option list, sub-option lists, saved cards and terms text. Checkout state
 * arrives in the arguments, is copied into fields and forwarded to each option list built here.
 * The child screens call back through the two listener interfaces. A chosen option, or an offer
 * after the offers view model validates its coupon, ends in applyPaymentOption on the host
 * CartActivity, and then the sheet dismisses itself. Back presses pop the child back stack before
 * closing the sheet, and closing reports a cart screen view.
 */
package com.Bralenor.activity.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Bralenor.GtmConstants;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.cart.CartActivity;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.interfaces.OtpRequestListener;
import com.Bralenor.interfaces.PaymentFragmentListener;
import com.Bralenor.models.BaseOffersModel;
import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.ErrorResponseModel;
import com.Bralenor.models.cart.ServerCartItem;
import com.Bralenor.models.payment.PaymentOptions;
import com.Bralenor.models.payment.Promo;
import com.Bralenor.repository.PaymentRepository;
import com.Bralenor.utils.DialogUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.event.AnalyticsEventBuilder;
import com.Bralenor.viewModel.OffersViewModel;
import com.Bralenor.viewModel.PaymentOptionsViewModel;
import com.dominos.bd.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

/**
 * Acts as both listeners it hands to its child fragments, so every child action comes back into
 * this one object.
 */
public class PaymentOptionBottomSheet extends BottomSheetDialogFragment implements PaymentFragmentListener, OtpRequestListener {

    /**
     * Bound in onCreateView; every child screen is placed in this container, and its height is set
     * there.
     */
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    /**
     * These checkout fields are read from the arguments in onCreateView and forwarded unchanged to
     * each option list created here; with null arguments they keep their defaults (null string,
     * false, null).
     */
    private String advanceTime;
    private boolean redeemDominosWallet;
    private boolean paytmLinked;
    private boolean amazonLinked;
    /**
     * The option already chosen for the cart; a tapped option whose paymentId equals this one,
     * ignoring case, counts as reselecting it.
     */
    private PaymentOptions selectedPaymentId;
    /**
     * Forwarded to the first option list only when it carries a non-empty paymentOptions list.
     */
    private ServerCartItem.Promo explicitPromo;
    private AppCompatActivity activity;
    /**
     * Set to true by position 3 in onPaymentOptionClicked, passed to every applyPaymentOption
     * call, and cleared when back navigation leaves the last pushed screen.
     */
    private boolean walletMode;
    /**
     * Fetches the terms text for both options and promos.
     */
    private PaymentOptionsViewModel tncViewModel;
    private OffersViewModel offersViewModel;

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an AppCompatActivity or this cast throws.
        activity = (AppCompatActivity) getActivity();
        // The style has to be set here, before the dialog is created, to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.PaymentDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating through a wrapper with the app theme gives the content the app's look instead
        // of the dialog style's.
        LayoutInflater contextThemeWrapper = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.AppTheme));
        View v = contextThemeWrapper.inflate(R.layout.payment_options_bottomsheet, container, false);
        ButterKnife.bind(this, v);
        // Both view models are scoped to this fragment, so their observers and data go away with
        // it.
        tncViewModel = ViewModelProviders.of(this).get(PaymentOptionsViewModel.class);
        offersViewModel = ViewModelProviders.of(this).get(OffersViewModel.class);
        // The container fills the screen less 100 dp; for example, a 1920-pixel display where 100
        // dp converts to 300 px gives a height of 1620. Any failure is only logged and the layout
        // height stays.
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int height = displaymetrics.heightPixels;
                flContainer.getLayoutParams().height = height - Util.dpToPx(100, getActivity());
            }
        } catch (Exception e) {
            DominosLog.log("PaymentOptionsBottomSheet", e.getMessage());
        }

        // The sheet's window resizes for the keyboard while the activity behind it is told not to
        // move.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Outside taps and the default back handling no longer close the sheet; back is routed to
        // onBackPressed by the key listener below.
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up of back is handled, so one press gives one onBackPressed call;
                // returning true consumes it.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed();
                    return true;
                }
                return false;
            }
        });
        final DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Expands the sheet as soon as it appears instead of leaving it at peek height;
                // errors are logged only.
                try {
                    BottomSheetDialog d = (BottomSheetDialog) dialog;
                    View bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                    BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                    // A peek height of 500 px is what a collapse drag settles at.
                    BottomSheetBehavior.from(bottomSheet).setPeekHeight(500);
                } catch (Exception e) {
                    DominosLog.log("PaymentOptionsBottomSheet", e.getMessage());
                }
            }
        });

        Bundle data = getArguments();
        if (data != null) {
            advanceTime = data.getString("advance_time", "");
            redeemDominosWallet = data.getBoolean("is_redeem_dominos_wallet", false);
            paytmLinked = data.getBoolean("is_paytm_linked", false);
            amazonLinked = data.getBoolean("is_amazon_linked", false);
            selectedPaymentId = (PaymentOptions) data.getSerializable("selected_payment_id");
            explicitPromo = (ServerCartItem.Promo) data.getSerializable("KEY_USE_EXPLICIT_PROMO");
        }
        // The root option list is added without a back stack entry, so a back stack count of zero
        // means the root list is showing.
        PaymentOptionFragment fragment = new PaymentOptionFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_paytm_linked", paytmLinked);
        bundle.putBoolean("is_amazon_linked", amazonLinked);
        bundle.putString("advance_time", advanceTime);
        bundle.putBoolean("is_redeem_dominos_wallet", redeemDominosWallet);
        bundle.putSerializable("selected_payment_id", selectedPaymentId);
        if (explicitPromo != null && explicitPromo.paymentOptions != null && explicitPromo.paymentOptions.size() > 0) {
            bundle.putSerializable("KEY_USE_EXPLICIT_PROMO", explicitPromo);
        }
        fragment.setArguments(bundle);
        fragment.setListeners(this, this);
        getChildFragmentManager().beginTransaction()
                .add(R.id.fl_container, fragment, PaymentOptionFragment.class.toString())
                .commit();
        return v;
    }

    /**
     * Applies a promo's coupon and then the payment option. With no network nothing happens and
     * the sheet stays open. With a null result the progress dialog is hidden and the sheet stays
     * open.
     */
    public void applyPromo(PaymentOptions paymentOption, Promo c) {
        if (Util.isNetworkAvailable(activity)) {
            DialogUtil.showProgressDialog(activity, false);
            offersViewModel.applyCoupon(c.promoCode).observe(this, new Observer<BaseOffersModel>() {
                @Override
                public void onChanged(BaseOffersModel baseOffersModel) {
                    DialogUtil.hideProgressDialog();
                    if (baseOffersModel != null) {
                        try {
                            ErrorResponseModel errorResponseModel = baseOffersModel.errorResponseModel;
                            // On success the deal id is saved in upper case with outer spaces
                            // trimmed (" save10 " becomes "SAVE10") and the cart is flagged as
                            // changed.
                            if (errorResponseModel == null) {
                                PrefsUtil.putString(activity, "pref_selected_deal_id", c.promoCode.toUpperCase().trim());
                                PrefsUtil.putBoolean(activity, "pref_cart_change", true);
                            } else {
                                showMessage(errorResponseModel.displayMsg, errorResponseModel.header, c.promoCode);
                            }
                            // Reselecting the current option (say selected "CC" and tapped "cc")
                            // with no card on either side sends null as the option, so only the
                            // promo changes; a different option, or one with a card, is sent as
                            // is.
                            if (selectedPaymentId != null && !StringUtils.isEmpty(selectedPaymentId.paymentId) && selectedPaymentId.paymentId.equalsIgnoreCase(paymentOption.paymentId)) {
                                if (paymentOption.card == null && selectedPaymentId.card == null) {
                                    ((CartActivity) getActivity()).applyPaymentOption(null, c, walletMode, true);
                                } else {
                                    ((CartActivity) getActivity()).applyPaymentOption(paymentOption, c, walletMode, true);
                                }
                            } else {
                                ((CartActivity) getActivity()).applyPaymentOption(paymentOption, c, walletMode, true);
                            }

                            // A non-CartActivity host makes the casts above throw; that is caught
                            // below and the sheet stays open.
                            dismiss();
                        } catch (Exception e) {
                            DominosLog.log("PaymentOptionsBottomSheet", e.getMessage());
                        }
                    }
                }
            });

        }
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // This runs after onCreateView, so the activity window ends with ADJUST_RESIZE, replacing
        // ADJUST_NOTHING set there.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onSubOptionsBack(boolean isShowBankOffers) {
        if (getActivity() != null && !getActivity().isFinishing() && getChildFragmentManager().getBackStackEntryCount() > 0) {
            // The immediate pop makes the restored root list visible to findFragmentById on the
            // next line; a queued pop would still find the screen being left.
            getChildFragmentManager().popBackStackImmediate();
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fl_container);
            // Only a PaymentOptionFragment receives the bank-offers flag; any other screen is left
            // as is.
            if (fragment != null && fragment instanceof PaymentOptionFragment) {
                ((PaymentOptionFragment) fragment).setShowBankOffers(isShowBankOffers);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                // popBackStack is queued, so the count read next is still the count before the
                // pop; a count of 1 means the only pushed screen is leaving, which returns to the
                // root list and clears walletMode.
                getChildFragmentManager().popBackStack();
                if (getChildFragmentManager().getBackStackEntryCount() == 1) {
                    walletMode = false;
                }
            } else {
                // At the root list, back closes the sheet.
                dismiss();

            }
        }
    }

    @Override
    public void onPaymentOptionClicked(PaymentOptions payment, int selectedPosition, boolean isAutomaticClick) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            switch (selectedPosition) {

                case 0: //Open the sub-options list
                    // Builds a pushed option list for this option's sub-choices, with its title
                    // and image base URL taken from the option.
                    PaymentOptionFragment fragment = new PaymentOptionFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_sub_options", true);
                    bundle.putBoolean("is_paytm_linked", paytmLinked);
                    bundle.putBoolean("is_amazon_linked", amazonLinked);
                    bundle.putString("advance_time", advanceTime);
                    bundle.putBoolean("is_redeem_dominos_wallet", redeemDominosWallet);
                    bundle.putString("title", payment.label);
                    bundle.putSerializable("selected_payment_id", selectedPaymentId);
                    bundle.putString("imagebaseurl", payment.img_url);
                    // The sub-option list comes from helpers for "NB" and "CASHCRD", or is copied
                    // from subOptions for card, wallet and "MB" modes when non-empty; other modes
                    // get no list key.
                    if (payment.paymentMode.equalsIgnoreCase("NB")) {
                        bundle.putSerializable("key_sub_options_list", Util.getNetBankingOptions(payment));
                    } else if (payment.paymentMode.equalsIgnoreCase("CASHCRD")) {
                        bundle.putSerializable("key_sub_options_list", Util.getCashCardOptions(payment, PaymentRepository.cashCardOptions));
                    } else if (payment.paymentMode.equalsIgnoreCase("CC") || payment.paymentMode.equalsIgnoreCase("DC") ||
                            payment.paymentMode.equalsIgnoreCase("WALLET") || payment.paymentMode.equalsIgnoreCase("MB")) {
                        if (payment.subOptions != null && payment.subOptions.size() > 0) {
                            bundle.putSerializable("key_sub_options_list", new ArrayList<>(payment.subOptions));
                        }
                    }
                    fragment.setArguments(bundle);
                    fragment.setListeners(this, this);
                    // Replacing with a back stack entry lets back return to the previous list,
                    // with animations that play in reverse on the way back.
                    getChildFragmentManager().beginTransaction()
                            .setCustomAnimations(
                                    R.anim.enter_from_right,
                                    R.anim.exit_to_left,
                                    R.anim.enter_from_left,
                                    R.anim.exit_to_right)
                            .replace(R.id.fl_container, fragment, fragment.getTag()).addToBackStack(null)
                            .commit();
                    break;

                case 1:
                    // parentImageUrl is copied from img_url only for a manual tap on a non-wallet
                    // option that has both a mode and an image URL.
                    if (StringUtils.isEmpty(payment.paymentMode) || payment.paymentMode.equalsIgnoreCase("WALLET") || StringUtils.isEmpty(payment.img_url) || isAutomaticClick) {
                    } else {
                        payment.parentImageUrl = payment.img_url;
                    }
                    if (selectedPaymentId != null && !StringUtils.isEmpty(selectedPaymentId.paymentId) && selectedPaymentId.paymentId.equalsIgnoreCase(payment.paymentId)) {
                        // Reselecting the current option with no card on either side sends null,
                        // so the current choice stays applied.
                        if (payment.card == null && selectedPaymentId.card == null) {
                            ((CartActivity) getActivity()).applyPaymentOption(null, null, walletMode, false);
                        } else {
                            // A card with offers records analytics and applies its first promo;
                            // the break skips the dismiss below because applyPromo dismisses after
                            // the coupon result.
                            if (payment.card != null && payment.card.promos != null && payment.card.promos.size() > 0) {
                                try {
                                    AnalyticsEventBuilder.newEvent("Saved_card_selected")
                                            .setAction(GtmConstants.SAVED_CARD_PAYMENT_ID)
                                            .setCategory("Select Payment Method Screen")
                                            .setLabel(payment.card.promos.get(0).title)
                                            .setScreenName("Select Payment Method Screen")
                                            .send();
                                    JFlEvents.getInstance().eventBuilder()
                                            .setScreenName("Select Payment Method Screen")
                                            .setPaymentId(GtmConstants.SAVED_CARD_PAYMENT_ID)
                                            .setOfferTitle(payment.card.promos.get(0).title)
                                            .setPageName("Select Payment Method Screen")
                                            .trackEvent("Saved_card_selected");
                                } catch (Exception e) {
                                    DominosLog.log("PaymentOptionsBottomSheet", e.getMessage());
                                }
                                applyPromo(payment, payment.card.promos.get(0));
                                break;
                            }

                            ((CartActivity) getActivity()).applyPaymentOption(payment, null, walletMode, false);
                        }
                        // Reached only when no promo path was taken.
                        dismiss();
                    } else {
                        // A different option goes through the same saved-card promo check before
                        // being applied directly.
                        if (payment.card != null && payment.card.promos != null && payment.card.promos.size() > 0) {
                            try {
                                AnalyticsEventBuilder.newEvent("Saved_card_selected")
                                        .setAction(GtmConstants.SAVED_CARD_PAYMENT_ID)
                                        .setCategory("Select Payment Method Screen")
                                        .setLabel(payment.card.promos.get(0).title)
                                        .setScreenName("Select Payment Method Screen")
                                        .send();

                                JFlEvents.getInstance().eventBuilder()
                                        .setScreenName("Select Payment Method Screen")
                                        .setPaymentId(GtmConstants.SAVED_CARD_PAYMENT_ID)
                                        .setOfferTitle(payment.card.promos.get(0).title)
                                        .setPageName("Select Payment Method Screen")
                                        .trackEvent("Saved_card_selected");


                            } catch (Exception e) {
                                DominosLog.log("PaymentOptionsBottomSheet", e.getMessage());
                            }
                            applyPromo(payment, payment.card.promos.get(0));
                            break;
                        }

                        ((CartActivity) getActivity()).applyPaymentOption(payment, null, walletMode, false);
                        dismiss();
                    }
                    break;

                // Uses the first terms link of the option's offers; a missing offer or an empty
                // link list throws, and that is caught and logged.
                case 2://Tnc clicked
                    try {
                        if (isAdded()) {
                            tncViewModel.getTnc(payment.offers.tnc.links.get(0).href).observe(this, new Observer<BaseResponseModel>() {
                                @Override
                                public void onChanged(BaseResponseModel baseResponseModel) {
                                    if (baseResponseModel != null) {
                                        // A non-empty terms list opens the terms screen; an
                                        // "error" status shows the server message; any other
                                        // response does nothing.
                                        if (baseResponseModel.tnc != null && baseResponseModel.tnc.size() > 0) {
                                            showTncFragment(payment.label, baseResponseModel.tnc, null, null);
                                        } else if ("error".equalsIgnoreCase(baseResponseModel.status)) {
                                            Util.showErrorDialog(getActivity(), baseResponseModel.displayMsg, baseResponseModel.header);
                                        }
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        DominosLog.log("PaymentOptionsBottomSheet", e.getMessage());
                    }
                    break;

                case 3:

                    // Wallet mode is set before the list is rebuilt, so later selections pass it
                    // to applyPaymentOption.
                    walletMode = true;
                    showPaymentOptions();
                    break;

            }
        }
    }

    /**
     * Errors while showing the dialog are only logged, so the apply flow in applyPromo carries on;
     * promoCode is not used.
     */
    private void showMessage(String displayMsg, String header, String promoCode) {
        try {
            Util.showMessageDialog(activity, displayMsg, header);
        } catch (Exception e) {
            DominosLog.log("PaymentOptionsBottomSheet", e.getMessage());
        }
    }

    @Override
    public void onApplyOffer(PaymentOptions paymentOption, Promo promo) {
        try {
            AnalyticsEventBuilder.newEvent("selectPaymentOption")
                    .setAction(paymentOption.paymentId)
                    .setCategory("Select Payment Method Screen")
                    .setLabel(promo.title)
                    .setScreenName("Select Payment Method Screen")
                    .send();
            JFlEvents.getInstance().eventBuilder()
                    .setScreenName("Select Payment Method Screen")
                    .setPaymentId(paymentOption.paymentId)
                    .setOfferTitle(promo.title)
                    .setPageName("Select Payment Method Screen")
                    .trackEvent("selectPaymentOption");
        } catch (Exception e) {
            DominosLog.log("PaymentOptionsBottomSheet", e.getMessage());
        }
        applyPromo(paymentOption, promo);
    }

    @Override
    public void onPromoSelected(PaymentOptions paymentOption, Promo c, int selectedPosition, boolean isAutomaticClick) {
        try {
            if (isAdded()) {
                tncViewModel.getTnc(c.tnc.links.get(0).href).observe(this, new Observer<BaseResponseModel>() {
                    @Override
                    public void onChanged(BaseResponseModel baseResponseModel) {
                        if (baseResponseModel != null) {
                            if (baseResponseModel.tnc != null && baseResponseModel.tnc.size() > 0) {
                                if (c.paymentPartnerName != null) {
                                    showTncFragment(c.paymentPartnerName + " " + paymentOption.label, baseResponseModel.tnc, paymentOption, c);
                                } else {
                                    showTncFragment(paymentOption.label, baseResponseModel.tnc, paymentOption, c);
                                }

                            } else if ("error".equalsIgnoreCase(baseResponseModel.status)) {
                                Util.showErrorDialog(getActivity(), baseResponseModel.displayMsg, baseResponseModel.header);
                            }
                        }
                    }
                });
            }

        } catch (Exception e) {
            DominosLog.log("PaymentOptionsBottomSheet", e.getMessage());
        }
    }

    @Override
    public void showSavedCardsScreen() {
        // Pushes the saved-cards screen with a back stack entry, so back returns to the current
        // list.
        PaytmSavedCardFrgament fragment = new PaytmSavedCardFrgament();
        fragment.setBackListener(this);
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.fl_container, fragment, fragment.getTag()).addToBackStack(null)
                .commit();
    }

    @Override
    public void onSavedOptionRemoved(PaymentOptions option) {

    }

    /**
     * The option and promo go into the bundle only when an option is given; option terms from
     * position 2 pass null for both, promo terms pass both.
     */
    private void showTncFragment(String title, ArrayList<String> data, PaymentOptions paymentOption, Promo c) {
        PaymentOptionTncFragment fragment = new PaymentOptionTncFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        if (paymentOption != null) {
            bundle.putSerializable("payment_option", paymentOption);
            bundle.putSerializable("KEY_USE_EXPLICIT_PROMO", c);
        }
        bundle.putSerializable("key_data", data);
        fragment.setArguments(bundle);
        fragment.setListener(this);
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(
                        R.anim.enter_from_right,
                        R.anim.exit_to_left,
                        R.anim.enter_from_left,
                        R.anim.exit_to_right)
                .replace(R.id.fl_container, fragment, fragment.getTag()).addToBackStack(null)
                .commit();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        trackCartScreenView();
    }

    /**
     * The first report is guarded and only logged on failure; the second is not guarded.
     */
    private void trackCartScreenView() {
        try {
            Util.sendScreenView(activity, "Cart Screen", null, false, false);
        } catch (Exception e) {
            DominosLog.log("PaymentOptionsBottomSheet", e.getMessage());
        }
        JFlEvents.getInstance().screenViewBuilder()
                .trackEvent("Cart Screen")
                .send();

    }

    /**
     * Rebuilds the root option list without the sub-options flag or the explicit promo. It is
     * added and then put in place by replace; neither transaction goes on the back stack, so the
     * back stack count is unchanged.
     */
    public void showPaymentOptions() {
        PaymentOptionFragment fragment = new PaymentOptionFragment();
        Bundle paymentBundle = new Bundle();
        paymentBundle.putBoolean("is_paytm_linked", paytmLinked);
        paymentBundle.putBoolean("is_amazon_linked", amazonLinked);
        paymentBundle.putString("advance_time", advanceTime);
        paymentBundle.putBoolean("is_redeem_dominos_wallet", redeemDominosWallet);
        paymentBundle.putSerializable("selected_payment_id", selectedPaymentId);
        fragment.setArguments(paymentBundle);
        fragment.setListeners(this, this);
        getChildFragmentManager().beginTransaction()
                .add(R.id.fl_container, fragment, PaymentOptionFragment.class.toString())
                .commit();
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(
                        R.anim.enter_from_right,
                        R.anim.exit_to_left,
                        R.anim.enter_from_left,
                        R.anim.exit_to_right)
                .replace(R.id.fl_container, fragment, fragment.getTag())
                .commit();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        onCancel(getDialog());
        MyApplication.getInstance().screenName = "Select Payment Method Screen";
    }
}
