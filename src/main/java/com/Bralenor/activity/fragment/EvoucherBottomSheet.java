/*
 * Runs an e-voucher payment as a bottom sheet: the user enters a voucher number, sees how much the
 * voucher balance covers, confirms with an OTP or PIN, and pays any remainder in cash. The
 * voucher-number submit goes out through paymentListener.onSubmit, and setPaymentResponse later
 * stores the returned action and balance and draws the breakdown. The confirm button then either
 * requests an OTP or shows the PIN field, and the PIN-stage submit calls submitPayment, whose
 * reply either opens a confirmation screen, redraws the breakdown, or offers to drop a promo
 * through removePromoAndPay before paying again. The fields action, voucherBalance,
 * finalOrderAmount and orderTransactionId carry state between these steps, and the visibility of
 * llOtp records which stage the sheet is in.
 */
package com.Bralenor.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Bralenor.Constants;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.activity.payment.OrderConfirmationActivity;
import com.Bralenor.activity.payment.ThankyouActivity;
import com.Bralenor.adapters.PromoRemoveAmountListAdapter;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.Bralenor.interfaces.PaymentSheetCallback;
import com.Bralenor.models.payment.EvoucherGiftCardResponse;
import com.Bralenor.models.payment.PaymentWebResponse;
import com.Bralenor.utils.AnalyticsUtil;
import com.Bralenor.utils.DialogUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.viewModel.PaymentViewModel;
import com.dominos.bd.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.JsonObject;

import java.util.HashMap;

/**
 * Views are bound by ButterKnife.bind in onCreateView, so every bound field is null before that
 * call, and any method that touches them needs the view to exist.
 */
public class EvoucherBottomSheet extends BottomSheetDialogFragment {
    @BindView(R.id.order_total)
    TextView orderTotalAmount;

    @BindView(R.id.amount_total)
    TextView amountTotal;

    @BindView(R.id.et_otp)
    EditText etOtp;

    @BindView(R.id.et_evoucher_number)
    EditText etEvoucherNumber;

    @BindView(R.id.seprator)
    View seprator;

    @BindView(R.id.dominos_gift_deduction)
    TextView dominosGiftDeduction;

    @BindView(R.id.rl_resend_otp)
    RelativeLayout rlResendOtp;

    @BindView(R.id.rl_order_total)
    RelativeLayout rlOrderTotal;

    @BindView(R.id.rl_cash)
    RelativeLayout rlCash;

    @BindView(R.id.dominos_giftcard_layout)
    RelativeLayout dominosGiftcardLayout;

    @BindView(R.id.evoucher_error)
    TextView evoucherError;

    /**
     * Filled through setFormattedText with the currency symbol and the rounded voucher balance as
     * its two arguments.
     */
    @BindView(R.id.giftcard_money)
    CustomTextView giftcardMoney;

    /**
     * The label depends on the branch in showAmountBreakdown: a fixed make-payment text when the
     * voucher covers the order, or a pay-in-cash text that carries the remaining amount.
     */
    @BindView(R.id.tv_confirm_order)
    CustomTextView tvConfirmOrder;

    @BindView(R.id.ll_evoucher_data)
    LinearLayout llEvoucherData;

    @BindView(R.id.ll_amount)
    LinearLayout llAmount;

    @BindView(R.id.ll_evoucher_number)
    LinearLayout llEvoucherNumber;

    @BindView(R.id.ll_otp)
    LinearLayout llOtp;

    @BindView(R.id.tv_bottom_submit)
    TextView tvBottomSubmit;

    /**
     * Disabled and dimmed while the resend countdown runs, and enabled again in the timer's
     * onFinish.
     */
    @BindView(R.id.resend_otp)
    TextView resendOtp;

    @BindView(R.id.count)
    TextView count;

