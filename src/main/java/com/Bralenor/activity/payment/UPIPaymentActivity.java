/*
 * Runs the UPI payment step on one of two paths, chosen in onCreate from the "is_unified" extra.
 * On the unified path it opens a UPI app through an activity-result launcher. It then polls the
 * status URL from UnifiedInitiateModel every 5 seconds, with a 2-minute timer that forces one last
 * check. On the other path it asks the view model to start the payment and opens the returned deep
 * link with startActivity; on the next onResume it requests a status URL, polls it every 5 seconds
 * under its own 2-minute timer, and settles the outcome with fetchOrderStatus. Both paths share
 * pollHandler, timeoutHandler and the cancelled flag, and end by starting a confirmation screen or
 * showing an error dialog.
 */
package com.Bralenor.activity.payment;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.customviews.CustomTypeFaceSpan;
import com.Bralenor.models.payment.PaymentOptions;
import com.Bralenor.models.payment.PaymentWebResponse;
import com.Bralenor.models.payment.PaytmUPIResponse;
import com.Bralenor.models.payment.PaytmUPIStatusResponse;
import com.Bralenor.models.payment.UnifiedInitiateModel;
import com.Bralenor.models.payment.UnifiedWebResponse;
import com.Bralenor.utils.AnalyticsUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.viewModel.UpiPaymentViewModel;
import com.dominos.bd.R;

import java.util.HashMap;

