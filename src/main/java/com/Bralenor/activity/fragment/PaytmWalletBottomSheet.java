/*
 * Runs the wallet step of checkout as a bottom sheet, moving through three panels: mobile entry,
 * OTP entry and a timed payment confirmation. A submit on the mobile panel requests an OTP, and
 * the server's state token is kept for the verify call. A successful verify calls makePayment,
 * whose response either opens a thank-you or order-confirmation screen or leads back to the
 * confirmation panel. The confirmation panel runs a progress bar and, when its animation ends,
 * passes the payment response to the registered PaytmSheetListener and dismisses. An OTP can also
 * be filled in from an app-internal broadcast that carries the SMS text.
 */
package com.Bralenor.activity.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Bralenor.Constants;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.activity.cart.CartActivity;
import com.Bralenor.activity.payment.OrderConfirmationActivity;
import com.Bralenor.activity.payment.ThankyouActivity;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.customviews.LoadingDialog;
import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.Bralenor.interfaces.PaytmSheetListener;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.models.payment.PaymentWebResponse;
import com.Bralenor.models.payment.PaytmResponseModel;
import com.Bralenor.models.payment.PaytmVerifyResponse;
import com.Bralenor.models.payment.SavedCardBaseResponse;
import com.Bralenor.utils.DialogUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.MoengageUtils;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.AnalyticsUtil;
import com.Bralenor.viewModel.CardViewModel;
import com.Bralenor.viewModel.PaymentViewModel;
import com.dominos.bd.R;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaytmWalletBottomSheet extends BottomSheetDialogFragment {
    private PaymentViewModel paymentViewModel;
    /**
     * Token returned by a successful OTP request; buildVerifyRequestBody sends it back only when
     * it is non-empty.
     */
    private String state;
    /**
     * Order amount read from preferences in onCreateView and replaced by the payment response's
     * tenderAmount in makePayment; shown rounded but sent unrounded.
     */
    private Double amount;
    private PaytmSheetListener listener;
    private AppCompatActivity activity;
    /**
     * resendTimer gates the resend link on the OTP panel and progressTimer fills the confirmation
     * progress bar; onDismiss cancels both.
     */
    private CountDownTimer resendTimer, progressTimer;
    private String orderTransactionId, paymentId;
    private String secondaryPaymentId;
    private String paymentOfferId;
    /**
     * Passed to buildPaymentBody as its isNew flag, so secondaryPaymentId is sent only when this
     * is true.
     */
    private boolean isRedeemDominosWallet;
    private boolean isPaytmWalletLinked;
    @BindView(R.id.rl_progress_image)
    RelativeLayout rlProgressImage;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.rl_header)
    RelativeLayout rlHeader;
    @BindView(R.id.tv_link_status)
    TextView tvLinkStatus;
    @BindView(R.id.cb_saved_card)
    CheckBox cbSavedCard;

    @BindView(R.id.ll_account_details)
    LinearLayout llAccountDetails;

    @BindView(R.id.ll_mobile)
    LinearLayout llMobile;

    @BindView(R.id.ll_otp)
    LinearLayout llOtp;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_payment_confirm)
    CustomTextView tvPaymentConfirm;
    /**
     * Starts as the "paytm_add_balance_data" argument and is overwritten by each non-null
     * makePayment response; confirmOrder forwards whatever it holds at that moment.
     */
    private PaymentWebResponse paytmAddBalanceData;

    @BindView(R.id.ll_make_payment)
    LinearLayout llMakePayment;
    @BindView(R.id.order_total_confirm)
    CustomTextView orderTotalConfirm;
    @BindView(R.id.til_email)
    TextInputLayout tilEmail;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.til_mobile)
    TextInputLayout tilMobile;
    @BindView(R.id.order_total)
    CustomTextView orderTotal;
    @BindView(R.id.et_otp)
    EditText etOtp;
    @BindView(R.id.text_otp)
    CustomTextView txtOtp;
    @BindView(R.id.resend_otp)
    TextView resendOtp;
    @BindView(R.id.rl_resend_otp)
    RelativeLayout rlResendOtp;
    @BindView(R.id.count)
    TextView count;

    @BindView(R.id.tv_bottom_submit)
    TextView tvBottomSubmit;

    @BindView(R.id.tv_confirm_order)
    TextView tvConfirmOrder;

    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    private String otp;
    /**
     * Non-null only between onResume, which registers it, and onStop, which unregisters it and
     * clears it.
     */
    private PaytmWalletBottomSheet.SmsReceiver smsReceiver;

    /**
     * Clears the error that validateMobile puts on the field as soon as the user edits the number,
     * so a stale message never stays next to corrected input.
     */
    private void addMobileTextWatcher() {
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // mobile edit text on change at text listener to remove errors
                etMobile.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * One handler for the four clickable views; the submit button's meaning depends on which panel
     * is currently visible.
     */
    @OnClick({R.id.resend_otp, R.id.tv_bottom_submit, R.id.tv_cancel_progress, R.id.tv_confirm_order})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.tv_bottom_submit:

                // Visibility of the mobile panel serves as the step flag: showMobileStep makes it
                // visible, while showOtpStep hides it, so a submit then means verify.
                if (llMobile.getVisibility() == View.VISIBLE) {
                    // request OTP
                    trackPaytmEvent(false, null);
                    if (validateMobile()) {
                        requestOtp();

                        // Saved cards are fetched only after the number passes validation, and
                        // only while the checkbox, which onCreateView shows and checks only for
                        // logged-in users, is ticked.
                        if (cbSavedCard.isChecked()) {
                            fetchSavedCards();
                        }
                    }
                } else {
                    //verify OTP
                    verifyOtp();
                }
                break;
            case R.id.tv_cancel_progress:

                // Analytics run inside their own try so that a tracking failure can never stop the
                // dismiss that follows.
                try {
                    AnalyticsUtil.trackEvent(
                            getActivity(),
                            "CartPageCancelLoader",
                            "Cart Page Cancel loader",
                            "Cancel button clicked",
                            null,
                            "Paytm wallet link OTP",
                            MyApplication.getInstance().previousScreen);
                    JFlEvents.getInstance().newEvent()
                            .category("Cart Page Cancel loader")
                            .action("Cancel button clicked")
                            .screenName("Paytm wallet link OTP").send("CartPageCancelLoader");
                } catch (Exception ex) {
                    DominosLog.log("PaytmWalletBottomSheet", ex.getMessage());
                }
                // A programmatic dismiss does not call onCancel, so the listener's onCancel is not
                // notified for this button.
                dismiss();
                break;
            case R.id.tv_confirm_order:
                // Lets the user submit at once instead of waiting for the progress animation,
                // which would call confirmOrder when it ends.
                confirmOrder();
                break;
            case R.id.resend_otp:
                requestOtp();
                break;

        }
    }

    /**
     * Drives the confirmation panel: the CountDownTimer fills the bar in 100 ms steps while a
     * slide animation of the same length runs, and the end of the animation, not the timer,
     * triggers confirmOrder.
     */
    private void startProgressTimer() {

        BaseConfigResponse baseConfiguration = Util.getBaseConfig(activity);
        long timeInterval = 5000;

        // The configured order process time replaces the 5000 ms default only when the config
        // exists and the value is positive.
        if (baseConfiguration != null && baseConfiguration.orderProcessTime > 0) {
            timeInterval = baseConfiguration.orderProcessTime;
        }


        long time = timeInterval;
        Animation slideToRight = AnimationUtils.loadAnimation(activity, R.anim.left_to_right_slide);
        slideToRight.setDuration(time);

        progressBar.setMax(100);
        progressBar.setProgress(0);

        // A one-element array gives the anonymous timer a counter it can change, because captured
        // locals must be effectively final.
        final int[] ticks = {0};
        progressTimer = new CountDownTimer((time), 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                ticks[0]++;
                // Each tick adds 100 divided by the number of ticks; with 5000 ms, time / 100 is
                // 50, so tick 1 shows 2 and tick 25 shows 50, and onFinish sets 100 in case the
                // last tick is skipped.
                progressBar.setProgress((int) (ticks[0] * 100 / (time / 100)));
            }

            @Override
            public void onFinish() {

                progressBar.setProgress(100);
            }
        };
        progressTimer.start();

        progressBar.startAnimation(slideToRight);
        slideToRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Automatic submit: once the slide animation finishes, the payment response goes
                // to the listener and the sheet closes.
                confirmOrder();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    //TextWatcher to enable or disable the submit button.
    private class OtpTextWatcher implements TextWatcher {

        private View view;

        OtpTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            // Every edit, including the programmatic ones made by setAutoReadOtp, re-checks
            // whether submit may be enabled.
            updateSubmitButtonState();
        }
    }

    private void updateSubmitButtonState() {

        // Submit is enabled once the field has at least six characters; fewer dims it to 30% alpha
        // and disables it.
        if ((etOtp.getText().toString().length() >= 6)) {
            tvBottomSubmit.setEnabled(true);
            tvBottomSubmit.setAlpha(1f);
        } else {
            tvBottomSubmit.setEnabled(false);
            tvBottomSubmit.setAlpha(0.3f);
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a themed clone of the inflater so the views get AppTheme styling
        // regardless of the dialog's own style set in onCreate.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.AppTheme));
        View view = inflater.inflate(R.layout.paytm_wallet_bottomsheet, container, false);
        ButterKnife.bind(this, view);
        paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel.class);
        // The dialog window resizes for the keyboard while the host window is told not to;
        // onActivityCreated, which runs after this, sets the host back to resize.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        activity = (AppCompatActivity) getActivity();

        AnalyticsUtil.trackScreen(activity, "Paytm wallet link OTP", MyApplication.getInstance().previousScreen);
        JFlEvents.getInstance().newScreenView()
                .send("Paytm wallet link OTP").commit();

        // Runs once the dialog is on screen, when the sheet view exists and has a measured height.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                try {
                    BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                    View bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                    BottomSheetBehavior.from(bottomSheet)
                            .setState(BottomSheetBehavior.STATE_EXPANDED);
                    // Setting the peek height to the sheet's full height makes the collapsed state
                    // as tall as the expanded one, so the sheet never rests half open.
                    BottomSheetBehavior.from(bottomSheet)
                            .setPeekHeight(bottomSheet.getHeight());


                } catch (Exception e) {
                    DominosLog.log("PaytmWalletBottomSheet", e.getMessage());
                }


            }
        });

        // Transaction identifiers and flags come from the arguments, but the amount comes from
        // preferences; without arguments those fields stay null and amount is never set.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            paytmAddBalanceData = (PaymentWebResponse) bundle.getSerializable("paytm_add_balance_data");
            orderTransactionId = bundle.getString("ordertransactionid");
            paymentId = bundle.getString("payment_id");
            // The stored value is parsed as a double; with an empty or non-numeric value
            // parseDouble throws.
            amount = Double.parseDouble(PrefsUtil.getString(activity, "pref_final_order_amount", ""));
            secondaryPaymentId = bundle.getString("secondary_payment_id");
            paymentOfferId = bundle.getString("payment_offer_id");
            isRedeemDominosWallet = bundle.getBoolean("is_redeem_dominos_wallet", false);
            isPaytmWalletLinked = bundle.getBoolean("paytm_wallet linked", false);
        }


        // Both totals show the amount rounded to a whole number, so 249.6 is shown as "250".
        orderTotal.setFormattedText(
                getResources().getString(R.string.amount_to_be_paid_with_amount),
                new String[]{getResources().getString(R.string.rupees), "" + Math.round(amount)}
        );
        orderTotalConfirm.setFormattedText(
                getResources().getString(R.string.amount_to_be_paid_single_line),
                new String[]{getResources().getString(R.string.rupees), "" + Math.round(amount)}
        );

        // An argument whose action is PAYTM_ADD_MONEY or PROCESS_PAYMENT skips linking and goes
        // straight to the timed confirmation; any other action, or no data at all, starts at
        // mobile entry.
        if (paytmAddBalanceData != null) {
            if (paytmAddBalanceData.action.equals("PAYTM_ADD_MONEY") || paytmAddBalanceData.action.equals("PROCESS_PAYMENT")) {
                // show the payment confirmation step
                showPaymentConfirmStep();

            } else {

                tvLinkStatus.setText(activity.getString(R.string.link_wallet));
                tvLinkStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.react_assets_images_check_circle_gray, 0);

                showMobileStep();

            }
        } else {
            tvLinkStatus.setText(activity.getString(R.string.link_wallet));
            tvLinkStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.react_assets_images_check_circle_gray, 0);

            showMobileStep();

        }


        // The resend row is made visible here once, although its parent panel stays hidden until
        // showOtpStep.
        rlResendOtp.setVisibility(View.VISIBLE);
        etOtp.addTextChangedListener(new PaytmWalletBottomSheet.OtpTextWatcher(etOtp));

        // The SMS retriever is started as soon as the sheet opens and started again in
        // showOtpStep.
        setSmsRetrieverClient(activity);

        BaseConfigResponse baseConfigResponse = Util.getBaseConfig(getActivity());

        //This block is to show/ hide the check box
        if (baseConfigResponse != null && !baseConfigResponse.isSavedCardFeatureDisabled
                && PrefsUtil.getBoolean(activity, "is_login", false)
                && PrefsUtil.getBoolean(activity, "is_saved_card_checkbox_show", true)) {
            // The checkbox appears, pre-checked, only when the config exists, the saved-card
            // feature is not disabled, the user is logged in and the show preference is true (its
            // default).
            cbSavedCard.setChecked(true);
            cbSavedCard.setVisibility(View.VISIBLE);
        } else {
            cbSavedCard.setChecked(false);
            cbSavedCard.setVisibility(View.GONE);
        }
        addMobileTextWatcher();

        return view;
    }

    /**
     * Shows the mobile panel and resets the submit button to its enabled "request OTP" form; it is
     * also used when the user taps the number link in the OTP hint to go back.
     */
    private void showMobileStep() {

        llAccountDetails.setVisibility(View.VISIBLE);
        llMobile.setVisibility(View.VISIBLE);
        llOtp.setVisibility(View.GONE);
        orderTotal.setVisibility(View.VISIBLE);
        llMakePayment.setVisibility(View.GONE);
        tvBottomSubmit.setEnabled(true);
        tvBottomSubmit.setAlpha(1f);

        // The stored mobile is copied in only when the field is empty, so a number the user typed
        // survives going back from the OTP panel.
        if (!StringUtils.isEmpty(PrefsUtil.getString(activity, "pref_user_mobile", "")) &&
                StringUtils.isEmpty(etMobile.getText().toString())) {
            etMobile.setText(PrefsUtil.getString(activity, "pref_user_mobile", ""));
            // Moves the cursor to the end of the prefilled number so typing appends to it.
            etMobile.setSelection(etMobile.getText().length());
        }

        tvBottomSubmit.setText(getResources().getString(R.string.request_otp));
    }

    /**
     * Shows the confirmation panel with the rounded amount, marks the wallet as linked and starts
     * the progress timer that ends in confirmOrder.
     */
    private void showPaymentConfirmStep() {


        tvPaymentConfirm.setFormattedText(activity.getResources().getString(R.string.text_msg_for_confirm_paytm),
                new String[]{activity.getResources().getString(R.string.rupees), "" + Math.round(amount)});
        tvLinkStatus.setText(activity.getString(R.string.linked));
        tvLinkStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.react_assets_images_check_circle_green, 0);

        orderTotal.setVisibility(View.GONE);
        llMakePayment.setVisibility(View.VISIBLE);
        llAccountDetails.setVisibility(View.GONE);
        startProgressTimer();

    }

    /**
     * Hands the current payment response to the listener as "paytm_submit"; when there is no
     * response or no listener nothing is sent.
     */
    private void confirmOrder() {
        if (paytmAddBalanceData != null) {
            if (listener != null) {
                listener.onResult("paytm_submit", paytmAddBalanceData);
            }

        }

        // The sheet closes in every case, even when nothing was sent to the listener.
        this.dismiss();
    }

    @Override
    public void onResume() {
        try {
            if (smsReceiver == null) {
                smsReceiver = new PaytmWalletBottomSheet.SmsReceiver();

                // The receiver is registered for the action "SmsReceiver" and is not exported, so only
                // broadcasts from inside the app reach it. A receiver is created on resume only when
                // none is registered, and onStop unregisters it.
                ContextCompat.registerReceiver(getActivity(), smsReceiver, new IntentFilter("SmsReceiver"),
                        ContextCompat.RECEIVER_NOT_EXPORTED);
            }
        } catch (Exception ex) {
            // A failed registration leaves smsReceiver set, so no retry happens until onStop
            // clears it.
            DominosLog.log("PaytmWalletBottomSheet", ex.getMessage());
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        try {
            if (smsReceiver != null)
                activity.unregisterReceiver(smsReceiver);
        } catch (Exception ex) {
            DominosLog.log("PaytmWalletBottomSheet", ex.getMessage());
        }
        // The field is cleared even if unregistering threw, so the next onResume registers a fresh
        // receiver.
        smsReceiver = null;
        super.onStop();
    }


    /**
     * Verifies the typed OTP with the mobile, state token and amount; a success marks the host
     * CartActivity as linked and moves on to makePayment, and any failure shows the server's
     * message and records a payment failure.
     */
    private void verifyOtp() {


        if (Util.isNetworkAvailable(activity)) {

            try {
                HashMap<String, String> customHeader = new HashMap<>();

                // The loader shown here is not hidden on success; makePayment hides it when its
                // own response arrives, so the two calls must run in this order.
                DialogUtil.showLoader(activity, false);
                paymentViewModel.verifyPaytmOtp(customHeader, buildVerifyRequestBody()).observe(this, new Observer<PaytmVerifyResponse>() {
                    @Override
                    public void onChanged(PaytmVerifyResponse paytmVerifyResponse) {

                        if (paytmVerifyResponse != null) {

                            if (paytmVerifyResponse.status.equalsIgnoreCase("success")) {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    ((CartActivity) getActivity()).setPaytmWalletLinked(true);
                                }
                                // The payment request starts before the OTP success is reported to
                                // analytics, and it reuses the loader that is already showing.
                                makePayment();
                                MoengageUtils.trackOtpSuccess(etOtp.getText().toString(), "Paytm wallet link OTP");
                            }

                            else if ("error".equalsIgnoreCase(paytmVerifyResponse.status)) {
                                DialogUtil.hideLoader();
                                Util.showErrorDialog(activity, paytmVerifyResponse.displayMsg, paytmVerifyResponse.header);
                                AnalyticsUtil.trackEvent(
                                        activity,
                                        "paymentFailure",
                                        "Failure",
                                        "Payment Failure",
                                        paytmVerifyResponse.displayMsg,
                                        "Paytm wallet link OTP",
                                        MyApplication.getInstance().previousScreen);
                                JFlEvents.getInstance().newEvent().category("Failure").action("Payment Failure")
                                        .label(paytmVerifyResponse.displayMsg).screenName("Paytm wallet link OTP").send("paymentFailure");
                                MoengageUtils.trackOtpFailure(etOtp.getText().toString(),
                                        paytmVerifyResponse.displayMsg, "Paytm wallet link OTP");
                            } else {
                                DialogUtil.hideLoader();
                                // For a status other than success or error, only the first entry
                                // of the errors list is shown and tracked; an empty list just
                                // hides the loader.
                                if (paytmVerifyResponse.errors != null && paytmVerifyResponse.errors.size() > 0) {
                                    Util.showErrorDialog(activity, paytmVerifyResponse.errors.get(0).displayMsg, paytmVerifyResponse.errors.get(0).header);
                                    MoengageUtils.trackOtpFailure(etOtp.getText().toString(),
                                            paytmVerifyResponse.errors.get(0).description, "Paytm wallet link OTP");
                                    AnalyticsUtil.trackEvent(
                                            activity,
                                            "paymentFailure",
                                            "Failure",
                                            "Payment Failure",
                                            paytmVerifyResponse.errors.get(0).displayMsg,
                                            "Paytm wallet link OTP",
                                            MyApplication.getInstance().previousScreen);
                                    JFlEvents.getInstance().newEvent().category("Failure").action("Payment Failure")
                                            .label(paytmVerifyResponse.errors.get(0).displayMsg).screenName("Paytm wallet link OTP").send("paymentFailure");
                                }
                            }

                        } else {
                            // A null response, which the view model may deliver on failure, only
                            // hides the loader and leaves the OTP panel as it was.
                            DialogUtil.hideLoader();
                        }
                    }
                });

            } catch (Exception ex) {
                DominosLog.log("PaytmWalletBottomSheet", ex.getMessage());
            }
        }
    }

    /**
     * Requests the user's saved cards, but only while the fragment is attached to a live activity
     * and the network is available, because the view model is scoped to this fragment and observed
     * with it as owner.
     */
    private void fetchSavedCards() {

        if (activity != null && !activity.isFinishing() && isAdded()) {
            CardViewModel viewModel = ViewModelProviders.of(this).get(CardViewModel.class);
            if (Util.isNetworkAvailable(activity)) {

                String url = Constants.cardsUrl;
                HashMap<String, String> customHeader = new HashMap<>();
                // Fixed headers sent with the saved-card request; the URL comes from Constants.
                customHeader.put("userPreference", "YES");
                customHeader.put("mid", "oms_merchant_id_1");
                customHeader.put("X-TenantID", "dominos_IN");

                viewModel.getSavedCards(url, customHeader).observe(
                        this, new Observer<SavedCardBaseResponse>() {
                            @Override
                            public void onChanged(final SavedCardBaseResponse savedCardPaymentResponse) {

                            }
                        });
            }
        }
    }

    /**
     * Request body for the OTP request: the email is built from the mobile number plus a fixed
     * domain, and the amount is sent as the double's text, so 249.6 is sent as "249.6" and 250 as
     * "250.0".
     */
    private JsonObject buildLinkRequestBody() {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("email", etMobile.getText().toString() + "@mail.example");
            jsonObject.addProperty("mobile", etMobile.getText().toString());
            jsonObject.addProperty("orderTransactionId", orderTransactionId);
            jsonObject.addProperty("amount", amount + "");
        } catch (Exception ex) {
            DominosLog.log("PaytmWalletBottomSheet", ex.getMessage());
        }
        return jsonObject;
    }

    /**
     * Request body for OTP verification; it repeats the mobile, transaction id and amount from the
     * link request and adds the cart id, the typed OTP and the state token.
     */
    private JsonObject buildVerifyRequestBody() {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("cartId", PrefsUtil.getString(activity, "pref_cart_id", ""));
            jsonObject.addProperty("mobile", etMobile.getText().toString());
            jsonObject.addProperty("otp", etOtp.getText().toString());
            jsonObject.addProperty("orderTransactionId", orderTransactionId);
            jsonObject.addProperty("amount", amount + "");
            // The state property is omitted when no OTP request has succeeded yet or the server
            // returned no state.
            if (!StringUtils.isEmpty(state)) {
                jsonObject.addProperty("state", state);
            }
        } catch (Exception ex) {
            DominosLog.log("PaytmWalletBottomSheet", ex.getMessage());
        }
        return jsonObject;
    }

    /**
     * Requests an OTP for the typed number with a local loading dialog; success stores the state
     * token and switches to the OTP panel, and each failure path shows the server's message and
     * tracks it.
     */
    private void requestOtp() {

        if (Util.isNetworkAvailable(activity)) {

            try {
                HashMap<String, String> customHeader = new HashMap<>();

                final LoadingDialog loadingDialog = new LoadingDialog(activity);
                loadingDialog.show();
                paymentViewModel.requestPaytmOtp(customHeader, buildLinkRequestBody()).observe(this, new Observer<PaytmResponseModel>() {
                    @Override
                    public void onChanged(PaytmResponseModel paytmResponseModel) {
                        // The loading dialog is closed before any branching, so it also closes for
                        // a null response.
                        loadingDialog.dismiss();
                        if (paytmResponseModel != null) {
                            if (paytmResponseModel.status.equalsIgnoreCase("success")) {
                                // Saved before the OTP panel opens, so a later verify always
                                // carries the state from the most recent successful request,
                                // including a resend.
                                state = paytmResponseModel.state;
                                showOtpStep();
                                trackPaytmEvent(true, "Success");

                            } else if ("error".equalsIgnoreCase(paytmResponseModel.status)) {
                                Util.showErrorDialog(activity, paytmResponseModel.displayMsg, paytmResponseModel.header);
                                trackPaytmEvent(true, "Failure");
                                AnalyticsUtil.trackEvent(
                                        activity,
                                        "paymentFailure",
                                        "Failure",
                                        "Payment Failure",
                                        paytmResponseModel.displayMsg,
                                        "Paytm wallet link OTP",
                                        MyApplication.getInstance().previousScreen);
                                JFlEvents.getInstance().newEvent().category("Failure").action("Payment Failure")
                                        .label(paytmResponseModel.displayMsg).screenName("Paytm wallet link OTP").send("paymentFailure");
                            } else {

                                if (paytmResponseModel.errors != null && paytmResponseModel.errors.size() > 0) {
                                    Util.showErrorDialog(activity, paytmResponseModel.errors.get(0).displayMsg, paytmResponseModel.errors.get(0).header);
                                    trackPaytmEvent(true, "Failure");
                                    AnalyticsUtil.trackEvent(
                                            activity,
                                            "paymentFailure",
                                            "Failure",
                                            "Payment Failure",
                                            paytmResponseModel.errors.get(0).displayMsg,
                                            "Paytm wallet link OTP",
                                            MyApplication.getInstance().previousScreen);
                                    JFlEvents.getInstance().newEvent().category("Failure").action("Payment Failure")
                                            .label(paytmResponseModel.errors.get(0).displayMsg).screenName("Paytm wallet link OTP").send("paymentFailure");
                                }
                            }
                        }
                    }
                });

            } catch (Exception ex) {
                DominosLog.log("PaytmWalletBottomSheet", ex.getMessage());
            }
        }

    }


    /**
     * Sends one event to both analytics systems; the label joins a result or mobile status with
     * the checkbox status, for example "Success Checked" or "Blank Unchecked".
     */
    private void trackPaytmEvent(boolean isLinkWallet, String details) {

        try {
            String chequeBoxStatus;
            if (cbSavedCard.isChecked()) {
                chequeBoxStatus = "Checked";
            } else {
                chequeBoxStatus = "Unchecked";
            }

            String mobileStatus;
            if (!StringUtils.isEmpty(etMobile.getText().toString())) {
                mobileStatus = "filled";
            } else {
                mobileStatus = "Blank";
            }

            // true marks the result of an OTP request, labelled with the details passed in; false
            // marks a submit click on the mobile panel, labelled with whether the field was
            // filled.
            if (isLinkWallet) {

                AnalyticsUtil.trackEventWithDetails(
                        getActivity(),
                        "paytmotpRequest",
                        "Paytm Link your Wallet Screen",
                        "Paytm OTP Requested",
                        details + " " + chequeBoxStatus,
                        "Paytm wallet link OTP",
                        null,
                        null,
                        null,
                        null,
                        null,
                        null, null,
                        "Cart Screen",
                        null
                );


                JFlEvents.getInstance().newEvent()
                        .category("Paytm Link your Wallet Screen")
                        .action("Paytm OTP Requested")
                        .label(details + " " + chequeBoxStatus)
                        .screenName("Paytm wallet link OTP")
                        .sourceScreen("Cart Screen")
                        .send("paytmotpRequest");

            } else {
                AnalyticsUtil.trackEventWithDetails(
                        getActivity(),
                        "paytmOtpSubmit",
                        "Paytm Link your Wallet Screen",
                        "Paytm OTP click attempted",
                        mobileStatus + " " + chequeBoxStatus,
                        "Paytm wallet link OTP",
                        null,
                        null,
                        null,
                        null,
                        null,
                        null, null,
                        "Cart Screen",
                        null
                );

                JFlEvents.getInstance().newEvent()
                        .category("Paytm Link your Wallet Screen")
                        .action("Paytm OTP click attempted")
                        .label(mobileStatus + " " + chequeBoxStatus)
                        .screenName("Paytm wallet link OTP")
                        .sourceScreen("Cart Screen")
                        .send("paytmOtpSubmit");
            }

        } catch (Exception ex) {
            DominosLog.log("PaytmWalletBottomSheet", ex.getMessage());
        }
    }

    /**
     * Formats the OTP hint with the typed number, then styles the text from fixed character
     * offsets to the end: bold from 73 and clickable from 83.
     */
    private void setOtpHintText() {

        try {
            txtOtp.setFormattedText(getResources().getString(R.string.text_please_enter_6_digit_verification_code_sent_by_sms_paytm),
                    new String[]{etMobile.getText().toString()});

            String text = txtOtp.getText().toString();
            Spannable ss1 = new SpannableString(txtOtp.getText().toString());
            // The offsets are fixed, so if the formatted text is shorter than them setSpan throws,
            // and the catch leaves the plain formatted hint in place.
            ss1.setSpan(new StyleSpan(Typeface.BOLD), 73, txtOtp.length(), 0);
            ClickableSpan click = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Tapping the linked tail goes back to mobile entry and stops the resend
                    // countdown so it doesn't run on a hidden panel.
                    showMobileStep();
                    if (resendTimer != null)
                        resendTimer.cancel();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(activity, R.color.dom_colorLightBlue));
                    ds.setUnderlineText(false);
                }
            };
            int idx2 = 83;
            ss1.setSpan(click, idx2, txtOtp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            txtOtp.setText(ss1);
            // Without a LinkMovementMethod the TextView ignores taps on the ClickableSpan.
            txtOtp.setMovementMethod(LinkMovementMethod.getInstance());

        } catch (Exception ex) {
            DominosLog.log("PaytmWalletBottomSheet", ex.getMessage());
        }
    }

    /**
     * Switches to the OTP panel with submit disabled, starts the resend countdown and the SMS
     * retriever, and rebuilds the hint for the current number.
     */
    private void showOtpStep() {
        llAccountDetails.setVisibility(View.VISIBLE);
        llMobile.setVisibility(View.GONE);
        llOtp.setVisibility(View.VISIBLE);
        llMakePayment.setVisibility(View.GONE);
        // Submit stays disabled until OtpTextWatcher sees at least six characters.
        tvBottomSubmit.setEnabled(false);
        tvBottomSubmit.setAlpha(0.3f);
        startResendOtpTimer();
        setSmsRetrieverClient(activity);
        setOtpHintText();
        tvBottomSubmit.setText(getResources().getString(R.string.text_submit));
    }

    /**
     * Only emptiness and a minimum length of ten are checked; "98765" gets the length error, while
     * longer input or input with other characters passes.
     */
    public boolean validateMobile() {
        boolean isMobileValid = true;
        if (etMobile.getText().toString().isEmpty()) {
            etMobile.setError(getResources().getString(R.string.error_mandatory));
            isMobileValid = false;
        } else if (etMobile.getText().toString().length() < 10) {
            etMobile.setError(getResources().getString(R.string.error_mobile_number_length));
            isMobileValid = false;
        }
        return isMobileValid;
    }

    /**
     * Sends the payment for the current transaction and routes on the response: a success with
     * PROCESS_PAYMENT or PAYTM_ADD_MONEY leads to the timed confirmation, THANKYOU opens the
     * result screen, and failures show the server's message.
     */
    public void makePayment() {

        if (Util.isNetworkAvailable(activity)) {
            String url = Constants.PAYMENT_URL + orderTransactionId;
            HashMap<String, String> customHeader = null;
            paymentViewModel.makePayment(customHeader, buildPaymentBody(isRedeemDominosWallet,
                    orderTransactionId, paymentId, paymentOfferId, secondaryPaymentId), url).observe(this, new Observer<PaymentWebResponse>() {
                @Override
                public void onChanged(PaymentWebResponse paymentResponse) {
                    // Hides the loader that verifyOtp left on screen, before any branching.
                    DialogUtil.hideLoader();
                    if (paymentResponse != null) {
                        // Every non-null response replaces the stored data, so confirmOrder later
                        // forwards the latest payment response.
                        paytmAddBalanceData = paymentResponse;
                        // Success requires both a null errors list and a SUCCESS status in any
                        // letter case; a success without an action does nothing further.
                        if ((paymentResponse.errors == null) && paymentResponse.status.equalsIgnoreCase("SUCCESS")) {
                            if (!StringUtils.isEmpty(paymentResponse.action)) {
                                if (paymentResponse.action.equals("PROCESS_PAYMENT")
                                        || paymentResponse.action.equals("PAYTM_ADD_MONEY")) {
                                    // The amount shown on the confirmation panel comes from
                                    // tenderAmount, which may differ from the amount read at
                                    // creation.
                                    amount = Double.valueOf(paymentResponse.tenderAmount);
                                    showPaymentConfirmStep();

                                } else if (paymentResponse.action.equals("THANKYOU")) {
                                    MyApplication.getInstance().previousScreen = "Paytm wallet link OTP";
                                    BaseActivity.sendPaymentEvent(paymentId, true, "Paytm wallet link OTP");
                                    // A delivery order opens the order confirmation screen and any
                                    // other order opens the thank-you screen; both receive the
                                    // transaction id.
                                    if (PrefsUtil.getBoolean(getActivity(), "pref_is_delivery", false)) {
                                        startActivity(new Intent(activity, OrderConfirmationActivity.class).putExtra("ordertransactionid",
                                                orderTransactionId));
                                    } else {
                                        startActivity(new Intent(activity, ThankyouActivity.class).putExtra("ordertransactionid",
                                                orderTransactionId));
                                    }

                                }
                            }
                        } else if ("error".equalsIgnoreCase(paymentResponse.status)) {
                            DialogUtil.hideLoader();
                            BaseActivity.sendPaymentEvent(paymentId, false, "Paytm wallet link OTP");
                            Util.showErrorDialog(activity, paymentResponse.displayMsg, paymentResponse.header);
                        } else {
                            // A response that is neither a success nor an error, or a SUCCESS that
                            // still carries errors, only reports the first error in the list.
                            if (paymentResponse.errors != null && paymentResponse.errors.size() > 0) {
                                BaseActivity.sendPaymentEvent(paymentId, false, "Paytm wallet link OTP");
                                Util.showErrorDialog(activity, paymentResponse.errors.get(0).displayMsg, paymentResponse.errors.get(0).header);
                                AnalyticsUtil.trackEvent(
                                        activity,
                                        "paymentFailure",
                                        "Failure",
                                        "Payment Failure",
                                        paymentResponse.errors.get(0).displayMsg,
                                        "Paytm wallet link OTP",
                                        MyApplication.getInstance().previousScreen);
                                JFlEvents.getInstance().newEvent().category("Failure").action("Payment Failure")
                                        .label(paymentResponse.errors.get(0).displayMsg).screenName("Paytm wallet link OTP").send("paymentFailure");
                            }
                        }
                    }
                }
            });
        } else {
            // With no network no request is made, and only the loader from verifyOtp is hidden.
            DialogUtil.hideLoader();
        }

    }

    /**
     * Builds the payment body from the cart id in preferences and the given ids, leaving out any
     * id that is empty.
     */
    public JsonObject buildPaymentBody(boolean isNew,
                                       String orderTransactionId,
                                       String paymentId,
                                       String paymentOfferId,
                                       String secondaryPaymentId) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("cartId", PrefsUtil.getString(activity, "pref_cart_id", ""));
            jsonObject.addProperty("orderTransactionId", orderTransactionId);

            if (!StringUtils.isEmpty(paymentId)) {
                jsonObject.addProperty("primaryPaymentId", paymentId);
            }

            if (!StringUtils.isEmpty(paymentOfferId)) {
                jsonObject.addProperty("offerId", paymentOfferId);
            }

            // The secondary payment id is sent only when isNew is true and the id is non-empty;
            // makePayment passes isRedeemDominosWallet as isNew.
            if (isNew && !StringUtils.isEmpty(secondaryPaymentId)) {
                jsonObject.addProperty("secondaryPaymentId", secondaryPaymentId);
            }
            // loyaltyEligible is always sent as true.
            jsonObject.addProperty("loyaltyEligible", true);


        } catch (Exception ex) {
            DominosLog.log("PaytmWalletBottomSheet", ex.getMessage());
        }
        return jsonObject;
    }

    /**
     * Must be set before the sheet can submit or be cancelled; with no listener both results are
     * dropped.
     */
    public void setListener(PaytmSheetListener paytmSheetListener) {
        this.listener = paytmSheetListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so this resize mode replaces the ADJUST_NOTHING set on the host
        // window there.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the payment dialog style before the dialog is created.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.PaymentDialogStyle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Stops both timers so neither the progress bar nor the resend countdown keeps updating views
     * of a closed sheet, then hides the keyboard.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        Util.hideKeyboard(activity, getView());
    }

    /**
     * Receives the in-app "SmsReceiver" broadcast registered in onResume and reads the SMS text
     * from its "message" extra.
     */
    public class SmsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // An intent without extras throws here, and the catch logs it without changing the
                // OTP field.
                String msg = intent.getExtras().getString("message");
                setAutoReadOtp(msg);

            } catch (Exception e) {
                DominosLog.log("PaytmWalletBottomSheet", e.getMessage());
            }
        }
    }

    /**
     * Replaces the OTP field with the code parsed from the message, or leaves it empty when no
     * digits are found.
     */
    private void setAutoReadOtp(String data) {
        try {
            // Clearing first means a message with no digits wipes any earlier code, and the text
            // watcher then disables submit.
            otp = "";
            etOtp.setText("");
            otp = parseCode(data);
            if (!StringUtils.isEmpty(otp)) {
                etOtp.setText(otp);
            }


        } catch (Exception ex) {
            DominosLog.log("PaytmWalletBottomSheet", ex.getMessage());
        }
    }

    /**
     * Returns the first run of digits anywhere in the message, or null if there is none; "Code
     * 482913 expires soon" gives "482913".
     */
    private String parseCode(String message) {
        Pattern p = Pattern.compile("(\\d+)");
        Matcher m = p.matcher(message);
        String otp = null;
        if (m.find()) {
            otp = m.group();
            System.out.println("-->>" + otp);
        }
        return otp;
    }

    /**
     * Starts the Play services SMS retriever, which listens for one matching message for up to
     * five minutes; the result listeners are empty, so a failed start leaves manual entry as the
     * only path.
     */
    public void setSmsRetrieverClient(Context context) {
        Task<Void> tasks = SmsRetriever.getClient(context).startSmsRetriever();
        tasks.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        });
        tasks.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    private void startResendOtpTimer() {
        // disables resend OTP for 45 seconds and shows the remaining time

        count.setVisibility(View.VISIBLE);
        // The resend link is dimmed and disabled before the timer starts; clicking it later calls
        // requestOtp, whose success calls showOtpStep and restarts this countdown.
        resendOtp.setAlpha(0.33f);
        resendOtp.setEnabled(false);
        resendTimer = new CountDownTimer(45 * 1000, 1000) {

            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                // Shows the whole seconds left after "0:", so 44000 ms shows "0:44". Values below
                // 10 are padded: 9000 ms shows "0:09".
                count.setText(Util.countdownText(millisUntilFinished));
            }

            // When the countdown ends the remaining-time text is hidden and resend becomes
            // available again at full opacity.
            public void onFinish() {
                count.setVisibility(View.GONE);
                resendOtp.setEnabled(true);
                resendOtp.setAlpha(1f);
            }
        }.start();
    }


}