    /**
     * Server action that decides what the confirm button does: "EV_OTP" requests an OTP, and any
     * other value, including this empty start value, shows the PIN field straight away. Starting
     * at "" rather than null lets the equals check in onViewClicked run before any response has
     * arrived.
     */
    private String action = "";
    private PaymentSheetCallback paymentListener;
    /**
     * Set only by setPaymentResponse, and read by the submit button when it builds either request.
     */
    private String orderTransactionId;
    /**
     * paymentId and paymentOfferId come from the fragment arguments written by newInstance; if
     * reading them throws, they stay null.
     */
    private String paymentId;
    private String paymentOfferId;
    private PaymentViewModel viewModel;
    /**
     * Loaded from the "pref_final_order_amount" preference in onCreateView and replaced with the
     * promo-free net price after a successful promo removal.
     */
    private Double finalOrderAmount;
    /**
     * Voucher balance from the latest server reply; showAmountBreakdown compares it with
     * finalOrderAmount.
     */
    private float voucherBalance;
    /**
     * True while a remove-promo dialog is open, so that another REMOVE_PROMO reply does not stack
     * a second dialog on top of it; either dialog button resets it.
     */
    private boolean promoSheetShown = false;
    /**
     * Kept so a running countdown can be cancelled before a new one starts or when the view is
     * destroyed.
     */
    private CountDownTimer resendTimer;


