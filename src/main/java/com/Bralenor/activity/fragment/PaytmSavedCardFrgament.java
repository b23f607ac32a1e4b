/*
 * Runs a two-step phone check before saved cards can be used: a mobile number is validated, an OTP
 * is requested through PaytmOtpViewModel, and the typed code is then verified together with the
 * state token that the send response returned. If PrefsUtil holds a saved number, the send starts
 * as soon as the view is created; otherwise the user taps send. A successful send unlocks the OTP
 * section and starts a 45-second resend lock, and "change" reverses this. Verification outcomes go
 * to CartActivity and to the PaymentFragmentListener given through setBackListener. Almost every
 * step also reports analytics, each call wrapped so that a failure is only logged.
 */
package com.Bralenor.activity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Bralenor.MyApplication;
import com.Bralenor.activity.cart.CartActivity;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.Bralenor.interfaces.PaymentFragmentListener;
import com.Bralenor.models.payment.PaytmResponseModel;
import com.Bralenor.models.payment.PaytmVerifyResponse;
import com.Bralenor.utils.AnalyticsUtil;
import com.Bralenor.utils.DialogUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.MoengageUtils;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.viewModel.PaytmOtpViewModel;
import com.dominos.bd.R;

/**
 * UI state moves between two modes: number entry (send visible, OTP section dimmed and disabled)
 * and OTP entry (change visible, number locked, OTP section enabled).
 */