public class UPIPaymentActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.pb_progress)
    ProgressBar pbProgress;
    @BindView(R.id.tv_open_app)
    TextView tvOpenApp;
    @BindView(R.id.tv_complete)
    TextView tvComplete;
    @BindView(R.id.tv_once_you)
    TextView tvOnceYou;
    /**
     * Each network step below goes through this view model and is observed with this activity as
     * lifecycle owner.
     */
    private UpiPaymentViewModel viewModel;
    /**
     * mid, orderId and mercUnqRef are copied from the initiate payload once a deep link is opened,
     * and they survive recreation through onSaveInstanceState. orderAmount comes from preferences
     * and orderTransactionId from the intent, so onCreate reads both again instead of restoring
     * them.
     */
    private String transactionUrl, mid, orderId, orderAmount, mercUnqRef, orderTransactionId, paymentId;
    private PaymentWebResponse.PaytmUpiPayload paytmPayload;
    private PaymentOptions paymentOption;
    /**
     * pollHandler queues the 5-second status retries and timeoutHandler the 2-minute timeout.
     * Clearing one handler drops only what was posted to it, which is how each terminal outcome
     * stops the loop.
     */
    private Handler pollHandler, timeoutHandler;
    private UnifiedInitiateModel initiateModel;
    /**
     * Both timeout handlers set cancelled, but only onPaytmStatusResponse reads it. isUnified
     * picks the path in onCreate and keeps onResume from resuming the non-unified flow.
     */
    private boolean cancelled = false, isUnified = false;

    /**
     * True from the moment onPaytmInitiateResponse opens a deep link until the next onResume,
     * which clears it before resuming. This makes the status request start once per return from
     * the UPI app. It is saved in onSaveInstanceState so a recreated screen still resumes.
     */
    private boolean awaitingUpiResult = false;

    /**
     * Registered as a field initializer so registration happens before the activity starts, as the
     * Activity Result API requires. handleUpiResult ignores the result code and data, so any
     * return from the chooser starts polling.
     */
    ActivityResultLauncher<Intent> upiLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> handleUpiResult(result)
    );

    public UPIPaymentActivity() {
    }

    /**
     * The superclass handles the back press first. The back analytics then fire with device-back
     * set to true, and previousScreen is updated for the next screen's events.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        AnalyticsUtil.sendBackEvent(this, "UPI Screen", true, "UPI Screen", MyApplication.getInstance().previousScreen);
        JFlEvents.getInstance().getEventBuilder().setScreenName("UPI Screen").setDeviceBack(true).sendBackEvent();
        MyApplication.getInstance().previousScreen = "UPI Screen";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upi_payment);
        ButterKnife.bind(this);
        setupToolbar();
        setUpToolBar(toolbar);

        viewModel = ViewModelProviders.of(this).get(UpiPaymentViewModel.class);
        timeoutHandler = new Handler();
        pollHandler = new Handler();
        // The amount has "" as its default. The non-unified path sends it in the status and
        // order-status requests.
        orderAmount = PrefsUtil.getString(this, "pref_final_order_amount", "");
        isUnified = getIntent().getBooleanExtra("is_unified", false);
        // paymentOption and initiateModel are used later without null checks. A missing extra
        // throws inside the try block of launchUpiChooser or openUpiApp and ends in the payment
        // error dialog.
        paymentOption = (PaymentOptions) getIntent().getSerializableExtra("selected_payment_option");
        initiateModel = (UnifiedInitiateModel) getIntent().getSerializableExtra("unified_initiate_model");
        transactionUrl = getIntent().getStringExtra("key_process_transaction_url");
        orderTransactionId = getIntent().getStringExtra("ordertransactionid");
        paymentId = getIntent().getStringExtra("payment_id");
        paytmPayload = (PaymentWebResponse.PaytmUpiPayload) getIntent().getSerializableExtra("key_payload");

        // If neither condition holds, the screen only shows its texts and the "other payment"
        // link. A recreated screen restores its waiting state instead of starting the payment again.
        if (savedInstanceState != null) {
            awaitingUpiResult = savedInstanceState.getBoolean("awaiting_upi_result", false);
            mid = savedInstanceState.getString("upi_mid");
            orderId = savedInstanceState.getString("upi_order_id");
            mercUnqRef = savedInstanceState.getString("upi_merc_unq_ref");
        } else if (isUnified) {
            launchUpiChooser();
        } else if (paytmPayload != null) {
            initiatePaytmUpi(transactionUrl, paytmPayload, orderTransactionId, orderAmount);
        }

        // The link only finishes this screen; onDestroy then clears any queued poll and timeout.
        findViewById(R.id.tv_other_payment).setOnClickListener(v -> {
            JFlEvents.getInstance().getEventBuilder().setLabel("Other Payment Options").setScreenName("UPI Screen").sendEvent("click_other_payment_options");
            finish();
        });

        // Runs after ButterKnife.bind so the three text views exist when their text is restyled.
        applyFonts();
    }

    /**
     * Together with the restore branch in onCreate, this lets onResume resume status checking when
     * the system recreates the screen while the UPI app is in front.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("awaiting_upi_result", awaitingUpiResult);
        outState.putString("upi_mid", mid);
        outState.putString("upi_order_id", orderId);
        outState.putString("upi_merc_unq_ref", mercUnqRef);
    }

    // Starts polling once the user returns from the UPI app, with a timeout for a final check
    private void handleUpiResult(ActivityResult result) {

        sendScreenViewEvent("UPI Screen");
        // initiateModel is non-null here because launchUpiChooser, which reads it, is the only
        // caller of upiLauncher. Polling starts with isretrystatus false, so pending results keep
        // being rescheduled.
        pollTransactionStatus(initiateModel.nextActions.poll.url, false);

        if (timeoutHandler != null) {
            // 120000 ms is 2 minutes. When it fires, onPollTimeoutRetry replaces the 5-second loop
            // with one final check.
            timeoutHandler.postDelayed(() -> onPollTimeoutRetry(), 120000L);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is reported as a non-device back before the screen finishes;
        // other items fall through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            AnalyticsUtil.sendBackEvent(this, "UPI Screen", false, "UPI Screen", MyApplication.getInstance().previousScreen);
            JFlEvents.getInstance().getEventBuilder().setScreenName("UPI Screen").setDeviceBack(false).sendBackEvent();
            MyApplication.getInstance().previousScreen = "UPI Screen";
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {

        // Removing every queued callback keeps a pending 5-second retry or the 2-minute timeout
        // from calling into a destroyed activity.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Opens the unified intent URL with ACTION_VIEW, pinned to paymentOption.packageName.android
     * when that is non-empty, and wrapped in a system chooser titled "Open with". The launch goes
     * through upiLauncher, so handleUpiResult runs when the user comes back. Any exception, such
     * as a null model or option, shows the payment error dialog instead.
     */
    private void launchUpiChooser() {
        try {
            String url = initiateModel.nextActions.intent.url;

            Intent intent;
            if (paymentOption.packageName != null && !StringUtils.isEmpty(paymentOption.packageName.android)) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setPackage(paymentOption.packageName.android);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
            }

            Intent chooserIntent = Intent.createChooser(intent, "Open with");

            upiLauncher.launch(chooserIntent);

        } catch (Exception e) {
            Util.showPaymentErrorDialog(this, null, null);
        }
    }

    /**
     * Sets the title, its white colour and the back icon; onCreate then passes the same toolbar to
     * setUpToolBar.
     */
    private void setupToolbar() {
        toolbar.setTitle(getResources().getString(R.string.make_payment));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.dom_white));
        toolbar.setNavigationIcon(R.drawable.back_white);
    }

    public void initiatePaytmUpi(String url, PaymentWebResponse.PaytmUpiPayload payload, String ordertransactionId, String orderAmount) {

        // The response goes to onPaytmInitiateResponse together with the payload and amount the
        // call was started with.
        viewModel.initiatePaytmUpi(payload, url).observe(this, response -> onPaytmInitiateResponse(payload, orderAmount, ordertransactionId, response));

    }

    private void onPaytmInitiateResponse(PaymentWebResponse.PaytmUpiPayload paytmPayload, String orderAmount, String ordertransactionId, PaytmUPIResponse response) {
        try {
            if (response != null) {
                // Success needs resultStatus "S" (any case) and a deepLinkInfo object. A null
                // resultStatus throws and lands in the catch, which shows the payment error
                // dialog.
                if (response.body != null && response.body.resultInfo != null && response.body.resultInfo.resultStatus.equalsIgnoreCase("S")
                        && response.body.deepLinkInfo != null) {

                    if (!StringUtils.isEmpty(response.body.deepLinkInfo.deepLink)) {
                        awaitingUpiResult = true; // Set flag before launching UPI intent
                        // These copies feed resumePaytmPayment from onResume and
                        // onSaveInstanceState. If extendInfo is null, the catch shows an error
                        // before any app opens.
                        mid = paytmPayload.body.mid;
                        orderId = paytmPayload.body.orderId;
                        this.orderAmount = orderAmount;
                        mercUnqRef = paytmPayload.body.extendInfo.mercUnqRef;
                        orderTransactionId = ordertransactionId;
                        openUpiApp(response.body.deepLinkInfo.deepLink);
                    }

                } else if (response.status.equalsIgnoreCase("error")) {
                    pbProgress.setVisibility(View.GONE);
                    Util.showErrorDialog(this, response.displayMsg, response.header);
                } else {
                    pbProgress.setVisibility(View.GONE);
                    Util.showPaymentErrorDialog(this, null, null);
                }
            } else {
                pbProgress.setVisibility(View.GONE);
                Util.showPaymentErrorDialog(this, null, null);
            }
        } catch (Exception e) {

            pbProgress.setVisibility(View.GONE);
            Util.showPaymentErrorDialog(this, null, null);
            DominosLog.log("UPIPaymentActivity", e.getMessage());
        }
    }

    /**
     * Opens the deep link pinned to paymentOption.packageName.android when that is set, otherwise
     * with a plain ACTION_VIEW that Android resolves to any handler. startActivity gives no result
     * callback, so onResume detects the return through awaitingUpiResult.
     */
    private void openUpiApp(String deepLink) {

        try {
            if (paymentOption.packageName != null && !StringUtils.isEmpty(paymentOption.packageName.android)) {
                launchUpiIntent(paymentOption.packageName.android, deepLink);
            } else if (paymentOption.packageName != null && !StringUtils.isEmpty(paymentOption.packageName.android)) {
                launchUpiIntent(paymentOption.packageName.android, deepLink);
            } else {
                Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
                startActivity(browser);
            }

        } catch (Exception e) {
            // Reached when no app can handle the link or paymentOption is null.
            pbProgress.setVisibility(View.GONE);
            awaitingUpiResult = false; // Reset flag since no activity was launched
            Util.showPaymentErrorDialog(this, getString(R.string.text_no_upi_application), null);
            DominosLog.log("UPIPaymentActivity", e.getMessage());
        }
    }

    /**
     * With setPackage, startActivity throws ActivityNotFoundException when that package is absent
     * or cannot handle the link; openUpiApp catches it.
     */
    private void launchUpiIntent(String packageName, String deepLink) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(deepLink));
        intent.setPackage(packageName);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        sendScreenViewEvent("UPI Screen");
        super.onResume();

        // This also runs right after onCreate, where the flag is false unless it was restored from
        // saved state. Clearing it first means a later resume does not start another status
        // request.
        if (!isUnified && awaitingUpiResult) {
            awaitingUpiResult = false;
            resumePaytmPayment(mid, orderId, orderAmount, mercUnqRef, orderTransactionId);
        }
    }

    /**
     * Bolds fixed character ranges of the three texts, so the offsets hold only for the current
     * string resources. If a text is shorter than an end offset, setSpan throws and the catch logs
     * it. That view and any after it stay plain, while earlier ones keep their bold.
     */
    private void applyFonts() {
        try {
            Typeface boldTypeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
            Spannable spannablePay = new SpannableString(tvOpenApp.getText().toString());
            spannablePay.setSpan(new CustomTypeFaceSpan("", boldTypeFace), 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvOpenApp.setText(spannablePay);

            Spannable spannablePay1 = new SpannableString(tvComplete.getText().toString());
            spannablePay1.setSpan(new CustomTypeFaceSpan("", boldTypeFace), 25, 34, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannablePay1.setSpan(new CustomTypeFaceSpan("", boldTypeFace), 44, 53, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvComplete.setText(spannablePay1);

            Spannable spannablePay2 = new SpannableString(tvOnceYou.getText().toString());
            spannablePay2.setSpan(new CustomTypeFaceSpan("", boldTypeFace), 48, 72, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvOnceYou.setText(spannablePay2);
        } catch (Exception e) {
            DominosLog.log("UPIPaymentActivity", e.getMessage());
        }
    }

    public void pollTransactionStatus(String url, boolean isretrystatus) {

        // Clears cancelled and observes one status request. isretrystatus is passed on to
        // onTransactionStatus so the final check after the timeout can be told apart from ordinary
        // polls.
        cancelled = false;
        viewModel.getTransactionStatus(url).observe(this, response -> onTransactionStatus(isretrystatus, url, response));
    }

    private void onTransactionStatus(boolean isretrystatus, String url, UnifiedWebResponse response) {

        try {
            if (response != null && StringUtils.isNotEmpty(response.transactionStatus)) {
                // SUCCESS and FAILED (any case) are terminal and clear both handlers; any other
                // non-empty status counts as pending. Example: pending at 0 s, 5 s, 10 s and so on
                // until the 120 s timer calls onPollTimeoutRetry. Its check runs with
                // isretrystatus true and turns a still-pending result into the generic error.
                if (response.transactionStatus.equalsIgnoreCase("SUCCESS")) {
                    pollHandler.removeCallbacksAndMessages(null);
                    if (timeoutHandler != null) {
                        timeoutHandler.removeCallbacksAndMessages(null);
                    }

                    sendPaymentEvent(paymentId, true, "UPI Screen");
                    MyApplication.getInstance().previousScreen = "UPI Screen";
                    // The "pref_is_delivery" preference picks the confirmation screen, defaulting
                    // to ThankyouActivity; this activity is not finished here.
                    if (PrefsUtil.getBoolean(this, "pref_is_delivery", false)) {
                        startActivity(new Intent(this, OrderConfirmationActivity.class).putExtra("ordertransactionid", orderTransactionId));
                    } else {
                        startActivity(new Intent(this, ThankyouActivity.class).putExtra("ordertransactionid", orderTransactionId));
                    }
                }


                else if (response.transactionStatus.equalsIgnoreCase("FAILED")) {
                    pbProgress.setVisibility(View.GONE);

                    pollHandler.removeCallbacksAndMessages(null);
                    if (timeoutHandler != null) {
                        timeoutHandler.removeCallbacksAndMessages(null);
                    }

                    sendPaymentEvent(paymentId, false, "UPI Screen");
                    // The server text is shown only when response.error is non-null and displayMsg
                    // is non-empty; otherwise the fixed apology text is used.
                    String errorMsg = (response.error != null && StringUtils.isNotEmpty(response.displayMsg))
                            ? response.displayMsg
                            : "Sorry! This is not the experience we want to give you. We are working hard to fix it. Please retry in a few moments.";
                    Util.showPaymentErrorDialog(this, errorMsg, "Something went wrong");
                }



                else {
                    if (isretrystatus) {
                        pbProgress.setVisibility(View.GONE);
                        if (timeoutHandler != null) {
                            timeoutHandler.removeCallbacksAndMessages(null);
                        }
                        pollHandler.removeCallbacksAndMessages(null);
                        sendPaymentEvent(paymentId, false, "UPI Screen");
                        showGenericError();
                    } else {
                        // The next poll is queued on pollHandler, so clearing that handler in a
                        // terminal branch or a timeout cancels it. A request already in flight
                        // still reaches this method.
                        pollHandler.postDelayed(() -> retryPollStatus(url), 5000L);
                    }
                }
            } else {
                // A null response or an empty status counts as a failure, not as pending.
                pbProgress.setVisibility(View.GONE);
                if (timeoutHandler != null) {
                    timeoutHandler.removeCallbacksAndMessages(null);
                }
                pollHandler.removeCallbacksAndMessages(null);
                sendPaymentEvent(paymentId, false, "UPI Screen");
                showGenericError();
            }
        } catch (Exception e) {
            // Any exception while reading the response also stops both handlers and reports a
            // failed payment.
            pbProgress.setVisibility(View.GONE);

            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacksAndMessages(null);
            }
            pollHandler.removeCallbacksAndMessages(null);
            sendPaymentEvent(paymentId, false, "UPI Screen");
            showGenericError();
        }
    }

    private void retryPollStatus(String url) {
        // Retries never carry isretrystatus true; only onPollTimeoutRetry sets it.
        pollTransactionStatus(url, false);
    }

    // Stops Paytm status polling and asks for the order status directly
    private void onPollTimeout() {
        // cancelled makes onPaytmStatusResponse drop any status response still in flight, so only
        // the result of fetchOrderStatus decides the outcome.
        cancelled = true;
        fetchOrderStatus(mid, orderId, orderAmount, mercUnqRef, orderTransactionId);
        timeoutHandler.removeCallbacksAndMessages(null);
        pollHandler.removeCallbacksAndMessages(null);
    }

    // Stops unified polling and makes one last status check
    private void onPollTimeoutRetry() {
        cancelled = true;
        timeoutHandler.removeCallbacksAndMessages(null);
        pollHandler.removeCallbacksAndMessages(null);
        // The final check starts after both handlers are cleared, so no queued retry runs
        // alongside it; its response arrives with isretrystatus true.
        pollTransactionStatus(initiateModel.nextActions.poll.url, true);
    }

    public void resumePaytmPayment(String mid, String orderId, String orderAmount, String mercUnqRef, String orderTransactionId) {
        cancelled = false;
        // First step after the user returns from the UPI app. The view model supplies the status
        // URL and request map that checkPaytmStatus polls.
        viewModel.getPaytmStatusRequest(mid, orderId, orderAmount, mercUnqRef).observe(this, response -> onUnifiedPaymentResponse(response));

    }

    private void onUnifiedPaymentResponse(PaymentWebResponse response) {
        try {
            if (response != null) {

                // Goes ahead only with no errors list, status "SUCCESS", and both a URL and a
                // request map. A null status throws into the catch.
                if (response.errors == null && response.status.equalsIgnoreCase("SUCCESS")) {
                    if (!StringUtils.isEmpty(response.url) && response.request != null) {
                        if (timeoutHandler != null) {
                            // The 2-minute timer is armed before the first status check, so it
                            // bounds the whole polling loop. When it fires, onPollTimeout asks for
                            // the order status.
                            timeoutHandler.postDelayed(() -> onPollTimeout(), 120000L);
                        }
                        checkPaytmStatus(response.url, response.request);
                    } else {
                        sendPaymentEvent(paymentId, false, "UPI Screen");
                        pbProgress.setVisibility(View.GONE);
                        Util.showPaymentErrorDialog(this, null, null);
                    }
                } else {
                    if (response.errors != null && response.errors.size() > 0) {
                        sendPaymentEvent(paymentId, false, "UPI Screen");
                        pbProgress.setVisibility(View.GONE);
                        // Only the first error's message and header are shown.
                        Util.showPaymentErrorDialog(this, response.errors.get(0).displayMsg, response.errors.get(0).header);
                    } else if (response.status.equalsIgnoreCase("error")) {
                        sendPaymentEvent(paymentId, false, "UPI Screen");
                        pbProgress.setVisibility(View.GONE);
                        Util.showErrorDialog(this, response.displayMsg, response.header);
                    }
                }

            } else {
                sendPaymentEvent(paymentId, false, "UPI Screen");
                pbProgress.setVisibility(View.GONE);
                Util.showPaymentErrorDialog(this, null, null);
            }
        } catch (Exception e) {
            sendPaymentEvent(paymentId, false, "UPI Screen");
            pbProgress.setVisibility(View.GONE);
            Util.showPaymentErrorDialog(this, null, null);
            DominosLog.log("UPIPaymentActivity", e.getMessage());
        }
    }

    public void checkPaytmStatus(String url, HashMap<String, String> request) {
        viewModel.getPaytmStatus(url, request).observe(this, response -> onPaytmStatusResponse(url, request, response));
    }

    private void onPaytmStatusResponse(String url, HashMap request, PaytmUPIStatusResponse response) {
        try {
            // Once onPollTimeout sets cancelled, late responses are ignored with no dialog.
            if (!cancelled) {
                if (response != null) {

                    // STATUS and status are separate fields. "PENDING" in STATUS reschedules in 5
                    // seconds, and "error" in status shows its message. Any other value takes the
                    // outcome from fetchOrderStatus, not from this response.
                    if (response.STATUS.equalsIgnoreCase("PENDING")) {
                        pollHandler.postDelayed(() -> retryPaytmStatus(url, request), 5000L);
                    } else {
                        if (!StringUtils.isEmpty(response.status) && response.status.equalsIgnoreCase("error")) {
                            if (timeoutHandler != null) {
                                timeoutHandler.removeCallbacksAndMessages(null);
                            }
                            pbProgress.setVisibility(View.GONE);
                            sendPaymentEvent(paymentId, false, "UPI Screen");
                            Util.showPaymentErrorDialog(this, response.displayMsg, response.header);
                        } else {
                            fetchOrderStatus(mid, orderId, orderAmount, mercUnqRef, orderTransactionId);
                            if (timeoutHandler != null) {
                                timeoutHandler.removeCallbacksAndMessages(null);
                            }
                            pollHandler.removeCallbacksAndMessages(null);
                        }
                    }
                } else {
                    pbProgress.setVisibility(View.GONE);
                    sendPaymentEvent(paymentId, false, "UPI Screen");
                    Util.showPaymentErrorDialog(this, null, null);
                }

            }
        } catch (Exception e) {
            pbProgress.setVisibility(View.GONE);
            sendPaymentEvent(paymentId, false, "UPI Screen");
            Util.showPaymentErrorDialog(this, null, null);
            DominosLog.log("UPIPaymentActivity", e.getMessage());
        }
    }

    private void retryPaytmStatus(String url, HashMap request) {
        // Every retry reuses the same URL and request map.
        checkPaytmStatus(url, request);
    }

    public void fetchOrderStatus(String mId, String orderId, String orderAmount, String mercUnqRef, String transactionId) {
        // onOrderPlacedResponse forwards the transaction id passed here to the confirmation
        // screen.
        viewModel.getOrderStatus(mId, orderId, orderAmount, mercUnqRef, transactionId).observe(this, response -> onOrderPlacedResponse(transactionId, response));
    }

    private void onOrderPlacedResponse(String ordertransactionId, PaymentWebResponse response) {
        try {
            if (response != null) {
                if (response.errors == null) {
                    // Only an action of exactly "THANKYOU" starts a confirmation screen, chosen by
                    // "pref_is_delivery" as in onTransactionStatus.
                    if (!StringUtils.isEmpty(response.action) && response.action.equals("THANKYOU")) {
                        sendPaymentEvent(paymentId, true, "UPI Screen");
                        MyApplication.getInstance().previousScreen = "UPI Screen";
                        if (PrefsUtil.getBoolean(this, "pref_is_delivery", false)) {
                            startActivity(new Intent(this, OrderConfirmationActivity.class).putExtra("ordertransactionid", ordertransactionId));
                        } else {
                            startActivity(new Intent(this, ThankyouActivity.class).putExtra("ordertransactionid", ordertransactionId));
                        }
                    }
                } else {
                    // Only the first error is shown; exceptions in this method are logged without
                    // a dialog.
                    if (response.errors != null && response.errors.size() > 0) {
                        pbProgress.setVisibility(View.GONE);
                        sendPaymentEvent(paymentId, false, "UPI Screen");
                        Util.showPaymentErrorDialog(this, response.errors.get(0).displayMsg, response.errors.get(0).header);
                    }
                }
            } else {
                sendPaymentEvent(paymentId, false, "UPI Screen");
                pbProgress.setVisibility(View.GONE);
                Util.showPaymentErrorDialog(this, null, null);
            }
        } catch (Exception e) {
            DominosLog.log("UPIPaymentActivity", e.getMessage());
        }
    }

    /**
     * Uses the same fixed title and apology text as the fallback in the FAILED branch.
     */
    private void showGenericError() {
        Util.showPaymentErrorDialog(this,
                "Sorry! This is not the experience we want to give you. We are working hard to fix it. Please retry in a few moments.",
                "Something went wrong"
        );
    }

}