    /**
     * Once the user edits either field, the error message is hidden. It is set to INVISIBLE rather
     * than GONE, so it keeps its layout space and the fields below do not shift.
     */
    private void addInputWatchers() {
        etEvoucherNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (evoucherError.getVisibility() == View.VISIBLE) {
                    evoucherError.setVisibility(View.INVISIBLE);
                }
            }
        });

        etOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (evoucherError.getVisibility() == View.VISIBLE) {
                    evoucherError.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * Replaces the voucher input with the amount breakdown. Each figure is rounded on its own with
     * Math.round, where halves round up. Example: an order of 500.0 with a balance of 650 shows a
     * deduction of 500 and no cash row. With a balance of 300 instead, it shows a deduction of 300
     * and a cash line and pay-in-cash label of 200.
     */
    private void showAmountBreakdown() {
        // The input fields are hidden next, so the keyboard would otherwise stay open over a
        // screen with nothing to type into.
        hideKeyboard();
        llAmount.setVisibility(View.VISIBLE);
        llEvoucherData.setVisibility(View.GONE);
        rlOrderTotal.setVisibility(View.VISIBLE);
        orderTotalAmount.setText(getResources().getString(R.string.rupees) + Math.round(finalOrderAmount));
        giftcardMoney.setFormattedText(getResources().getString(R.string.domino_s_giftcard_balance),
                new String[]{getResources().getString(R.string.rupees), "" + Math.round(voucherBalance)});
        dominosGiftcardLayout.setVisibility(View.VISIBLE);
        // An equal balance counts as covering the order, so a balance of 500 against 500.0 takes
        // the make-payment branch.
        if(voucherBalance >= finalOrderAmount){
            dominosGiftDeduction.setText("-" + getResources().getString(R.string.rupees) + Math.round(finalOrderAmount));
            seprator.setVisibility(View.GONE);
            rlCash.setVisibility(View.GONE);
            tvConfirmOrder.setVisibility(View.VISIBLE);
            tvConfirmOrder.setText(getResources().getString(R.string.make_payment));
        }else{

            dominosGiftDeduction.setText("-" + getResources().getString(R.string.rupees) + Math.round(voucherBalance));
            seprator.setVisibility(View.VISIBLE);
            rlCash.setVisibility(View.VISIBLE);
            // The double minus float difference is rounded to a long, so 499.6 - 300 becomes 199.6
            // and shows as 200.
            amountTotal.setText(getResources().getString(R.string.rupees) + Math.round(finalOrderAmount - voucherBalance));
            tvConfirmOrder.setFormattedText(getResources().getString(R.string.text_pay_in_cash),
                    new String[]{getString(R.string.rupees),
                    "" + Math.round(finalOrderAmount - voucherBalance)});
        }
    }

    /**
     * Builds the payment JSON with cartId from preferences, the primary payment id, an optional
     * offer id, "CASH" as the secondary method for any remainder, an optional order id, and an
     * instrumentDetails object that holds the voucher code and optional PIN. If anything throws,
     * the exception is logged and the partly filled object is still returned.
     */
    private JsonObject buildPaymentRequest(String orderTransactionId, String eVoucherCode, String eVoucherPin) {
        JsonObject requestBody = new JsonObject();
        try {
            requestBody.addProperty("cartId", PrefsUtil.getString(getActivity(), "pref_cart_id", ""));
            requestBody.addProperty("primaryPaymentId", paymentId);
            if (!StringUtils.isEmpty(paymentOfferId)) {
                requestBody.addProperty("offerId", paymentOfferId);
            }
            requestBody.addProperty("secondaryPaymentId", "CASH");
            if (!StringUtils.isEmpty(orderTransactionId)) {
                requestBody.addProperty("orderTransactionId", orderTransactionId);
            }
            JsonObject instrumentDetails = new JsonObject();
            instrumentDetails.addProperty("evoucherCode", eVoucherCode);
            // The first voucher-number submit passes a null PIN, so its request omits the
            // evoucherPin key completely.
            if (!StringUtils.isEmpty(eVoucherPin)) {
                instrumentDetails.addProperty("evoucherPin", eVoucherPin);
            }
            requestBody.add("instrumentDetails", instrumentDetails);
        } catch (Exception e) {
            DominosLog.log("EvoucherBottomSheet", e.getMessage());
        }
        return requestBody;
    }

    /**
     * Does nothing when there is no network, and shows no message in that case. The trimmed
     * voucher number replaces the "xxx" marker in the reset-PIN URL template. The observer is tied
     * to this fragment's lifecycle, and a null reply is ignored.
     */
    private void requestOtp() {
        if (Util.isNetworkAvailable(getActivity())) {
            HashMap<String, String> headers = new HashMap<>();
            String requestUrl = Constants.evoucherResetPinUrl.replace("xxx", etEvoucherNumber.getText().toString().trim());
            viewModel.requestEvoucherOtp(headers, null, requestUrl).observe(this, new Observer<EvoucherGiftCardResponse>() {
                @Override
                public void onChanged(EvoucherGiftCardResponse evoucherGiftCardResponse) {
                    if (evoucherGiftCardResponse != null) {
                        // Success needs both an absent errors list and a status of "SUCCESS" in
                        // any letter case. Only then does the sheet move to the OTP field, show
                        // the resend row and start its countdown.
                        if (evoucherGiftCardResponse.errors == null && evoucherGiftCardResponse.status.equalsIgnoreCase("SUCCESS")) {
                            showOtpInput();
                            rlResendOtp.setVisibility(View.VISIBLE);
                            startResendOtpTimer();
                        } else if ("error".equalsIgnoreCase(evoucherGiftCardResponse.status)) {
                            AnalyticsUtil.sendEvent(getActivity(),
                                    "paymentFailure",
                                    "Failure",
                                    "Payment Failure",
                                    evoucherGiftCardResponse.displayMsg,
                                    "Evoucher Screen",
                                    MyApplication.getInstance().lastScreenName);

                            JFlEvents.getInstance().newEvent().setCategory("Failure")
                                    .setAction("Payment Failure")
                                    .setLabel(evoucherGiftCardResponse.displayMsg)
                                    .setScreenName("Evoucher Screen")
                                    .trackEvent("paymentFailure");

                            Util.showMessageDialog(getActivity(), evoucherGiftCardResponse.displayMsg, evoucherGiftCardResponse.header);
                        } else {
                            // Only the first entry of the errors list is shown to the user.
                            if (evoucherGiftCardResponse.errors != null && evoucherGiftCardResponse.errors.size() > 0) {
                                Util.showMessageDialog(getActivity(), evoucherGiftCardResponse.errors.get(0).displayMsg, evoucherGiftCardResponse.errors.get(0).header);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Puts both ids in the argument Bundle so the framework can restore them when it recreates the
     * fragment; onCreateView reads them back under the same keys.
     */
    public static EvoucherBottomSheet newInstance(String paymentId, String paymentOfferId) {
        Bundle b = new Bundle();
        b.putString("payment_id", paymentId);
        b.putString("payment_offer_id", paymentOfferId);
        final EvoucherBottomSheet fragment = new EvoucherBottomSheet();
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * One field serves both the OTP and the PIN. Making llOtp visible is what switches
     * validateInput and the submit button to the PIN stage.
     */
    private void showOtpInput() {
        llEvoucherData.setVisibility(View.VISIBLE);
        llEvoucherNumber.setVisibility(View.GONE);
        llAmount.setVisibility(View.GONE);
        llOtp.setVisibility(View.VISIBLE);
        etOtp.requestFocus();
    }

    /**
     * Reports the screen view to both analytics sinks, naming the previous screen from
     * lastScreenName.
     */
    private void trackScreenView() {
        AnalyticsUtil.sendScreenView(getActivity(), "Evoucher Screen", MyApplication.getInstance().lastScreenName);
        JFlEvents.getInstance().newScreenView().trackEvent("Evoucher Screen").send();
    }

    /**
     * Opens a separate bottom sheet that cannot be cancelled, so the user has to pick dismiss or
     * pay now. The flag is raised before the dialog shows, and each button clears it. Pay now
     * retries with the same order, voucher code and PIN.
     */
    @SuppressLint({"CheckResult", "SetTextI18n"})
    private void showRemovePromoDialog(PaymentWebResponse.RemovePromoPayload payload, String orderId, String evouchercode, String evoucherPin) {
        // Skipped while the host activity is finishing, which leaves the flag unchanged.
        if (!getActivity().isFinishing()) {
            promoSheetShown = true;
            View dialogView = getLayoutInflater().inflate(R.layout.layout_remove_promo_bottom_sheet, null);
            final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
            dialog.setContentView(dialogView);
            dialog.setCancelable(false);
            TextView tvHeader = dialogView.findViewById(R.id.tv_header);
            TextView tvMessage = dialogView.findViewById(R.id.tv_message);
            RecyclerView rvAmountData = dialogView.findViewById(R.id.rv_amount_data);
            tvHeader.setText(payload.header);
            tvMessage.setText(payload.errorMsg);
            // The amount breakdown list gets a layout manager and adapter only when the payload
            // has entries; otherwise the RecyclerView stays empty.
            if (payload.amtBreakUp != null && payload.amtBreakUp.size() > 0) {
                rvAmountData.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                PromoRemoveAmountListAdapter promoRemoveAmountListAdapter = new PromoRemoveAmountListAdapter(getActivity(), payload.amtBreakUp);
                rvAmountData.setAdapter(promoRemoveAmountListAdapter);
            }
            dialogView.findViewById(R.id.tv_dismiss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    promoSheetShown = false;
                }
            });
            dialogView.findViewById(R.id.tv_pay_now).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    promoSheetShown = false;
                    removePromoAndPay(payload, orderId, evouchercode, evoucherPin);
                }
            });
            dialog.show();
        }
    }

    /**
     * Checks only the field for the current stage, as told by llOtp's visibility: the OTP/PIN
     * field in the PIN stage, and the voucher number otherwise. An empty field puts the matching
     * message into the shared error view and returns false.
     */
    private boolean validateInput() {
        if (llOtp.getVisibility() == View.VISIBLE) {
            if (StringUtils.isEmpty(etOtp.getText().toString())) {
                evoucherError.setText(getResources().getString(R.string.fill_e_voucher_pin));
                evoucherError.setVisibility(View.VISIBLE);
                return false;
            } else {
                evoucherError.setVisibility(View.INVISIBLE);
            }
        } else {
            if (StringUtils.isEmpty(etEvoucherNumber.getText().toString())) {
                evoucherError.setText(getResources().getString(R.string.fill_e_voucher));
                evoucherError.setVisibility(View.VISIBLE);
                return false;
            } else {
                evoucherError.setVisibility(View.INVISIBLE);
            }
        }
        return true;
    }

    /**
     * Disables the resend button for 45 seconds, with a tick every 1000 ms, and dims it to a third
     * of full opacity. Any running timer is cancelled first, so repeated resends never leave two
     * timers writing to the count view. Exceptions are logged and not rethrown.
     */
    private void startResendOtpTimer() {
        try {
            count.setVisibility(View.VISIBLE);
            resendOtp.setAlpha(0.33f);
            resendOtp.setEnabled(false);
            if (resendTimer != null) {
                resendTimer.cancel();
            }
            resendTimer = new CountDownTimer(45000, 1000) {

                @SuppressLint("SetTextI18n")
                public void onTick(long millisUntilFinished) {
                    // The timer runs for 45 s, so the count always fits the "0:" prefix. Seconds
                    // are zero padded: 44,999 ms left shows "0:44" and 5,000 ms shows "0:05".
                    count.setText(Util.countdownText(millisUntilFinished));
                }

                // Hides the countdown and restores the resend button to full opacity so it can be
                // tapped again.
                public void onFinish() {
                    count.setVisibility(View.GONE);
                    resendOtp.setEnabled(true);
                    resendOtp.setAlpha(1f);
                }
            }.start();
        } catch (Exception e) {
            DominosLog.log("EvoucherBottomSheet", e.getMessage());
        }
    }

    /**
     * Sends the close event to both analytics sinks, and isCross is true when it comes from the
     * dialog's cancel listener. lastScreenName is updated only after the events, so they still
     * report the screen the user came from.
     */
    public void trackSheetDismissed(boolean isCross) {
        try {
            AnalyticsUtil.sendCloseEvent(getActivity(),
                    "Evoucher Screen",
                    isCross,
                    "Evoucher Screen",
                    MyApplication.getInstance().lastScreenName);

            JFlEvents.getInstance().newEvent().setScreenName("Evoucher Screen")
                    .setCrossClicked(isCross)
                    .trackClose();

            MyApplication.getInstance().lastScreenName = "Evoucher Screen";
        } catch (Exception e) {
            DominosLog.log("EvoucherBottomSheet", e.getMessage());
        }
    }

    /**
     * Stores the order id that the submit button uses later, together with the server action and
     * voucher balance, then redraws the breakdown. This needs the view to exist and
     * finalOrderAmount to be loaded, because showAmountBreakdown reads both.
     */
    public void setPaymentResponse(PaymentWebResponse paymentResponse, String orderId) {
        orderTransactionId = orderId;
        action = paymentResponse.action;
        voucherBalance = paymentResponse.voucherBalance;
        showAmountBreakdown();
    }

    /**
     * Uses the window token of the activity's focused view; when nothing has focus, it does
     * nothing.
     */
    public void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Removes the promo from the order, then pays again with the same voucher details. On success
     * it updates the saved payment URL and order amount so later screens see the new total,
     * redraws the breakdown with the new amount, and resubmits without opening the progress
     * dialog. Failures show the error message or the first error entry, and a null reply does
     * nothing.
     */
    public void removePromoAndPay(final PaymentWebResponse.RemovePromoPayload payload, final String orderId, final String evouchercode, final String evoucherPin) {
        if (Util.isNetworkAvailable(getActivity())) {
            try {
                viewModel.removePromo(orderId, payload.promoCode).observe(this, new Observer<PaymentWebResponse>() {
                    @Override
                    public void onChanged(PaymentWebResponse paymentWebResponse) {
                        if (paymentWebResponse != null) {
                            if (paymentWebResponse.errors == null && (paymentWebResponse.status.equalsIgnoreCase("SUCCESS"))) {
                                // Clears the saved deal only when the upper-cased promo code
                                // equals the stored id. Example: promo "save10" clears a stored
                                // "SAVE10", while a stored "Save10" stays.
                                if (!StringUtils.isEmpty(payload.promoCode) && payload.promoCode.toUpperCase().equals(PrefsUtil.getString(getActivity(), "pref_selected_deal_id", ""))) {
                                    PrefsUtil.remove(getActivity(), "pref_selected_deal_id");
                                }
                                PrefsUtil.putString(getActivity(), "pref_payment_url", paymentWebResponse.paymentUrl);
                                PrefsUtil.putString(getActivity(), "pref_final_order_amount", payload.netPrice);
                                viewModel.setLoading(false);
                                // The net price arrives as a string and is parsed here, so
                                // "450.00" becomes 450.0 and shows as 450.
                                finalOrderAmount = Double.valueOf(payload.netPrice);
                                orderTotalAmount.setText(getResources().getString(R.string.rupees) + Math.round(finalOrderAmount));
                                showAmountBreakdown();
                                submitPayment(orderId, evouchercode, evoucherPin, false);
                            } else if ("error".equalsIgnoreCase(paymentWebResponse.status)) {
                                Util.showMessageDialog(getActivity(), paymentWebResponse.displayMsg, paymentWebResponse.header);
                            } else {
                                if (paymentWebResponse.errors != null && paymentWebResponse.errors.size() > 0) {
                                    Util.showMessageDialog(getActivity(), paymentWebResponse.errors.get(0).displayMsg, paymentWebResponse.errors.get(0).header);
                                }
                            }
                        }
                    }
                });
            } catch (Exception e) {
                DominosLog.log("EvoucherBottomSheet", e.getMessage());
            }
        }
    }

    /**
     * Posts to the voucher payment URL with the order id appended and decides what to do from the
     * reply's action. The progress dialog is hidden on every reply, whether or not showLoader
     * opened it. A successful reply with an empty or unknown action changes nothing.
     */
    public void submitPayment(final String orderId, String evouchercode, String evoucherPin, boolean showLoader) {
        if (Util.isNetworkAvailable(getActivity())) {
            if (showLoader) {
                DialogUtil.showProgressDialog(getActivity(), false);
            }
            String url = Constants.EVOUCHER_PAYMENT_URL + orderId;
            viewModel.makeEvoucherPayment(null, buildPaymentRequest(orderId, evouchercode, evoucherPin), url).observe(this, new Observer<PaymentWebResponse>() {
                @Override
                public void onChanged(PaymentWebResponse evoucherPaymentResponse) {
                    DialogUtil.hideProgressDialog();
                    if (evoucherPaymentResponse != null) {
                        if (evoucherPaymentResponse.errors == null && evoucherPaymentResponse.status.equalsIgnoreCase("SUCCESS")) {
                            if (!StringUtils.isEmpty(evoucherPaymentResponse.action)) {
                                if (evoucherPaymentResponse.action.equals("THANKYOU")) {
                                    BaseActivity.sendPaymentEvent(paymentId, true, "Evoucher Screen");
                                    MyApplication.getInstance().lastScreenName = "Evoucher Screen";
                                    // The stored delivery flag chooses the next screen, and both
                                    // screens get the order id under "ordertransactionid".
                                    if (PrefsUtil.getBoolean(getActivity(), "pref_is_delivery", false)) {
                                        startActivity(new Intent(getActivity(), OrderConfirmationActivity.class).putExtra("ordertransactionid", orderId));
                                    } else {
                                        startActivity(new Intent(getActivity(), ThankyouActivity.class).putExtra("ordertransactionid", orderId));
                                    }
                                } else if (evoucherPaymentResponse.action.equals("EV_OTP") || evoucherPaymentResponse.action.equals("EV_PIN")) {
                                    action = evoucherPaymentResponse.action;
                                    voucherBalance = evoucherPaymentResponse.voucherBalance;
                                    showAmountBreakdown();
                                } else if (evoucherPaymentResponse.action.equals("REMOVE_PROMO") && !promoSheetShown) {
                                    showRemovePromoDialog(evoucherPaymentResponse.removePromoPayload, orderId, evouchercode, evoucherPin);
                                }
                            }
                        } else if ("error".equalsIgnoreCase(evoucherPaymentResponse.status)) {
                            BaseActivity.sendPaymentEvent(paymentId, false, "Evoucher Screen");
                            AnalyticsUtil.sendEvent(getActivity(),
                                    "paymentFailure",
                                    "Failure",
                                    "Payment Failure",
                                    evoucherPaymentResponse.displayMsg,
                                    "Evoucher Screen",
                                    MyApplication.getInstance().lastScreenName);
                            JFlEvents.getInstance().newEvent().setCategory("Failure")
                                    .setAction("Payment Failure")
                                    .setLabel(evoucherPaymentResponse.displayMsg)
                                    .setScreenName("Evoucher Screen")
                                    .trackEvent("paymentFailure");
                            Util.showMessageDialog(getActivity(), evoucherPaymentResponse.displayMsg, evoucherPaymentResponse.header);
                        } else {
                            // Fallback for any other failure: the first error entry is reported
                            // and shown, and an empty or null list produces nothing.
                            if (evoucherPaymentResponse.errors != null && evoucherPaymentResponse.errors.size() > 0) {
                                BaseActivity.sendPaymentEvent(paymentId, false, "Evoucher Screen");
                                Util.showMessageDialog(getActivity(), evoucherPaymentResponse.errors.get(0).displayMsg, evoucherPaymentResponse.errors.get(0).header);
                                AnalyticsUtil.sendEvent(getActivity(),
                                        "paymentFailure",
                                        "Failure",
                                        "Payment Failure",
                                        evoucherPaymentResponse.errors.get(0).displayMsg,
                                        "Evoucher Screen",
                                        MyApplication.getInstance().lastScreenName);
                                JFlEvents.getInstance().newEvent().setCategory("Failure")
                                        .setAction("Payment Failure")
                                        .setLabel(evoucherPaymentResponse.errors.get(0).displayMsg)
                                        .setScreenName("Evoucher Screen")
                                        .trackEvent("paymentFailure");
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * onCancel and the voucher-number submit both call this listener directly, so it must be set
     * before the sheet can be cancelled or submitted.
     */
    public void setPaymentListener(PaymentSheetCallback paymentListener) {
        this.paymentListener = paymentListener;
    }

    /**
     * Sets resize mode on the host activity's window so the soft keyboard resizes the content
     * instead of covering it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Tells the listener the payment was abandoned and records this sheet as the last screen.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        paymentListener.cancel();
        MyApplication.getInstance().lastScreenName = "Evoucher Screen";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.PaymentDialogStyle);
    }

    /**
     * Reads the arguments, inflates the layout under the app theme, binds the views and gets a
     * PaymentViewModel scoped to this fragment. It then arranges for the sheet to open fully
     * expanded and loads the order amount from preferences. A failure while reading the arguments
     * is logged and leaves the ids null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        try {
            paymentId = getArguments().getString("payment_id");
            paymentOfferId = getArguments().getString("payment_offer_id");
        } catch (Exception e) {
            DominosLog.log("EvoucherBottomSheet", e.getMessage());
        }
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        View rootView = inflater.cloneInContext(contextThemeWrapper).inflate(R.layout.bottomsheet_evoucher, container, false);
        ButterKnife.bind(this, rootView);
        viewModel = ViewModelProviders.of(this).get(PaymentViewModel.class);
        trackScreenView();
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                try {
                    // Peek height is set to the sheet's measured height at show time, after the
                    // sheet has been expanded.
                    BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                    View sheet = d.findViewById(R.id.design_bottom_sheet);
                    BottomSheetBehavior.from(sheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                    BottomSheetBehavior.from(sheet).setPeekHeight(sheet.getHeight());

                    // This replaces any cancel listener already set on the dialog, so the
                    // fragment's own onCancel is called explicitly after the close is tracked as a
                    // cross tap.
                    d.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            trackSheetDismissed(true);
                            EvoucherBottomSheet.this.onCancel(dialogInterface);
                        }
                    });
                    BottomSheetBehavior.from(sheet).addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                        @Override
                        public void onSlide(View view, float v) {

                        }

                        @Override
                        public void onStateChanged(View view, int i) {
                            // Hidden is tracked by the cancel the dialog then triggers, and a
                            // collapsed sheet still shows whole. Either hides the keyboard.
                            if (i == BottomSheetBehavior.STATE_HIDDEN || i == BottomSheetBehavior.STATE_COLLAPSED) {
                                Util.hideKeyboard(getActivity(), getView());
                            }
                        }
                    });

                } catch (Exception e) {
                    DominosLog.log("EvoucherBottomSheet", e.getMessage());
                }
            }
        });
        // The amount is stored as a string, so "523.4" parses to 523.4; this must happen before
        // setPaymentResponse or showAmountBreakdown runs.
        finalOrderAmount = Double.valueOf(PrefsUtil.getString(getActivity(), "pref_final_order_amount", ""));
        addInputWatchers();
        // Sets the submit label in code instead of relying on the layout.
        tvBottomSubmit.setText(getResources().getString(R.string.text_submit));
        return rootView;
    }

    /**
     * Cancels the countdown before the views are released, so neither onTick nor onFinish writes
     * to a destroyed count view.
     */
    @Override
    public void onDestroyView() {
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
        super.onDestroyView();
    }


    /**
     * The home button closes the whole host activity and reports a close that was not a cross tap.
     * Unlike trackSheetDismissed, it leaves lastScreenName unchanged.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                AnalyticsUtil.sendCloseEvent(getActivity(),
                        "Evoucher Screen",
                        false,
                        "Evoucher Screen",
                        MyApplication.getInstance().lastScreenName);
                JFlEvents.getInstance().newEvent().setScreenName("Evoucher Screen")
                        .setCrossClicked(false)
                        .trackClose();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One handler for three buttons. Confirm requests an OTP for "EV_OTP" and otherwise opens the
     * PIN field with the resend row hidden. Resend requests the OTP again, which restarts the
     * countdown on success. Submit validates the current stage, then either pays with the PIN or
     * hands the PIN-free request to the listener.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.tv_bottom_submit, R.id.tv_confirm_order, R.id.resend_otp})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm_order:
                if (action.equals("EV_OTP")) {
                    // In the OTP case, the input field appears only after the server confirms the
                    // OTP was sent.
                    requestOtp();
                } else {
                    showOtpInput();
                    rlResendOtp.setVisibility(View.GONE);
                }
                try {
                    AnalyticsUtil.sendDetailedEvent(getActivity(),
                            "selectPayment",
                            "Select Payment",
                            "Evoucher",
                            "Make Payment",
                            "Evoucher Screen",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            null, null, null);
                    JFlEvents.getInstance().newEvent().setCategory("Select Payment")
                            .setAction("Evoucher")
                            .setLabel("Make Payment")
                            .setScreenName("Evoucher Screen")
                            .trackEvent("selectPayment");
                } catch (Exception e) {
                    DominosLog.log("EvoucherBottomSheet", e.getMessage());
                }
                break;

            case R.id.resend_otp:
                requestOtp();
                break;

            case R.id.tv_bottom_submit:
                if (validateInput()) {
                    try {
                        if (llOtp.getVisibility() == View.VISIBLE) {
                            // The voucher-number field is hidden at this stage but still holds the
                            // code typed earlier, which is sent together with the PIN.
                            submitPayment(orderTransactionId, etEvoucherNumber.getText().toString(), etOtp.getText().toString(), true);
                        } else {
                            // The first submit goes through the listener instead of the view
                            // model; setPaymentResponse is how its result gets back to the sheet.
                            paymentListener.onSubmit(paymentId, buildPaymentRequest(orderTransactionId, etEvoucherNumber.getText().toString(), null));
                            AnalyticsUtil.sendDetailedEvent(getActivity(),
                                    "selectPayment",
                                    "Select Payment",
                                    "Evoucher",
                                    "Voucher Submit",
                                    "Evoucher Screen",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    null, null, null);
                            JFlEvents.getInstance().newEvent().setCategory("Select Payment")
                                    .setAction("Evoucher")
                                    .setLabel("Voucher Submit")
                                    .setScreenName("Evoucher Screen")
                                    .trackEvent("selectPayment");
                        }
                    } catch (Exception e) {
                        DominosLog.log("EvoucherBottomSheet", e.getMessage());
                    }
                }
                break;
        }
    }

}