public class PaytmSavedCardFrgament extends Fragment {

    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_otp)
    EditText etOtp;
    @BindView(R.id.count)
    TextView count;
    @BindView(R.id.tv_send_otp)
    TextView sendOtp;
    @BindView(R.id.change)
    TextView change;
    @BindView(R.id.tv_otp_submit)
    TextView otpSubmit;
    @BindView(R.id.txt_otp)
    CustomTextView txtOtpLabel;
    @BindView(R.id.resend_otp)
    TextView resendOtp;
    @BindView(R.id.rl_otp_view)
    RelativeLayout rlOtpView;
    @BindView(R.id.rl_resend_otp)
    RelativeLayout rlResendOtp;

    /**
     * Scoped to this fragment by ViewModelProviders.of(this), so it outlives configuration changes
     * as long as the fragment does.
     */
    private PaytmOtpViewModel otpViewModel;
    private PaymentFragmentListener backListener;
    /**
     * Keeps the running resend countdown so that "change" and onDestroyView can cancel it; each
     * successful send assigns a new timer.
     */
    private CountDownTimer resendTimer;

    /**
     * State token from the last successful send response, passed back on verify; it stays null
     * until a send succeeds.
     */
    private String otpState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Cancelling here keeps onTick and onFinish from touching bound views after the view
        // hierarchy is gone.
        if (null != resendTimer) {
            resendTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.paytm_link_layout, container, false);
        // Must come before any use of the bound fields below, since ButterKnife.bind is what fills
        // them.
        ButterKnife.bind(this, view);
        logScreenView();
        otpViewModel = ViewModelProviders.of(this).get(PaytmOtpViewModel.class);
        // With a saved number, the field is prefilled and locked and the OTP is requested at once;
        // passing false means no send-click event is logged for this automatic request.
        if (!StringUtils.isEmpty(PrefsUtil.getString(getActivity(), "pref_user_mobile", ""))) {
            // The label's format argument is the saved number with a leading space, for example "
            // 9876543210".
            txtOtpLabel.setFormattedText(getActivity().getResources().getString(R.string.text_enter_the_OTP_sent_by_SMS_on_your_mobile), new String[]{" "+ PrefsUtil.getString(getActivity(), "pref_user_mobile", "")});
            etMobile.setText(PrefsUtil.getString(getActivity(), "pref_user_mobile", ""));
            etMobile.setEnabled(false);
            try {
                AnalyticsUtil.sendEvent(getActivity(), "mobilenumberEntered", "Saved Cards Screen", "prefilled", null, "Global card OTP", null, null, null, null, null, null, null, "Select Payment Method Screen", null);
                JFlEvents.getInstance().event().category("Saved Cards Screen").action("prefilled").screenName("Global card OTP").previousScreen("Select Payment Method Screen").track("mobilenumberEntered");
            } catch (Exception e) {
                DominosLog.log("PaytmSavedCardFragment", e.getMessage());
            }
            requestOtp(false);
            // Focus tracking on the OTP field is attached only in this prefilled path.
            trackOtpFocus();
        }
        // Attached on every view creation, whether or not a number was prefilled.
        addErrorClearingWatchers();
        return view;
    }

    /**
     * Clears the error that validateMobileNumber or validateInputs placed on a field as soon as
     * that field's text changes, so stale errors vanish while typing.
     */
    private void addErrorClearingWatchers() {
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                etMobile.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                etOtp.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Sends only when the number passes validation; the send-click event records "Number Correct"
     * or "Number Incorrect" only when the user tapped send. Example: "98765" has length 5, which
     * is below 10, so an error is shown, nothing is sent, and a tap logs "Number Incorrect".
     */
    private void requestOtp(boolean fromSendOtpClick) {
        if (validateMobileNumber()) {
            sendOtpRequest();
            if (fromSendOtpClick) {
                try {
                    AnalyticsUtil.sendEvent(getActivity(), "sendotpClicked", "Saved Cards Screen", "Send OTP clicked", "Number Correct", "Global card OTP", null, null, null, null, null, null, null,"Select Payment Method Screen", null);
                    JFlEvents.getInstance().event().category("Saved Cards Screen").action("Send OTP clicked").label("Number Correct").screenName("Global card OTP").previousScreen("Select Payment Method Screen").track("sendotpClicked");
                } catch (Exception e) {
                    DominosLog.log("PaytmSavedCardFragment", e.getMessage());
                }
            }
        } else {
            if (fromSendOtpClick) {
                try {
                    AnalyticsUtil.sendEvent(getActivity(), "sendotpClicked", "Saved Cards Screen", "Send OTP clicked", "Number Incorrect", "Global card OTP", null, null, null, null, null, null, null,"Select Payment Method Screen", null);
                    JFlEvents.getInstance().event().category("Saved Cards Screen").action("Send OTP clicked").label("Number Incorrect").screenName("Global card OTP").previousScreen("Select Payment Method Screen").track("sendotpClicked");
                } catch (Exception e) {
                    DominosLog.log("PaytmSavedCardFragment", e.getMessage());
                }
            }
        }
    }

    /**
     * When the network is unavailable, nothing happens, with no dialog and no message. Otherwise a
     * non-cancellable progress dialog is shown and then hidden by the first response delivered to
     * the observer, which is tied to this fragment's lifecycle.
     */
    private void sendOtpRequest() {
        try {
            if (Util.isNetworkAvailable(getActivity())) {
                DialogUtil.showProgressDialog(getActivity(), false);
                otpViewModel.sendOtp(etMobile.getText().toString()).observe(this, new Observer<PaytmResponseModel>() {
                    @Override
                    public void onChanged(PaytmResponseModel paytmResponseModel) {
                        DialogUtil.hideProgressDialog();
                        if (null != paytmResponseModel) {
                            try {
                                // On success the state token is stored and the screen switches to
                                // OTP-entry mode. A null status throws inside the try and is only
                                // logged.
                                if (paytmResponseModel.status.equalsIgnoreCase("success")) {
                                    otpState = paytmResponseModel.state;
                                    rlResendOtp.setVisibility(View.VISIBLE);
                                    rlOtpView.setAlpha(1);
                                    etOtp.setEnabled(true);
                                    otpSubmit.setEnabled(true);
                                    startResendOtpTimer();
                                    etMobile.setEnabled(false);
                                    change.setVisibility(View.VISIBLE);
                                    sendOtp.setVisibility(View.INVISIBLE);
                                } else if (paytmResponseModel.errors != null && paytmResponseModel.errors.size() > 0) {
                                    showPaymentFailure(paytmResponseModel.errors.get(0).displayMsg, paytmResponseModel.errors.get(0).header);
                                } else if (paytmResponseModel.status.equalsIgnoreCase("error")) {
                                    showPaymentFailure(paytmResponseModel.displayMsg, paytmResponseModel.header);
                                }
                            } catch (Exception e) {
                                DominosLog.log("PaytmSavedCardFragment", e.getMessage());
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            DominosLog.log("PaytmSavedCardFragment",e.getMessage());
        }
    }

    /**
     * Single handler for all five clickable views, dispatched by id; the listeners are attached by
     * PaytmSavedCardFrgament_ViewBinding.
     */
    @OnClick({R.id.iv_back, R.id.tv_send_otp, R.id.change, R.id.resend_otp, R.id.tv_otp_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if (backListener != null) {
                    backListener.onBackPressed();
                }
                break;
            case R.id.tv_send_otp:
                requestOtp(true);
                break;
            // Reverses a successful send: it stops the countdown, hides resend, dims the OTP
            // section to 0.33 alpha, disables it, and clears and unlocks the number for re-entry.
            case R.id.change:
                if (null != resendTimer) {
                    resendTimer.cancel();
                }
                rlResendOtp.setVisibility(View.GONE);
                rlOtpView.setAlpha((float) 0.33);
                etOtp.setEnabled(false);
                otpSubmit.setEnabled(false);
                etMobile.setText("");
                etMobile.setEnabled(true);
                change.setVisibility(View.INVISIBLE);
                sendOtp.setVisibility(View.VISIBLE);
                try {
                    AnalyticsUtil.sendEvent(getActivity(), "changemobileNumber", "Saved Cards Screen", "Change clicked", null, "Global card OTP", null, null, null, null, null, null, null,"Select Payment Method Screen", null);
                    JFlEvents.getInstance().event().category("Saved Cards Screen").action("Change clicked").screenName("Global card OTP").previousScreen("Select Payment Method Screen").track("changemobileNumber");
                } catch (Exception e) {
                    DominosLog.log("PaytmSavedCardFragment", e.getMessage());
                }
                break;
            // Revalidates the current number before resending; false keeps the send-click event
            // from being logged. Resend is only clickable after the timer's onFinish.
            case R.id.resend_otp:
                try {
                    AnalyticsUtil.sendEvent(getActivity(), "resendotpClicked", "Saved Cards Screen", "Resend OTP clicked", null, "Global card OTP", null, null, null, null, null, null, null,"Select Payment Method Screen", null);
                    JFlEvents.getInstance().event().category("Saved Cards Screen").action("Resend OTP clicked").screenName("Global card OTP").previousScreen("Select Payment Method Screen").track("resendotpClicked");
                } catch (Exception e) {
                    DominosLog.log("PaytmSavedCardFragment", e.getMessage());
                }
                requestOtp(false);
                break;
            // The "attempted" event is logged whether or not validation passes and before any
            // verify response arrives.
            case R.id.tv_otp_submit:
                if (validateInputs()) {
                    verifyOtp();
                }
                try {
                    AnalyticsUtil.sendEvent(getActivity(), "submitClicked", "Saved Cards Screen", "Submit Button Click attempted", null, "Global card OTP", null, null, null, null, null, null, null,"Select Payment Method Screen", null);
                    JFlEvents.getInstance().event().category("Saved Cards Screen").action("Submit Button Click attempted").screenName("Global card OTP").previousScreen("Select Payment Method Screen").track("submitClicked");
                } catch (Exception e) {
                    DominosLog.log("PaytmSavedCardFragment", e.getMessage());
                }
                break;
        }
    }

    /**
     * Only emptiness and a minimum length of 10 are checked, so "0123456789" passes and longer
     * text passes too; the first failing rule sets the field error.
     */
    private boolean validateMobileNumber() {
        if (etMobile.getText().toString().isEmpty()) {
            etMobile.setError(getResources().getString(R.string.error_mandatory));
            return false;
        } else if (etMobile.getText().toString().length() < 10) {
            etMobile.setError(getResources().getString(R.string.error_mobile_number_length));
            return false;
        } else{
            return true;
        }

    }

    /**
     * Starts the resend OTP countdown timer.
     * Resend is enabled again in onFinish().
     */
    private void startResendOtpTimer() {
        count.setVisibility(View.VISIBLE);
        resendOtp.setAlpha((float) 0.33);
        resendOtp.setEnabled(false);
        // Runs 45 000 ms with a tick about every 1 000 ms; each tick renders the remaining
        // milliseconds through Util.countdownText, and onFinish re-enables resend.
        resendTimer = new CountDownTimer(45000, 1000) {
            @Override
            public void onFinish() {
                count.setVisibility(View.GONE);
                resendOtp.setEnabled(true);
                resendOtp.setAlpha(1);
                // Re-asserts OTP-entry mode, showing change and hiding send, when the lock ends.
                change.setVisibility(View.VISIBLE);
                sendOtp.setVisibility(View.INVISIBLE);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                count.setText(Util.countdownText(millisUntilFinished));
            }
        }.start();
    }

    private void logScreenView() {
        // The previous screen name comes from the shared MyApplication instance.
        AnalyticsUtil.sendScreenView(getActivity(), "Global card OTP", MyApplication.getInstance().previousScreenName);
        JFlEvents.getInstance().screenView().track("Global card OTP").send();
    }

    /**
     * Logs "otpEntered" each time the OTP field gains focus, so repeated focusing produces
     * repeated events; losing focus logs nothing.
     */
    private void trackOtpFocus() {
        etOtp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    try {
                        AnalyticsUtil.sendEvent(getActivity(), "otpEntered", "Saved Cards Screen", "OTP entered", null, "Global card OTP", null, null, null, null, null, null, null,"Select Payment Method Screen", null);
                        JFlEvents.getInstance().event().category("Saved Cards Screen").action("OTP entered").screenName("Global card OTP").previousScreen("Select Payment Method Screen").track("otpEntered");
                    } catch (Exception e) {
                        DominosLog.log("PaytmSavedCardFragment", e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Like sendOtpRequest, this does nothing when offline and otherwise shows a progress dialog
     * until the first response.
     */
    private void verifyOtp() {
        try {
            if (Util.isNetworkAvailable(getActivity())) {
                DialogUtil.showProgressDialog(getActivity(), false);
                // otpState comes from the last successful send. The OTP text is not passed to
                // the MoEngage calls below.
                otpViewModel.verifyOtp(etMobile.getText().toString(), etOtp.getText().toString(), otpState).observe(this, new Observer<PaytmVerifyResponse>() {
                    @Override
                    public void onChanged(PaytmVerifyResponse paytmVerifyResponse) {
                        DialogUtil.hideProgressDialog();
                        if (null != paytmVerifyResponse) {
                            try {
                                if (paytmVerifyResponse.status.equalsIgnoreCase("success")) {
                                    ((CartActivity) getActivity()).setSavedCardVerified(true);
                                    backListener.onOtpVerified(true);
                                    try {
                                        AnalyticsUtil.sendEvent(getActivity(), "submitClicked", "Saved Cards Screen", "Submit Button Clicked", "Successful", "Global card OTP", null, null, null, null, null, null, null,"Select Payment Method Screen", null);
                                        JFlEvents.getInstance().event().category("Saved Cards Screen").action("Submit Button Clicked").label("Successful").screenName("Global card OTP").previousScreen("Select Payment Method Screen").track("submitClicked");
                                    } catch (Exception e) {
                                        DominosLog.log("PaytmSavedCardFragment", e.getMessage());
                                    }
                                    MoengageUtils.trackOtpVerified("", "Global card OTP");
                                } else if (paytmVerifyResponse.errors != null && paytmVerifyResponse.errors.size() > 0) {
                                    try {
                                        AnalyticsUtil.sendEvent(getActivity(), "submitClicked", "Saved Cards Screen", "Submit Button Clicked", "Failed", "Global card OTP", null, null, null, null, null, null, null,"Select Payment Method Screen", null);
                                        JFlEvents.getInstance().event().category("Saved Cards Screen").action("Submit Button Clicked").label("Failed").screenName("Global card OTP").previousScreen("Select Payment Method Screen").track("submitClicked");
                                    } catch (Exception e) {
                                        DominosLog.log("PaytmSavedCardFragment", e.getMessage());
                                    }
                                    backListener.onOtpVerified(false);
                                    MoengageUtils.trackOtpVerificationFailed("", paytmVerifyResponse.errors.get(0).description, "Global card OTP");
                                    Util.showErrorDialog(getActivity(), paytmVerifyResponse.errors.get(0).displayMsg,paytmVerifyResponse.errors.get(0).header);
                                } else if (paytmVerifyResponse.status.equalsIgnoreCase("error")) {
                                    MoengageUtils.trackOtpVerificationFailed("", paytmVerifyResponse.displayMsg, "Global card OTP");
                                    showPaymentFailure(paytmVerifyResponse.displayMsg, paytmVerifyResponse.header);
                                }
                            } catch (Exception e) {
                                DominosLog.log("PaytmSavedCardFragment", e.getMessage());
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            DominosLog.log("PaytmSavedCardFragment",e.getMessage());
        }
    }

    /**
     * Applies the same number rules as validateMobileNumber and also requires a non-empty OTP;
     * only the first failing field gets an error.
     */
    public boolean validateInputs() {
        if (etMobile.getText().toString().isEmpty()) {
            etMobile.setError(getResources().getString(R.string.error_mandatory));
            return false;
        } else if (etMobile.getText().toString().length() < 10) {
            etMobile.setError(getResources().getString(R.string.error_mobile_number_length));
            return false;
        } else if (etOtp.getText().toString().isEmpty()) {
            etOtp.setError(getResources().getString(R.string.error_mandatory));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shows the error dialog, then logs a payment-failure event and a failed submit event. Because
     * send failures also come here, a failed send records a submit failure too.
     */
    public void showPaymentFailure(final String message, final String headerMessage) {
        try {
            Util.showErrorDialog(getActivity(), message, headerMessage);
            AnalyticsUtil.sendFailureEvent(getActivity(), "paymentFailure", "Failure", "Payment Failure", message, "Global card OTP", MyApplication.getInstance().previousScreenName);
            JFlEvents.getInstance().event().category("Failure").action("Payment Failure").label(message).screenName("Global card OTP").track("paymentFailure");
            AnalyticsUtil.sendEvent(getActivity(), "submitClicked", "Saved Cards Screen", "Submit Button Clicked", "Failed", "Global card OTP", null, null, null, null, null, null, null,"Select Payment Method Screen", null);
            JFlEvents.getInstance().event().category("Saved Cards Screen").action("Submit Button Clicked").label("Failed").screenName("Global card OTP").previousScreen("Select Payment Method Screen").track("submitClicked");
        } catch (Exception e) {
            DominosLog.log("PaytmSavedCardFragment",e.getMessage());
        }

    }

    /**
     * Until this is called, the back button does nothing.
     */
    protected void setBackListener(PaymentFragmentListener backListener) {
        this.backListener = backListener;
    }
}
