/*
 * Runs checkout payment from the cart screen. startPayment either opens a bottom sheet or submits
 * at once, chosen by the payment id, and each path that submits ends in submitOrder. submitOrder
 * builds a JSON body of payment and order details plus tracking headers and posts it through the
 * PaymentViewModel. handleSubmitResponse saves store, address and user data from the confirmed
 * order, then sends the payment result to a gateway web view, a UPI screen, a wallet or OTP sheet,
 * a remove-promo sheet or an error dialog. startPayment must run first, because it stores the
 * activity and view model that every other instance method reads.
 */
package com.Bralenor.Controllers;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Bralenor.Constants;
import com.Bralenor.MyApplication;
import com.Bralenor.ab.VwoImplementation;
import com.Bralenor.ab.XLabsImplementation;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.activity.cart.CartActivity;
import com.Bralenor.activity.fragment.AmazonPayBottomSheet;
import com.Bralenor.activity.fragment.CardDetailBottomSheet;
import com.Bralenor.activity.fragment.CodBottomSheet;
import com.Bralenor.activity.fragment.EvoucherBottomSheet;
import com.Bralenor.activity.fragment.PaytmWalletBottomSheet;
import com.Bralenor.activity.fragment.SavedCardBottomSheetFragment;
import com.Bralenor.activity.payment.OrderConfirmationActivity;
import com.Bralenor.activity.payment.PaymentWebViewActivity;
import com.Bralenor.activity.payment.ThankyouActivity;
import com.Bralenor.activity.payment.UPIPaymentActivity;
import com.Bralenor.adapters.PromoRemoveAmountListAdapter;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.analytics.client.AmpClient;
import com.Bralenor.database.SavedAddressORM;
import com.Bralenor.interfaces.DialogButtonListener;
import com.Bralenor.interfaces.OrderFailureListener;
import com.Bralenor.interfaces.PaymentCallback;
import com.Bralenor.interfaces.PaymentSheetCallback;
import com.Bralenor.interfaces.PaytmSheetListener;
import com.Bralenor.localstorage.GlobalConfigRepo;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.models.ConfirmOrderModel;
import com.Bralenor.models.DeliveryType;
import com.Bralenor.models.ErrorMessage;
import com.Bralenor.models.ErrorResponseModel;
import com.Bralenor.models.MyAddress;
import com.Bralenor.models.SubmitOrderModel;
import com.Bralenor.models.SupportedExperiments;
import com.Bralenor.models.UserDetail;
import com.Bralenor.models.cart.ServerCartItem;
import com.Bralenor.models.payment.PaymentOptions;
import com.Bralenor.models.payment.PaymentWebResponse;
import com.Bralenor.models.payment.UnifiedInitiateModel;
import com.Bralenor.nextGenCart.domain.CartRouter;
import com.Bralenor.payment.PayUPayment;
import com.Bralenor.paymentnexgen.data.NexGenPaymentParam;
import com.Bralenor.paymentnexgen.dialog.unified.NexGenUnifiedOtpDialogFragment;
import com.Bralenor.paymentnexgen.event.NexGenPaymentEventManager;
import com.Bralenor.paymentnexgen.paymentmanager.NexGenSubmitOrderUtilKt;
import com.Bralenor.paymentnexgen.paymentmanager.UnifiedOtpParam;
import com.Bralenor.paymentnexgen.paymentmanager.WebViewParams;
import com.Bralenor.paymentnexgen.util.PaymentProviderMapper;
import com.Bralenor.tikTokEvent.TikTokEvents;
import com.Bralenor.utils.AnalyticsUtil;
import com.Bralenor.utils.DialogUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.KeyValueStore;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.event.AnalyticsEventBuilder;
import com.Bralenor.viewModel.PaymentViewModel;
import com.dominos.bd.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * One instance carries one checkout: the sheets, the remove-promo flag and the product lists below
 * are written during startPayment and read later from asynchronous LiveData and sheet callbacks,
 * so the same instance must stay alive until those callbacks fire.
 */
public class SelectedPaymentController {

    /**
     * These six lists are index-aligned: entry i of each describes the same cart product.
     * collectCartItems refills them, and startPayment and handleSubmitResponse join them with
     * commas for the checkout analytics events.
     */
    ArrayList<String> productNames = new ArrayList<>();
    ArrayList<String> productIds = new ArrayList<>();
    ArrayList<String> quantities = new ArrayList<>();
    ArrayList<String> totalPrices = new ArrayList<>();
    ArrayList<String> sizeNames = new ArrayList<>();
    ArrayList<String> crustNames = new ArrayList<>();
    /**
     * Set by startPayment and used as the context for dialogs, preferences, intents and LiveData
     * observation; methods that guard against a finishing activity check this field.
     */
    private AppCompatActivity activity;
    /**
     * The wallet, COD and e-voucher sheets are kept as fields because later server actions reach
     * back into them: COD_OTP calls codBottomSheet.startOtpVerification, and EV_OTP or EV_PIN hand
     * the response to evoucherBottomSheet.
     */
    private PaytmWalletBottomSheet paytmWalletBottomSheet;
    private CodBottomSheet codBottomSheet;
    private EvoucherBottomSheet evoucherBottomSheet;
    /**
     * Written by showPaytmWalletSheet with the response that opened the wallet sheet.
     */
    private PaymentWebResponse paymentWebResponse;
    /**
     * Supplied by startPayment; it performs the submit, remove-promo and wallet network calls and
     * controls the cart loader.
     */
    private PaymentViewModel viewModel;
    /**
     * True while the remove-promo sheet is visible, so a repeated REMOVE_PROMO emission in
     * handleSubmitResponse does not stack a second sheet; either sheet button clears it.
     */
    private boolean isRemovePromoShowing;

    /**
     * Opens the order confirmation screen for the unified payment flow, passing the poll action so
     * that screen can keep checking the transaction state; it is reached from the unified OTP
     * dialog's navigateToConfirmationScreen callback.
     */
    private void startOrderConfirmation(
            final String orderTransactionId,
            final UnifiedInitiateModel.Action action) {
        // Starting an activity from a finishing one is skipped, so a late callback after the user
        // leaves checkout does nothing.
        if (activity != null && !activity.isFinishing()) {
            final Intent intent = new Intent(activity, OrderConfirmationActivity.class);
            intent.putExtra("is_unified", true);
            intent.putExtra("unified_poll_action", action);
            intent.putExtra("ordertransactionid", orderTransactionId);
            // Started for a result with request code 135, so the hosting activity's
            // onActivityResult receives the outcome under that code.
            activity.startActivityForResult(intent, 135);
        }
    }

    /**
     * Opens the payment web view for the unified flow, either loading processTransactionUrl with
     * the encoded form data as the POST body or rendering the base64 ACS template. Both the
     * redirect actions in handleSubmitResponse and the OTP dialog's navigateToWebView callback
     * come here.
     */
    private void openPaymentWebView(
            final String paymentId,
            final boolean isRedeemDominoWallet,
            final String processTransactionUrl,
            final String paymentCompleteUrl,
            final String postEncodedData,
            final String orderTransactionId,
            final String acsTemplate) {
        if (activity != null && !activity.isFinishing()) {
            // Request code 117 is shared with every other web-view launch in this class, so the
            // host handles the results of all gateway pages in one place.
            activity.startActivityForResult(new Intent(activity, PaymentWebViewActivity.class)
                            .putExtra("is_unified", true)
                            .putExtra("payment_id",
                                    paymentId)
                            .putExtra("is_redeem_dominos_wallet",
                                    isRedeemDominoWallet)
                            .putExtra("processTransactionURL",
                                    processTransactionUrl)
                            .putExtra("paymentCompleteUrl",
                                    paymentCompleteUrl)
                            .putExtra("key_post_encoded_data",
                                    postEncodedData)
                            .putExtra("KEY_LOAD_TRANSACTION_URL", true)
                            .putExtra("base_64_acs_template", acsTemplate)
                            .putExtra("ordertransactionid",
                                    orderTransactionId),
                    117);
        }
    }

    /**
     * Hands the unified initiate model and the selected option to the UPI screen. It is started
     * with startActivity, not for a result, so no result comes back to the host under a request
     * code.
     */
    private void openUpiPayment(
            final String orderTransactionId,
            final String paymentId,
            final PaymentOptions paymentOption,
            final UnifiedInitiateModel unifiedInitiateModel) {
        if (activity != null && !activity.isFinishing()) {
            final Intent intent = new Intent(activity, UPIPaymentActivity.class);
            intent.putExtra("is_unified", true);
            intent.putExtra("unified_initiate_model", unifiedInitiateModel);
            intent.putExtra("selected_payment_option", paymentOption);
            intent.putExtra("ordertransactionid", orderTransactionId);
            intent.putExtra("payment_id", paymentId);
            activity.startActivity(intent);
        }
    }

    /**
     * Completes a wallet payment after the wallet sheet returns PROCESS_PAYMENT: it posts the
     * wallet payload to the wallet submit URL and goes to the order screens on a SUCCESS status
     * with a THANKYOU action.
     */
    private void processWalletPayment(final String orderTransactionId,
                                      final HashMap<String, String> params,
                                      final String paymentID) {
        // A null params map skips the whole call, so no progress dialog is shown and nothing is
        // posted.
        if (params != null)
            try {
                DialogUtil.showProgressDialog(activity, false);
                // Observing with the activity as lifecycle owner means the callback runs only
                // while the activity is started and is removed when the activity is destroyed.
                viewModel.processPaytmWalletPayment(Constants.paytmWalletSubmitUrl,
                        params).observe(activity, new Observer<PaymentWebResponse>() {
                    @Override
                    public void onChanged(PaymentWebResponse processResponse) {
                        if (processResponse != null) {
                            DialogUtil.hideProgressDialog();
                            // The success check needs both a null error list and a SUCCESS status;
                            // a SUCCESS response whose action is not THANKYOU only hides the
                            // progress dialog and leaves the user on the current screen.
                            if (processResponse.errors == null && processResponse.status.equalsIgnoreCase("SUCCESS")) {
                                if (!StringUtils.isEmpty(processResponse.action) && processResponse.action.equals("THANKYOU")) {
                                    BaseActivity.sendPaymentEvent(paymentID, true, "WebView Payment Screen");
                                    navigateAfterPayment(orderTransactionId);
                                }
                            } else if (processResponse.errors != null && processResponse.errors.size() > 0) {
                                BaseActivity.sendPaymentEvent(paymentID, false, "Cart Screen");
                                showCartErrorDialog(true, processResponse.errors.get(0).header, processResponse.errors.get(0).getMessage());
                            }
                        } else {
                            BaseActivity.sendPaymentEvent(paymentID, false, "Cart Screen");
                            DialogUtil.hideProgressDialog();
                            showCartErrorDialog(true, null, null);
                        }
                    }
                });
            } catch (Exception e) {
                DominosLog.log(SelectedPaymentController.class.getSimpleName(), e.getMessage());
            }
    }

    /**
     * Rebuilds the six analytics lists from the cart's valid items. Nothing is collected when the
     * activity is gone or finishing, or when the cart is null or has no valid items, and the lists
     * are then left empty.
     */
    private void collectCartItems(ServerCartItem cartItem) {
        // Clearing first keeps the lists from growing across repeated startPayment calls on the
        // same instance.
        productNames.clear();
        productIds.clear();
        quantities.clear();
        totalPrices.clear();
        sizeNames.clear();
        crustNames.clear();
        if (activity != null && !activity.isFinishing() && cartItem != null) {
            if (cartItem.validItems != null && cartItem.validItems.size() > 0) {
                for (ServerCartItem.Product product : cartItem.validItems) {
                    // Null products are skipped entirely, so they leave no entry in any list and
                    // the lists stay aligned.
                    if (product != null) {
                        // Size and crust are recorded only when both are present; otherwise empty
                        // strings keep the lists aligned. A product with size "Medium" and crust
                        // "Thin" adds those names, while a product with a size but no crust adds
                        // "" to both lists.
                        if (product.crust != null && product.size != null) {
                            productNames.add(product.product.name);
                            productIds.add(product.product.id);
                            // Numbers become strings by concatenation, so quantity 2 is stored as
                            // "2" and a price of 399.0 as "399.0".
                            quantities.add(product.quantity + "");
                            totalPrices.add(product.totalPriceBeforeDiscount + "");
                            sizeNames.add(product.size.name);
                            crustNames.add(product.crust.name);
                        } else {
                            productNames.add(product.product.name);
                            productIds.add(product.product.id);
                            quantities.add(product.quantity + "");
                            totalPrices.add(product.totalPriceBeforeDiscount + "");
                            sizeNames.add("");
                            crustNames.add("");
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows an error whose positive button flags the cart as changed and reopens the cart with
     * FLAG_ACTIVITY_CLEAR_TOP, so screens above an existing cart are closed. The flag only picks
     * the negative label: an empty label when true, "cancel" when false. Any exception while
     * showing it is logged and swallowed.
     */
    private void showCartErrorDialog(boolean isFromRemovedPromoView, String title, String message) {
        try {
            if (isFromRemovedPromoView) {
                DialogUtil.showErrorDialog(activity, title, message, "Cart", "", new DialogButtonListener() {

                    @Override
                    public void onDialogButtonClick(int positiveId, int negativeId) {
                        // pref_cart_change is set before navigating so the cart screen can tell
                        // that it should reload its contents.
                        PrefsUtil.putBoolean(activity, "pref_cart_change", true);
                        // The cart class comes from CartRouter, so this dialog opens whichever
                        // cart screen the router selects.
                        activity.startActivity(new Intent(activity, CartRouter.INSTANCE.getCartActivityClass()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                }, 0, 0);
            } else {
                DialogUtil.showErrorDialog(activity, title, message, "Cart", "cancel", new DialogButtonListener() {

                    @Override
                    public void onDialogButtonClick(int positiveId, int negativeId) {
                        PrefsUtil.putBoolean(activity, "pref_cart_change", true);
                        activity.startActivity(new Intent(activity, CartRouter.INSTANCE.getCartActivityClass()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                }, 0, 0);
            }
        } catch (Exception e) {
            DominosLog.log(SelectedPaymentController.class.getSimpleName(), e.getMessage());
        }
    }

    /**
     * Works like showCartErrorDialog but also passes the server's order error details to the
     * dialog, and its button always opens CartActivity directly instead of asking CartRouter.
     */
    private void showOrderErrorDialog(boolean isFromRemovedPromoView, String title, String message, ErrorMessage.OrderErrorResponse orderErrorResponse) {
        try {

            if (isFromRemovedPromoView) {
                DialogUtil.showOrderErrorDialog(activity, title, message, "Cart", "", new DialogButtonListener() {

                    @Override
                    public void onDialogButtonClick(int positiveId, int negativeId) {
                        PrefsUtil.putBoolean(activity, "pref_cart_change", true);
                        activity.startActivity(new Intent(activity, CartActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                }, 0, 0, orderErrorResponse);
            } else {
                DialogUtil.showOrderErrorDialog(activity, title, message, "Cart", "cancel", new DialogButtonListener() {

                    @Override
                    public void onDialogButtonClick(int positiveId, int negativeId) {
                        PrefsUtil.putBoolean(activity, "pref_cart_change", true);
                        activity.startActivity(new Intent(activity, CartActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                }, 0, 0, orderErrorResponse);
            }
        } catch (Exception e) {
            DominosLog.log(SelectedPaymentController.class.getSimpleName(), e.getMessage());
        }
    }

    /**
     * Shows a non-cancelable sheet explaining that the applied promo cannot be used, with an
     * optional amount breakup list. Pay Now calls applyRemovePromo with every submit argument it
     * was given, so the order can be resubmitted without the promo; Dismiss only closes the sheet.
     */
    @SuppressLint({"CheckResult", "SetTextI18n"})
    private void showRemovePromoSheet(double userLat, double userLong,
                                      boolean selectedGps, PaymentWebResponse.RemovePromoPayload removePromoPayload,
                                      String orderTransactionId, String savedAddressId, JsonObject extraDetail, UserDetail userDetail,
                                      String priceToPay, String advancedTime, boolean isSaveAddressCheck,
                                      int tempLocationWasSet, boolean showProgress, boolean isChecked,
                                      boolean selectedMapAddress, OrderFailureListener failureCallback, PaymentOptions paymentOption,
                                      JsonObject paymentRequest, boolean piggyBankNeeded, boolean isCardError, boolean isSave,
                                      String edvMixMatchData, String edvMixMatchPrice, ServerCartItem cartItem) {
        try {
            // The flag is raised before the view is built, so a response arriving while the sheet
            // is being set up is already blocked by the check in handleSubmitResponse.
            isRemovePromoShowing = true;
            View view = activity.getLayoutInflater().inflate(R.layout.layout_remove_promo_bottom_sheet, null);
            BottomSheetDialog dialog = new BottomSheetDialog(activity, R.style.DialogStyle);
            dialog.setContentView(view);
            // With back press and outside touch disabled, only the two buttons can close the
            // sheet, and each of them clears isRemovePromoShowing.
            dialog.setCancelable(false);
            TextView tv_header = view.findViewById(R.id.tv_header);
            TextView tv_message = view.findViewById(R.id.tv_message);
            RecyclerView rv_amount_data = view.findViewById(R.id.rv_amount_data);
            tv_header.setText(removePromoPayload.header);
            tv_message.setText(removePromoPayload.errorMsg);
            // The breakup list gets a layout manager and adapter only when there are rows; with a
            // null or empty breakup the RecyclerView stays empty.
            if (removePromoPayload.amtBreakUp != null && removePromoPayload.amtBreakUp.size() > 0) {
                rv_amount_data.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
                rv_amount_data.setAdapter(new PromoRemoveAmountListAdapter(activity, removePromoPayload.amtBreakUp));
            }

            view.findViewById(R.id.tv_dismiss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    isRemovePromoShowing = false;
                }
            });
            // The sheet is dismissed and the flag cleared before the removal request starts, so a
            // new REMOVE_PROMO answer from the resubmit can open a fresh sheet.
            view.findViewById(R.id.tv_pay_now).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    isRemovePromoShowing = false;
                    applyRemovePromo(userLat, userLong, selectedGps, removePromoPayload, orderTransactionId,
                            savedAddressId, extraDetail, userDetail, priceToPay, advancedTime, isSaveAddressCheck,
                            tempLocationWasSet, showProgress, isChecked, selectedMapAddress, failureCallback,
                            paymentOption, paymentRequest, piggyBankNeeded, isCardError, isSave, edvMixMatchData, edvMixMatchPrice,
                            cartItem);
                }
            });
            dialog.show();
        } catch (Exception e) {
            DominosLog.log(SelectedPaymentController.class.getSimpleName(), e.getMessage());
        }
    }

    /**
     * Picks the post-payment screen by order type: delivery orders go to OrderConfirmationActivity
     * and all others to ThankyouActivity, each given the order transaction id. A missing
     * pref_is_delivery counts as not delivery here.
     */
    private void navigateAfterPayment(final String orderTransactionId) {
        if (PrefsUtil.getBoolean(activity, "pref_is_delivery", false)) {
            activity.startActivity(new Intent(
                            activity,
                            OrderConfirmationActivity.class)
                            .putExtra(
                                    "ordertransactionid",
                                    orderTransactionId));
        } else {
            activity.startActivity(
                    new Intent(activity,
                            ThankyouActivity.class)
                            .putExtra("ordertransactionid",
                                    orderTransactionId));
        }
    }

    /**
     * Entry point once the user picks a payment option. It records the activity and view model,
     * builds the mix-and-match tag, then opens the sheet the option needs or submits at once, and
     * finally logs checkout steps 2 and 3. A sheet submits later through its own callback; its
     * cancel callback only logs the cancellation.
     */
    public void startPayment(final AppCompatActivity activity, final double userLat, final double userLong,
                             final boolean selectedGps, final String savedAddressId, final JsonObject extraDetail, final UserDetail userDetail,
                             final String priceToPay, final String advancedTime, final boolean isSaveAddressCheck,
                             final int tempLocationWasSet, final boolean showProgress, final boolean isChecked,
                             final boolean selectedMapAddress, final OrderFailureListener failureCallback, final PaymentOptions paymentOption,
                             final boolean piggyBankNeeded, boolean isCardError, final PaymentViewModel viewModel, final String deliveryInstructions,
                             final String edvId, final String edvConceptId, final String edvSlotName,
                             final String edvDeliveryDate, final ServerCartItem cartItem, boolean isPickDropTip) {

        // Every other instance method reads these two fields, so they must be set before any
        // branch below runs.
        this.activity = activity;
        this.viewModel = viewModel;
        String edvMixMatchData = null;
        // The tag is built only when all three of edvId, edvConceptId and edvSlotName are
        // non-null; otherwise it stays null and submitOrder sends no mix-and-match fields. With a
        // stored shown value "1", id "10", concept "C2" and slot "Lunch" it becomes
        // "M&M-1|10|C2|Lunch".
        if (edvId != null && edvConceptId != null && edvSlotName != null) {
            edvMixMatchData = "M&M-" + PrefsUtil.getString(activity, "pref_edv_mnm_shown", "") + "|" + edvId + "|" + edvConceptId + "|" + edvSlotName;
        }
        // The anonymous sheet callbacks below can only capture effectively final locals, so the
        // tag is copied once here.
        String finalEdvMixMatchData = edvMixMatchData;

        // Branch order decides the flow: CASH first, then CC or DC, then any id containing
        // EVOUCHER, then AMZPAY_WALLET only while its sheet is enabled in config; everything else,
        // including AMZPAY_WALLET with the sheet disabled, submits straight away. Id comparisons
        // ignore case except the EVOUCHER substring check.
        if (paymentOption.paymentId.equalsIgnoreCase(
                "CASH")) {
            // With isCardError true, cash skips the COD sheet and submits at once; submitOrder
            // then shows its own progress dialog.
            if (isCardError)
                submitOrder(userLat,
                        userLong, selectedGps,
                        savedAddressId,
                        extraDetail,
                        userDetail,
                        priceToPay,
                        advancedTime,
                        isSaveAddressCheck,
                        tempLocationWasSet,
                        showProgress,
                        isChecked,
                        selectedMapAddress, failureCallback, paymentOption, null, piggyBankNeeded, true, false, false, deliveryInstructions, edvMixMatchData, edvDeliveryDate, cartItem, isPickDropTip);
            else {
                DialogUtil.hideProgressDialog();
                // The COD sheet gets no payment request JSON.
                String jsonObject = null;
                // The amount shown in the COD sheet comes from priceToPay for train delivery and
                // otherwise from the stored final order amount; Double.parseDouble needs a numeric
                // string from either source.
                if (PrefsUtil.getBoolean(activity, "isDeliverOnTrain", false))
                    codBottomSheet = CodBottomSheet.newInstance(
                            paymentOption.paymentId,
                            jsonObject, advancedTime, Double.parseDouble(priceToPay), cartItem, paymentOption.label);
                else
                    codBottomSheet = CodBottomSheet.newInstance(
                        paymentOption.paymentId,
                        jsonObject, advancedTime, Double.parseDouble(PrefsUtil.getString(activity, "pref_final_order_amount", "")), cartItem, paymentOption.label);
                // Confirming in the COD sheet submits with isCardError true, so submitOrder shows
                // a progress dialog, and with isCodSelected true. The sheet stays referenced in
                // codBottomSheet so a later COD_OTP action can start OTP entry in it.
                codBottomSheet.setPaymentListener(new PaymentSheetCallback() {

                    @Override
                    public void onSubmit(String stringExtra, JsonObject jsonObject) {
                        submitOrder(userLat,
                                userLong, selectedGps,
                                savedAddressId,
                                extraDetail,
                                userDetail,
                                priceToPay,
                                advancedTime,
                                isSaveAddressCheck,
                                tempLocationWasSet,
                                showProgress,
                                isChecked,
                                selectedMapAddress, failureCallback, paymentOption, null, piggyBankNeeded, true, true, false, deliveryInstructions, finalEdvMixMatchData, edvDeliveryDate, cartItem, isPickDropTip);
                    }

                    @Override
                    public void cancel() {
                        onPaymentCancelled();
                    }
                });
                // currentScreen is set before each sheet opens; later analytics calls read it as
                // the previous screen.
                MyApplication.getInstance().currentScreen = "Cart Screen";
                codBottomSheet.show(activity.getSupportFragmentManager(), codBottomSheet.getTag());
            }
        } else if (paymentOption.paymentId.equalsIgnoreCase("CC") || paymentOption.paymentId.equalsIgnoreCase("DC")) {
            DialogUtil.hideProgressDialog();
            // A payment option carrying a card object is a saved card and opens the saved-card
            // sheet with the option in its arguments; without one, the card entry sheet opens.
            if (paymentOption.card != null) {
                SavedCardBottomSheetFragment savedCardBottomSheetFragment = new SavedCardBottomSheetFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("payment_option", paymentOption);
                savedCardBottomSheetFragment.setPaymentCallback(new PaymentCallback() {
                    @Override
                    public void onSubmit(String value, JsonObject paymentRequest, boolean isSaveCard, String edvPrice) {
                        submitOrder(userLat,
                                userLong, selectedGps,
                                savedAddressId,
                                extraDetail,
                                userDetail,
                                priceToPay,
                                advancedTime,
                                isSaveAddressCheck,
                                tempLocationWasSet,
                                showProgress,
                                isChecked,
                                selectedMapAddress, failureCallback, paymentOption, paymentRequest, piggyBankNeeded, true, false, isSaveCard, deliveryInstructions, finalEdvMixMatchData, edvDeliveryDate, cartItem, isPickDropTip);
                    }

                    @Override
                    public void cancel() {
                        onPaymentCancelled();
                    }
                });
                savedCardBottomSheetFragment.setArguments(bundle);
                MyApplication.getInstance().currentScreen = "Cart Screen";
                savedCardBottomSheetFragment.show(activity.getSupportFragmentManager(), savedCardBottomSheetFragment.getTag());
            } else {
                CardDetailBottomSheet cardDetailBottomSheet;
                // The cart item goes to the card entry sheet only when the explicit promo lists at
                // least one payment option; otherwise the sheet gets null.
                if (cartItem.explicitPromo != null && cartItem.explicitPromo.paymentOptions != null && cartItem.explicitPromo.paymentOptions.size() > 0) {
                    cardDetailBottomSheet = CardDetailBottomSheet.newInstance(paymentOption, cartItem);
                } else {
                    cardDetailBottomSheet = CardDetailBottomSheet.newInstance(paymentOption, null);
                }
                cardDetailBottomSheet.setPaymentCallback(new PaymentCallback() {
                    @Override
                    public void onSubmit(String value, JsonObject paymentRequest, boolean isSaveCard, String edvPrice) {

                        // A non-empty edvPrice from the sheet replaces priceToPay as the submitted
                        // price. With priceToPay "450" and edvPrice "399", the order is sent with
                        // price 399.0.
                        if (!StringUtils.isEmpty(edvPrice))
                            submitOrder(userLat,
                                    userLong, selectedGps,
                                    savedAddressId,
                                    extraDetail,
                                    userDetail,
                                    edvPrice,
                                    advancedTime,
                                    isSaveAddressCheck,
                                    tempLocationWasSet,
                                    showProgress,
                                    isChecked,
                                    selectedMapAddress, failureCallback, paymentOption, paymentRequest, piggyBankNeeded, true, false, isSaveCard, deliveryInstructions, finalEdvMixMatchData, edvDeliveryDate, cartItem, isPickDropTip);
                        else
                            submitOrder(userLat,
                                    userLong, selectedGps,
                                    savedAddressId,
                                    extraDetail,
                                    userDetail,
                                    priceToPay,
                                    advancedTime,
                                    isSaveAddressCheck,
                                    tempLocationWasSet,
                                    showProgress,
                                    isChecked,
                                    selectedMapAddress, failureCallback, paymentOption, paymentRequest, piggyBankNeeded, true, false, isSaveCard, deliveryInstructions, finalEdvMixMatchData, edvDeliveryDate, cartItem, isPickDropTip);
                    }

                    @Override
                    public void cancel() {
                        onPaymentCancelled();
                    }
                });
                MyApplication.getInstance().currentScreen = "Cart Screen";
                cardDetailBottomSheet.show(activity.getSupportFragmentManager(), cardDetailBottomSheet.getTag());
            }
        } else if (paymentOption.paymentId.contains("EVOUCHER")) {
            DialogUtil.hideProgressDialog();
            // Kept in a field because EV_OTP and EV_PIN actions in handleSubmitResponse send the
            // initiate response back to this same sheet.
            evoucherBottomSheet = EvoucherBottomSheet.newInstance(paymentOption.paymentId, paymentOption.offerId);

            this.evoucherBottomSheet.setPaymentListener(new PaymentSheetCallback() {
                @Override
                public void onSubmit(String value, JsonObject paymentRequest) {
                    // The voucher sheet's JSON is sent as the paymentDetails object, with
                    // loyaltyEligible added by submitOrder.
                    submitOrder(userLat,
                            userLong, selectedGps,
                            savedAddressId,
                            extraDetail,
                            userDetail,
                            priceToPay,
                            advancedTime,
                            isSaveAddressCheck,
                            tempLocationWasSet,
                            showProgress,
                            isChecked,
                            selectedMapAddress, failureCallback, paymentOption, paymentRequest, piggyBankNeeded, true, false, false, deliveryInstructions, finalEdvMixMatchData, edvDeliveryDate, cartItem, isPickDropTip);
                }

                @Override
                public void cancel() {
                    onPaymentCancelled();
                }
            });
            MyApplication.getInstance().currentScreen = "Cart Screen";
            evoucherBottomSheet.show(activity.getSupportFragmentManager(), evoucherBottomSheet.getTag());
        } else if (paymentOption.paymentId.equalsIgnoreCase("AMZPAY_WALLET")
                && GlobalConfigRepo.INSTANCE.isAmazonPaySheetEnabled()) {
            DialogUtil.hideProgressDialog();
            AmazonPayBottomSheet amazonPayBottomSheet = new AmazonPayBottomSheet();
            amazonPayBottomSheet.setPaymentListener(new PaymentSheetCallback() {
                @Override
                public void onSubmit(String value, JsonObject paymentRequest) {
                    submitOrder(userLat,
                            userLong, selectedGps,
                            savedAddressId,
                            extraDetail,
                            userDetail,
                            priceToPay,
                            advancedTime,
                            isSaveAddressCheck,
                            tempLocationWasSet,
                            showProgress,
                            isChecked,
                            selectedMapAddress, failureCallback, paymentOption, null, piggyBankNeeded, true, false, false, deliveryInstructions, finalEdvMixMatchData, edvDeliveryDate, cartItem, isPickDropTip);
                }

                @Override
                public void cancel() {
                    onPaymentCancelled();
                }
            });
            MyApplication.getInstance().currentScreen = "Cart Screen";
            amazonPayBottomSheet.show(activity.getSupportFragmentManager(), amazonPayBottomSheet.getTag());

        } else {
            // Options without a sheet submit at once with isCardError false, so submitOrder opens
            // no progress dialog of its own.
            submitOrder(userLat,
                    userLong, selectedGps,
                    savedAddressId,
                    extraDetail,
                    userDetail,
                    priceToPay,
                    advancedTime,
                    isSaveAddressCheck,
                    tempLocationWasSet,
                    showProgress,
                    isChecked,
                    selectedMapAddress, failureCallback, paymentOption, null, piggyBankNeeded, false, false, false, deliveryInstructions, finalEdvMixMatchData, edvDeliveryDate, cartItem, isPickDropTip);
        }
        // Analytics run right after dispatch, so for sheet flows they are logged before the user
        // has confirmed anything; any exception here is only logged and does not affect the
        // payment.
        try {
            String addAddressForAnalyticEvent;
            // On the card-error retry path step 2 is not logged and the lists are not refreshed,
            // so the step 3 events use whatever the last collectCartItems call left in them.
            if (isCardError) {
                addAddressForAnalyticEvent = "Yes";
            } else {
                // The first argument marks an advance order: "Yes" when advancedTime is set, "No"
                // otherwise.
                if (!StringUtils.isEmpty(advancedTime)) {
                    AnalyticsUtil.trackCheckoutProgress(activity, "checkout",
                            "checkout_progress",
                            "Yes", "No",
                            "2", "Select Address",
                            "Cart Screen",
                            MyApplication.getInstance().currentScreen, edvId, edvConceptId, edvSlotName, edvDeliveryDate);
                } else {
                    AnalyticsUtil.trackCheckoutProgress(activity, "checkout",
                            "checkout_progress",
                            "No", "No",
                            "2", "Select Address",
                            "Cart Screen",
                            MyApplication.getInstance().currentScreen, edvId, edvConceptId, edvSlotName, edvDeliveryDate);
                }
                // The lists must be filled before the step 2 trackers read them; the step 3 events
                // and the later submit-success event reuse the same contents.
                collectCartItems(cartItem);
                TikTokEvents.INSTANCE.trackCheckoutProgress(productNames, productIds, quantities, totalPrices, sizeNames, crustNames, "2", "Select Address", "checkout_progress");
                JFlEvents.getInstance().eventBuilder().setCategory("Ecommerce").setAction("Checkout").setCheckoutOption("Select Address").setProductNames(TextUtils.join(",", productNames)).setProductIds(TextUtils.join(",", productIds)).setQuantities(TextUtils.join(",", quantities)).setPrices(TextUtils.join(",", totalPrices)).setSizes(TextUtils.join(",", sizeNames)).setCrusts(TextUtils.join(",", crustNames)).setCheckoutStep("2").setScreenName("Cart Screen").logEvent("checkout_progress");
                addAddressForAnalyticEvent = "No";
            }
            // Step 3 records the chosen payment id, for example "Payment Method - CC", and whether
            // step 2 was skipped through addAddressForAnalyticEvent.
            if (!StringUtils.isEmpty(advancedTime))
                AnalyticsUtil.trackCheckoutProgress(activity, "checkout", "checkout_progress", "Yes", addAddressForAnalyticEvent, "3", "Payment Method - " + paymentOption.paymentId, "Cart Screen", MyApplication.getInstance().currentScreen
                , edvId, edvConceptId, edvSlotName, edvDeliveryDate);
            else
                AnalyticsUtil.trackCheckoutProgress(activity, "checkout", "checkout_progress", "No", addAddressForAnalyticEvent, "3", "Payment Method - " + paymentOption.paymentId, "Cart Screen", MyApplication.getInstance().currentScreen
                , edvId, edvConceptId, edvSlotName, edvDeliveryDate);
            TikTokEvents.INSTANCE.trackCheckoutProgress(productNames, productIds, quantities, totalPrices, sizeNames, crustNames, "3", paymentOption.paymentId, "checkout_progress");
            JFlEvents.getInstance().eventBuilder().setCategory("Ecommerce").setAction("Checkout").setCheckoutOption("Payment Method - " + paymentOption.paymentId).setProductNames(TextUtils.join(",", productNames)).setProductIds(TextUtils.join(",", productIds)).setQuantities(TextUtils.join(",", quantities)).setPrices(TextUtils.join(",", totalPrices)).setSizes(TextUtils.join(",", sizeNames)).setCrusts(TextUtils.join(",", crustNames)).setCheckoutStep("3").setScreenName("Cart Screen").logEvent("checkout_progress");
        } catch (Exception e) {
            DominosLog.log(SelectedPaymentController.class.getSimpleName(), e.getMessage());
        }
    }

    /**
     * Logs a payment cancellation and a cart screen view; every sheet's cancel or dismiss callback
     * and the unified OTP dialog's onUserDismiss come here.
     */
    void onPaymentCancelled() {
        try {
            Util.trackPaymentCancelled(activity, "Cart Screen", null, false, false);
            JFlEvents.getInstance().screenEvents().logEvent("Cart Screen").commit();
        } catch (Exception e) {
            DominosLog.log(SelectedPaymentController.class.getSimpleName(), e.getMessage());
        }
    }

    /**
     * Builds and posts the order request: a JSON body whose paymentDetails depend on the option
     * type and whose orderDetails hold address, store, user, delivery type, price, cart and
     * extras, plus headers for auth, experiments and tracking. The response is observed and passed
     * to handleSubmitResponse. Any exception while building is logged, the progress dialog is
     * hidden and nothing is sent.
     */
    private void submitOrder(final double userLat, final double userLong, final boolean selectedGps,
                             final String savedAddressId, final JsonObject extraDetail, final UserDetail userDetail,
                             final String priceToPay, final String advancedTime, final boolean isSaveAddressCheck,
                             final int tempLocationWasSet, final boolean showProgress, final boolean isChecked,
                             final boolean selectedMapAddress, final OrderFailureListener failureCallback,
                             final PaymentOptions paymentOption, final JsonObject paymentRequest,
                             final boolean piggyBankNeeded,
                             final boolean isCardError, final boolean isCodSelected, final boolean isSaveCard,
                             final String deliveryInstructions, final String finalEdvMixMatchData, final String selectedConceptId, final ServerCartItem cartItem, boolean isPickDropTip) {
        // Without a network connection it returns silently: no dialog, no error and no failure
        // callback.
        if (!Util.isNetworkAvailable(
                activity))
            return;
        try {
            // Only callers passing isCardError true get a progress dialog here; other paths either
            // opened one earlier or show none.
            if (isCardError)
                DialogUtil.showProgressDialog(activity, false);
            // Guests have only their mobile number saved from the entered user details; the other
            // three fields are stored empty.
            if (!PrefsUtil.getBoolean(activity, "is_login", false))
                Util.saveGuestUserDetails(activity, "",
                        "", "", userDetail.mobile);
            // paymentObj is the request body: paymentDetails is added first, and orderDetails is
            // attached near the end once orderObj is complete.
            JsonObject paymentObj = new JsonObject();
            if ((paymentOption.paymentId.equalsIgnoreCase("CC") || paymentOption.paymentId.equalsIgnoreCase("DC"))) {
                paymentObj.add("paymentDetails", buildCardPaymentDetails(paymentOption, paymentRequest, piggyBankNeeded, isSaveCard));
            } else if (paymentOption.paymentId.contains("EVOUCHER")) {
                paymentRequest.addProperty("loyaltyEligible",
                        true);
                paymentObj.add("paymentDetails", paymentRequest);
            } else {
                JsonObject paymentDetailObj = new JsonObject();
                paymentDetailObj.addProperty("loyaltyEligible", true);
                paymentDetailObj.addProperty("primaryPaymentId", paymentOption.paymentId);
                // The stored-wallet balance becomes the secondary payment whenever it is
                // requested, unless it is already the primary id, so it is never listed twice.
                if (piggyBankNeeded && !paymentOption.paymentId.equalsIgnoreCase("PIGGYBANK")) {
                    paymentDetailObj.addProperty("secondaryPaymentId",
                            "PIGGYBANK");
                }
                // UPI options are sent with the intent flow and isSecure false inside
                // instrumentDetails; matching either the id substring or the payment mode catches
                // both ways an option can be marked.
                if (paymentOption.paymentId.contains("UPI_WALLET") || paymentOption.paymentMode.equalsIgnoreCase("UPI_WALLET")) {
                    final JsonObject instrumentDetails = new JsonObject();
                    final JsonObject paymentDetails = new JsonObject();
                    paymentDetails.addProperty("upiflow", "INTENT");
                    instrumentDetails.add("upiPaymentDetailsDto", paymentDetails);
                    instrumentDetails.addProperty("isSecure", false);
                    paymentDetailObj.add("instrumentDetails", instrumentDetails);
                }
                paymentObj.add("paymentDetails", paymentDetailObj);
            }
            JsonObject orderObj = new JsonObject();
            Util.addDeviceInfo(activity, orderObj);
            // The address JSON is sent as is under "address" and also parsed into MyAddress to
            // read coordinates, locality fields and the discovery source.
            MyAddress address = Util.getGson().fromJson(extraDetail, MyAddress.class);
            orderObj.add("address", extraDetail);
            JsonObject storeObj = new JsonObject();
            JsonObject loyaltyObj = new JsonObject();
            String latitude = "", longitude = "";
            // The store is located by coordinates only when both are present and neither is the
            // literal "0"; otherwise city and locality fields are sent instead. An address with
            // latitude "0" falls back to city, locality, sub_locality, area1 and area2, and leaves
            // the header coordinates empty.
            if (!StringUtils.isEmpty(address.latitude) && !address.latitude.equalsIgnoreCase("0") && !StringUtils.isEmpty(address.longitude) && !address.longitude.equalsIgnoreCase("0")) {
                storeObj.addProperty("latitude", address.latitude);
                storeObj.addProperty("longitude", address.longitude);
                latitude = address.latitude;
                longitude = address.longitude;
            } else {
                storeObj.addProperty("city", address.city);
                storeObj.addProperty("locality", address.city_region);
                storeObj.addProperty("sub_locality", address.area_level0);
                storeObj.addProperty("area1", address.area_level1);
                storeObj.addProperty("area2", address.area_level2);
            }
            // For orders that are not delivery and not train delivery, positive user coordinates
            // replace the values used for the latitude and longitude headers only; storeObj keeps
            // what was set above. Coordinates at or below zero never override.
            if (!PrefsUtil.getBoolean(activity, "pref_is_delivery", false) && !PrefsUtil.getBoolean(activity, "isDeliverOnTrain", false) && userLat > 0 && userLong > 0) {
                latitude = String.valueOf(userLat);
                longitude = String.valueOf(userLong);
            }
            // When the loyalty opt-in box is ticked the order asks for enrollment, sending the
            // stored loyalty card code.
            if (PrefsUtil.getBoolean(activity, "potp_chkbox_selected", false)) {
                orderObj.addProperty("enroll", true);
                loyaltyObj.addProperty("loyaltyCardCode", PrefsUtil.getString(activity, "pref_loyality_card_code", ""));
                orderObj.add("loyaltyRegistrationRequest", loyaltyObj);
            }
            orderObj.add("store", storeObj);
            orderObj.add("userDetails", Util.getGson().toJsonTree(userDetail).getAsJsonObject());
            orderObj.addProperty("isSaveAddress", isSaveAddressCheck);
            if (!StringUtils.isEmpty(advancedTime))
                orderObj.addProperty("advancedTime", advancedTime);
            // Train delivery orders carry no tip block; addTipDetails also leaves it out for cash.
            if(!PrefsUtil.getBoolean(activity, "isDeliverOnTrain", false))
                addTipDetails(orderObj, paymentOption,isPickDropTip);
            // Here a missing pref_is_delivery means delivery, so the order type is read only when
            // the preference is explicitly false.
            if (PrefsUtil.getBoolean(activity, "pref_is_delivery", true))
                orderObj.addProperty("deliveryType", "D");
            else {
                // The stored order_type must be an exact DeliveryType constant name; an empty or
                // unknown value makes valueOf throw IllegalArgumentException, which the catch
                // below logs, and no request is sent.
                switch (DeliveryType.valueOf(PrefsUtil.getString(activity,
                        "order_type", ""))) {
                    case P: {
                        orderObj.addProperty("deliveryType", "P");
                        break;
                    }
                    case DINEIN: {
                        orderObj.addProperty("dineInOrder", true);
                        orderObj.addProperty("deliveryType", "DINEIN");
                        break;
                    }
                    // Curbside orders add the station id and the vehicle description only when
                    // each stored value is non-empty.
                    case CURBSIDE: {
                        orderObj.addProperty("deliveryType", "CURB");
                        if (!StringUtils.isEmpty(PrefsUtil.getString(activity,
                                "pref_station_id", "")))
                            orderObj.addProperty("stationId",
                                    PrefsUtil.getString(activity,
                                            "pref_station_id", ""));
                        if (!StringUtils.isEmpty(PrefsUtil.getString(activity,
                                "curbside_vehicle_detail", ""))) {
                            orderObj.addProperty("additonalUserIdentification",
                                    PrefsUtil.getString(activity,
                                            "curbside_vehicle_detail", ""));
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            // priceToPay must parse as a double; a value such as "450.00" is sent as 450.0, and a
            // non-numeric string throws and aborts the submit through the catch.
            orderObj.addProperty("price",
                    Double.parseDouble(priceToPay));
            orderObj.addProperty("isSaveAddress", isSaveAddressCheck);
            orderObj.addProperty("customerId", userDetail.mobile);
            // The stored cart id is sent as a long; an empty or non-numeric preference throws
            // NumberFormatException and aborts the submit.
            orderObj.addProperty("cartId",
                    Long.parseLong(PrefsUtil.getString(activity,
                            "pref_cart_id", "")));
            orderObj.addProperty("cartId",
                    Long.parseLong(PrefsUtil.getString(activity,
                            "pref_cart_id", "")));
            // A removal flag is forwarded only when the payment JSON carries "isremovepromo".
            if (paymentRequest != null) {
                if (paymentRequest.has("isremovepromo")) {
                    orderObj.addProperty("removePromo", paymentRequest.get("isremovepromo").getAsBoolean());
                }
            }
            if (!StringUtils.isEmpty(deliveryInstructions)) {
                orderObj.addProperty("deliveryInstructions", deliveryInstructions);
            }

            if (MyApplication.getInstance().isZeroContactDelivery) {
                orderObj.addProperty("zeroContactDelivery", true);
            }
            // The tag from startPayment goes in edvMixMatchData, and the value passed in as
            // selectedConceptId fills edvMixMatchPrice.
            if (finalEdvMixMatchData != null) {
                orderObj.addProperty("edvMixMatchData", finalEdvMixMatchData);
                orderObj.addProperty("edvMixMatchPrice", selectedConceptId);

                DominosLog.log(SelectedPaymentController.class.getSimpleName(), finalEdvMixMatchData);
                DominosLog.log(SelectedPaymentController.class.getSimpleName(), selectedConceptId);
            }

            // The request language falls back to "en" when no language code is stored.
            orderObj.addProperty("language", PrefsUtil.getString(activity, "selected_language_code", "en"));
            // The enrollment block is written again with a fresh object under the same keys, so
            // orderDetails ends with one loyaltyRegistrationRequest and one enroll flag.
            if (PrefsUtil.getBoolean(activity, "potp_chkbox_selected", false)) {
                JsonObject loyaltyObjPost = new JsonObject();
                loyaltyObjPost.addProperty("loyaltyCardCode", PrefsUtil.getString(activity, "pref_loyality_card_code", ""));
                orderObj.add("loyaltyRegistrationRequest", loyaltyObjPost);
                orderObj.addProperty("enroll", true);
            }
            paymentObj.add("orderDetails", orderObj);
            Map<String, String> headers = new HashMap<>();
            // Every submit carries the API key constant together with the stored user and store
            // ids and the login state.
            headers.put("api_key", com.Bralenor.ApiConstants.API_VALUE);
            headers.put("userId", PrefsUtil.getString(activity, "user_id", ""));
            headers.put("storeId", PrefsUtil.getString(activity, "pref_store_id", ""));
            headers.put("loggedInUser", PrefsUtil.getBoolean(activity, "is_login", false) + "");
            headers.put("tip_variant", "Tip_Section_without_Header");
            addFeedbackParam(headers);
            BaseConfigResponse response = Util.getBaseConfig(activity);
            if (response != null) {
                headers.put("isShowMyAddresses", response.isShowMyAddresses + "");
            }
            // Accept-Encoding identity asks the server not to compress the response body.
            headers.put("Accept-Encoding", "identity");
            headers.put("isNxgCart",
                    String.valueOf(CartRouter.INSTANCE.isNextGenCartEnabled()));
            // The analytics client's device, session and user ids are added only when
            // AmpClient.getInstance() returns a client.
            AmpClient ampClient = AmpClient.getInstance();
            if (ampClient != null) {
                headers.put("amp_device_id", ampClient.getDeviceId());
                headers.put("amp_session_id", ampClient.getSessionId() + "");
                headers.put("amp_user_id", ampClient.getUserId());
                headers.put("amp_platform", "Android");
                headers.put("amp_os_name", "android " + Build.VERSION.RELEASE);
            }
            // Net-banking ids containing "_NB", CC, DC, UPI ids and saved cards with a non-empty
            // card id are tagged "unified"; every other option is tagged "AmazonS2S". An id such
            // as "XYZ_NB" is unified, while "CASH" without a saved card is not.
            if (paymentOption.paymentId.contains("_NB")
                    || paymentOption.paymentId.equalsIgnoreCase("CC")
                    || paymentOption.paymentId.equalsIgnoreCase("DC")
                    || paymentOption.paymentId.contains("UPI_WALLET")
                    || (paymentOption.card != null && StringUtils.isNotEmpty(paymentOption.card.cardId)))
                headers.put("variant", "unified");
            else
                headers.put("variant", "AmazonS2S");
            // isPreviouslySaved is always false here, so order_feature can only be "advance", and
            // only when advancedTime is set.
            addTrackingParams(headers, advancedTime, false, latitude, longitude, selectedGps, MyApplication.getInstance().isDiscoveryFlow, address.discovery_source);
            // The submit URL template has its "xxx" placeholder replaced by the stored user id.
            String url = Constants.submitOrderV5Url.replace("xxx",
                    PrefsUtil.getString(activity, "user_id", ""));
            // The application-wide submit response is cleared before the call so it never holds
            // the result of an earlier order.
            MyApplication.getInstance().submitOrderResponse = null;

            // handleSubmitResponse runs for each value the LiveData emits while the activity is
            // started.
            viewModel.submitOrder(headers, paymentObj, url).observe(activity, new Observer<SubmitOrderModel>() {
                @Override
                public void onChanged(SubmitOrderModel submitResponse) {
                    // Arguments go in by position, not by name: handleSubmitResponse's isCardError
                    // receives this method's isCodSelected, its extraDetail receives this method's
                    // paymentRequest (the card sheet's JSON), and its paymentRequest receives the
                    // address JSON.
                    handleSubmitResponse(paymentOption, userDetail, address, isCodSelected, savedAddressId, isSaveAddressCheck, tempLocationWasSet, showProgress,
                            piggyBankNeeded, paymentRequest, priceToPay, userLat, userLong, selectedGps, extraDetail, advancedTime, isChecked,
                            selectedMapAddress, failureCallback, isSaveCard, finalEdvMixMatchData, selectedConceptId, cartItem, deliveryInstructions, submitResponse);
                }
            });
        } catch (Exception e) {
            DominosLog.log(SelectedPaymentController.class.getSimpleName(), e.getMessage());
            DialogUtil.hideProgressDialog();
        }
    }

    /**
     * Collects the experiment variants of the remote A/B frameworks into one JSON string sent as
     * the ab_test_variant header. It returns "" when building the experiments object throws.
     */
    public static String getAbTestVariants() {
        String strJson = "";
        try {

            SupportedExperiments experiments = new SupportedExperiments();
            experiments.Coupon_visible = AnalyticsUtil.getCouponVisibleExperiment();
            experiments.DenyOptionType = AnalyticsUtil.getDenyOptionType();
            String eventThemeValue =
                    PrefsUtil.getString(MyApplication.getInstance(), "pref_wether_event", "");
            // The weather event value is included only when a non-empty value is stored; otherwise
            // the field keeps the default from SupportedExperiments.
            if (StringUtils.isNotEmpty(eventThemeValue)) {
                experiments.wether_event_exp = eventThemeValue;
            }
            experiments.vwo_next_gen_cart_variant = VwoImplementation.getInstance().getNextGenCartVariant().toString();
            experiments.ab_expr_ngh_pm_core_upgrade_relaunch = VwoImplementation.getInstance().getPmCoreUpgradeVariant().toString();
            experiments.vwo_cross_sell_hide_next_gen_cart = VwoImplementation.getInstance().getCrossSellHideVariant().toString();


            experiments.dynamic_menu_sorting = VwoImplementation.getInstance().getDynamicMenuSortingVariant().toString();
            experiments.vwo_pixel_reduction_next_gen_cart = VwoImplementation.getInstance().getPixelReductionVariant().toString();
            experiments.ab_expr_45min_cart =  XLabsImplementation.getInstance().getVariant("ngc_45_mins_eta");
            experiments.ab_expr_ngh_product_tags_revamp = VwoImplementation.getInstance().getProductTagsRevampVariant();

            experiments.disable_otp_exp = VwoImplementation.getInstance().getDisableOtpVariant().toString();

            experiments.ng_post_order = XLabsImplementation.getInstance().getVariant("nxg_order_tracking");
            String ot_delay_tag = XLabsImplementation.getInstance().getVariant("ot_delay_tag");
            experiments.ng_post_order_delay_tag = ot_delay_tag;

            experiments.excl_cpn_ng_cart  = VwoImplementation.getInstance().getExclusiveCouponVariant().toString();
            experiments.ngcart_h_vt_coup_rev = VwoImplementation.getInstance().getVoucherCouponRevampVariant().toString();
            experiments.ngh_tc_login = XLabsImplementation.getInstance().getVariant("Truecaller_login");
            experiments.ngh_ds_cross_sell = XLabsImplementation.getInstance().getVariant("DS_Cross_Sell_Relaunch");
            experiments.ngh_influencer = XLabsImplementation.getInstance().getVariant("social_media_offer_landing_page");
            experiments.ngh_ingredients = XLabsImplementation.getInstance().getVariant("ingredients_home");
            experiments.ngh_ratings = XLabsImplementation.getInstance().getVariant("Ratings_home");
            experiments.ngh_menu_sheet = XLabsImplementation.getInstance().getVariant("MenuPopup_Home");
            experiments.ngh_dc = XLabsImplementation.getInstance().getVariant("Dynamic_combo_experiment");
            experiments.ab_new_cashLoader = XLabsImplementation.getInstance().getVariant("ngc_cod_loader");
            experiments.ooda_case_exp = XLabsImplementation.getInstance().getVariant("takeaway_ooda_solve");
            experiments.drive_takeAway_cta_flip = XLabsImplementation.getInstance().getVariant("swap_drive_n_pick_cta");
            experiments.ngc_crust_upgrade = XLabsImplementation.getInstance().getVariant("NGC_Cheeseburst_Upsell");
            experiments.ngh_home = XLabsImplementation.getInstance().getVariant("Conversion_home");
            // This variant is looked up under whatever key getMediumExperimentKey returns, not a
            // fixed name.
            experiments.ngh_medium = XLabsImplementation.getInstance().getVariant(XLabsImplementation.getInstance().getMediumExperimentKey());
            experiments.ngh_auto_scroll = XLabsImplementation.getInstance().getVariant("Auto_scroll_customisation_crust");
            experiments.ngh_collections = XLabsImplementation.getInstance().getVariant("collection_home");
            experiments.ngc_loyalty_nudge_at_checkout = XLabsImplementation.getInstance().getVariant("ngc_loyalty_layer");
            experiments.hide_cod = XLabsImplementation.getInstance().getVariant("hide_cod");
            experiments.ngh_bpg = XLabsImplementation.getInstance().getVariant("Best_Price_Guarantee");
            experiments.reorder_category_cross_sell = XLabsImplementation.getInstance().getVariant("ngc_recently_ordered_tab");
            experiments.ngh_customisation_revamp = XLabsImplementation.getInstance().getVariant("next_gen_customisation_revamp_v2");
            experiments.ngh_flat_price_cohort = XLabsImplementation.getInstance().getVariant("Conversion_flat_price");

            // Gson serializes the fixed fields, and the result is re-parsed with org.json so extra
            // experiments can be merged. put replaces a key that already exists, so an extra entry
            // with the same name overrides the fixed field. If the merge fails the Gson string is
            // returned unchanged.
            Gson gSon = new Gson();
            strJson = gSon.toJson(experiments);
            try {
                JSONObject jsonObject = new JSONObject(strJson);
                if (MyApplication.getInstance().extraExperiments != null && !MyApplication.getInstance().extraExperiments.isEmpty()) {
                    for (Map.Entry<String, String> entry : MyApplication.getInstance().extraExperiments.entrySet()) {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    }
                }
                strJson = jsonObject.toString();
            } catch (Exception e) {
                Util.logException(e);
            }
        } catch (Exception e) {
            DominosLog.log(SelectedPaymentController.class.getSimpleName(), e.getMessage());
        }
        return strJson;
    }

    /**
     * Builds the card paymentDetails object from the card sheet's JSON, passed here as
     * extraDetail. Saved cards send cardId and cvv; new cards send number, cvv, expiry and name.
     * An exception, for example a missing key, is logged and the object is returned with only the
     * fields added before it.
     */
    private JsonObject buildCardPaymentDetails(final PaymentOptions paymentOption, final JsonObject extraDetail,
                                               final boolean piggyBankNeeded, final boolean isSaveCard) {
        JsonObject paymentDetails = new JsonObject();
        try {
            paymentDetails.addProperty("loyaltyEligible", true);
            // Here the cart id goes in as the stored string, while orderDetails sends it parsed to
            // a long.
            paymentDetails.addProperty("cartId",
                    PrefsUtil.getString(activity,
                            "pref_cart_id", ""));
            paymentDetails.addProperty("primaryPaymentId", paymentOption.paymentId);
            // When both binData and cardNumber are present, the second write wins, so
            // cardInitialDigits becomes the first six characters of cardNumber; for
            // "411111222233334444" that is "411111".
            if (extraDetail.has("binData"))
                paymentDetails.addProperty("cardInitialDigits", extraDetail.get("binData").getAsString());
            if (extraDetail.has("cardNumber"))
                paymentDetails.addProperty("cardInitialDigits", extraDetail.get("cardNumber").getAsString().substring(0, 6));
            // Unlike the non-card path, a requested wallet balance is always added as the
            // secondary payment here.
            if (piggyBankNeeded) {
                paymentDetails.addProperty("secondaryPaymentId", "PIGGYBANK");
            }
            if (!StringUtils.isEmpty(paymentOption.offerId))
                paymentDetails.addProperty("offerId", paymentOption.offerId);
            JsonObject instrumentDetails = new JsonObject();
            // saveCard is added only when true; otherwise the key is absent rather than false.
            if (isSaveCard) {
                instrumentDetails.addProperty("saveCard", true);
            }
            // A cardId key marks a saved card, which needs only the cvv; otherwise every new-card
            // field must be present, or get throws and the object stays partial.
            if (extraDetail.has("cardId")) {
                instrumentDetails.addProperty("cardId", extraDetail.get("cardId").getAsString());
                JsonObject card = new JsonObject();
                card.addProperty("cvv", extraDetail.get("cvv").getAsString());
                instrumentDetails.add("card", card);
            } else {
                JsonObject cardObj = new JsonObject();
                cardObj.addProperty("number", extraDetail.get("cardNumber").getAsString());
                cardObj.addProperty("cvv", extraDetail.get("cvv").getAsString());
                cardObj.addProperty("expiry_month",
                        extraDetail.get("month").getAsString());
                cardObj.addProperty("expiry_year",
                        extraDetail.get("year").getAsString());
                cardObj.addProperty("name", extraDetail.get("cardName").getAsString());
                instrumentDetails.add("card", cardObj);
            }
            instrumentDetails.addProperty("isSecure", false);
            paymentDetails.add("instrumentDetails", instrumentDetails);
        } catch (Exception e) {
            DominosLog.log(SelectedPaymentController.class.getSimpleName(), e.getMessage());
        }
        return paymentDetails;
    }

    /**
     * Calls the remove-promo endpoint for the transaction and, on success, clears a stored deal
     * matching the promo, saves the new payment URL and net price, then resubmits the order. Error
     * replies show an alert and hide the progress dialog. Without a network connection nothing
     * happens.
     */
    private void applyRemovePromo(final double userLat, final double userLong,
                                  final boolean selectedGps,
                                  final PaymentWebResponse.RemovePromoPayload removePromoPayload,
                                  final String orderTransactionId,
                                  final String savedAddressId,
                                  final JsonObject extraDetail,
                                  final UserDetail userDetail, final String priceToPay,
                                  final String advancedTime, final boolean isSaveAddressCheck,
                                  final int tempLocationWasSet,
                                  final boolean showProgress, final boolean overwriteTempLocation,
                                  final boolean selectedMapAddress,
                                  final OrderFailureListener failureCallback,
                                  final PaymentOptions paymentOption, final JsonObject paymentRequest,
                                  final boolean piggyBankNeeded,
                                  boolean isCardError, boolean isCodSelected, final String finalEdvMixMatchData, final String edvMixMatchDiscountPrice, final ServerCartItem cartItem) {

        if (Util.isNetworkAvailable(activity)) {
            DialogUtil.showProgressDialog(activity, false);
            try {
                HashMap<String, String> headers = new HashMap<>();
                // The template's "xxx" placeholder takes the transaction id and "yyy" the promo
                // code.
                String url = Constants.transactionPromoUrl.replace("xxx", orderTransactionId).replace("yyy", removePromoPayload.promoCode);
                viewModel.removePromo(orderTransactionId, removePromoPayload.promoCode).observe(activity, new Observer<PaymentWebResponse>() {
                    @Override
                    public void onChanged(PaymentWebResponse paymentResponse) {
                        // Success needs a null error list and a SUCCESS status; a status of
                        // "error" or a non-empty error list shows an alert, and any other reply
                        // leaves the progress dialog up.
                        if (paymentResponse.errors == null && paymentResponse.status.equalsIgnoreCase("SUCCESS")) {

                            // The stored deal id is removed only if it equals the promo code in
                            // upper case, so promo "save20" clears a stored "SAVE20" but not
                            // "Save20".
                            if (!StringUtils.isEmpty(removePromoPayload.promoCode)) {
                                String dealCouponStored = PrefsUtil.getString(activity, "pref_selected_deal_id", "");
                                if (removePromoPayload.promoCode.toUpperCase().equals(dealCouponStored)) {
                                    PrefsUtil.remove(activity, "pref_selected_deal_id");
                                }
                            }
                            PrefsUtil.putString(activity, "pref_payment_url", paymentResponse.paymentUrl);
                            // The net price from the payload becomes the stored final amount that
                            // the COD sheet and the checkout event read later.
                            PrefsUtil.putString(activity, "pref_final_order_amount", removePromoPayload.netPrice);

                            // Once a payment URL has come back, the view model's loader is hidden
                            // before the resubmit.
                            if (!StringUtils.isEmpty(paymentResponse.paymentUrl)) {
                                viewModel.setLoaderVisible(false);
                            }
                            // Arguments go in by position: the fourth boolean of submitOrder,
                            // isCardError, is false here, so the resubmit shows no dialog of its
                            // own and relies on the one opened above; delivery instructions are
                            // sent as null and the tip flag as false.
                            submitOrder(userLat,
                                    userLong, selectedGps,
                                    savedAddressId,
                                    extraDetail,
                                    userDetail,
                                    priceToPay,
                                    advancedTime,
                                    isSaveAddressCheck,
                                    tempLocationWasSet,
                                    showProgress,
                                    overwriteTempLocation,
                                    selectedMapAddress, failureCallback,
                                    paymentOption,
                                    paymentRequest,
                                    piggyBankNeeded, false, isCardError, isCodSelected, null, finalEdvMixMatchData, edvMixMatchDiscountPrice, cartItem, false);
                        } else if ("error".equalsIgnoreCase(paymentResponse.status)) {
                            DialogUtil.hideProgressDialog();
                            Util.showAlertDialog(activity, paymentResponse.displayMsg, paymentResponse.header);
                        } else if (paymentResponse.errors != null && paymentResponse.errors.size()
                                > 0) {
                            DialogUtil.hideProgressDialog();
                            Util.showAlertDialog(activity, paymentResponse.errors.get(0).displayMsg, paymentResponse.errors.get(0).header);
                        }
                    }
                });

            } catch (Exception e) {
                DominosLog.log(SelectedPaymentController.class.getSimpleName(), e.getMessage());
            }
        }
    }

    /**
     * Processes one submit response. If the order was confirmed it saves user, store and address
     * data; then, independently, it routes the payment initiation action. Errors in either part
     * show dialogs. The isCardError flag only changes the error dialog's negative label, and
     * failureCallback is called only for a top-level "error" status.
     */
    private void handleSubmitResponse(PaymentOptions paymentOption, UserDetail userDetail, MyAddress address, boolean isCardError, String savedAddressId, boolean isSaveAddressCheck, int tempLocationWasSet, boolean showProgress,
                                      boolean isChecked, JsonObject extraDetail, String priceToPay, double userLat, double userLong, boolean selectedGps,
                                      JsonObject paymentRequest, String advancedTime, boolean piggyBankNeeded,
                                      boolean isCodSelected, OrderFailureListener failureCallback, boolean isSaveCard, String deliveryInstructions,
                                      String finalEdvMixMatchData, ServerCartItem cartItem, String selectedConceptId, SubmitOrderModel submitResponse) {
        // LiveData may emit null, and that emission is ignored.
        if (submitResponse == null)
            return;

        // A response with no top-level errors and a status other than "error" counts as accepted;
        // the two later branches cover the error status and responses that carry errors.
        if (submitResponse.errors == null && !"error".equalsIgnoreCase(submitResponse.status)) {
            // The confirm part succeeded when it is present and has no errors; only then are the
            // cart lists reported as step 4 and local data updated.
            if (submitResponse.confirmOrderBatchResponse != null && submitResponse.confirmOrderBatchResponse.errors == null) {
                TikTokEvents.INSTANCE.trackCheckoutProgress(productNames, productIds, quantities, totalPrices, sizeNames, crustNames, "4", paymentOption.paymentId, "checkout_progress_submitsuccess");
                try {
                    JFlEvents.getInstance().eventBuilder().setCategory("Ecommerce").setAction("Checkout").setCheckoutOption("Payment Method - " + paymentOption.paymentId).setProductNames(TextUtils.join(",", productNames)).setProductIds(TextUtils.join(",", productIds)).setQuantities(TextUtils.join(",", quantities)).setPrices(TextUtils.join(",", totalPrices)).setSizes(TextUtils.join(",", sizeNames)).setCrusts(TextUtils.join(",", crustNames)).setCheckoutStep("4").setScreenName("Cart Screen").logEvent("checkout_progress_submitsuccess");

                } catch (Exception e) {
                    DominosLog.log(SelectedPaymentController.class.getSimpleName(), e.getMessage());
                }
                // An ENROLLED status, compared ignoring case, marks the user as enrolled; the
                // enroll analytics run only if the opt-in box was ticked, and the box is then
                // cleared so a later order does not ask again.
                if (submitResponse.confirmOrderBatchResponse.cartResponse != null && !StringUtils.isEmpty(submitResponse.confirmOrderBatchResponse.cartResponse.userLoyaltyEnrollmentStatus) && submitResponse.confirmOrderBatchResponse.cartResponse.userLoyaltyEnrollmentStatus.equalsIgnoreCase("ENROLLED")) {

                    PrefsUtil.putBoolean(activity, "pref_user_enrollment", true);
                    KeyValueStore.getInstance().putString("pref_user_loyalty_status", "ENROLLED");
                    if (PrefsUtil.getBoolean(activity, "potp_chkbox_selected", false)) {


                        try {
                            AnalyticsEventBuilder.create("POTP enroll cart")

                                    .putProperty("Loyalty Program Eligible", PrefsUtil.getString(activity, "pref_loyality_card_code", ""))
                                    .putProperty("Loyalty Opt-in", Boolean.TRUE)
                                    .setScreenName("Cart Screen").send();
                            VwoImplementation.getInstance().trackGoal("User_Enrolled");
                            AnalyticsEventBuilder.create("Programme_enroll")
                                    .setCategory("Enrollment")
                                    .setAction("place_order")
                                    .setPage("Cart Screen")
                                    .setLabel("loyalty_enroll").sendCategorized();
                            JFlEvents.getInstance().eventBuilder().setCategory("Enrollment").setPreviousScreen(MyApplication.getInstance().currentScreen).setAction("place_order").setLabel("loyalty_enroll").setScreenName("Cart Screen").logEvent("Programme_enroll");
                            JFlEvents.getInstance().userAttributes().markLoyaltyEnrolled().updateLoyaltyCard().updateLoyaltyStatus().push();
                         } catch (Exception e) {
                            DominosLog.log(SelectedPaymentController.class.getSimpleName(), e.getMessage());
                        }
                        PrefsUtil.putBoolean(activity, "potp_chkbox_selected", false);
                    }
                }
                // Details entered at checkout become the stored profile for later orders, along
                // with this order's transaction id.
                PrefsUtil.putString(activity, "pref_user_mobile",
                        userDetail.mobile);
                PrefsUtil.putString(activity, "pref_first_name",
                        userDetail.firstName);
                PrefsUtil.putString(activity, "pref_last_name",
                        userDetail.lastName);
                PrefsUtil.putString(activity, "pref_email",
                        userDetail.email);
                PrefsUtil.putString(activity, "ordertransactionid",
                        submitResponse.confirmOrderBatchResponse.orderTransactionId);
                // A missing store or a store with errors stops here: it shows the first store
                // error, or a store-unavailable alert when the store is null or its error list is
                // empty, and returns before the payment initiation is handled.
                if (submitResponse.confirmOrderBatchResponse.storeDetails == null || submitResponse.confirmOrderBatchResponse.storeDetails.errors != null) {
                    if (submitResponse.confirmOrderBatchResponse.storeDetails != null && submitResponse.confirmOrderBatchResponse.storeDetails.errors != null && submitResponse.confirmOrderBatchResponse.storeDetails.errors.size() > 0) {
                        showCartErrorDialog(isCardError, submitResponse.confirmOrderBatchResponse.storeDetails.errors.get(0).header, submitResponse.confirmOrderBatchResponse.storeDetails.errors.get(0).getMessage());
                    } else
                        showCartErrorDialog(isCardError, "Alert", activity.getString(R.string.text_store_not_available));
                    DialogUtil.hideProgressDialog();
                    return;
                }
                // For delivery, with a missing preference counted as delivery, the store's display
                // address is kept for later screens.
                if (PrefsUtil.getBoolean(activity, "pref_is_delivery", true)) {
                    PrefsUtil.putString(activity,
                            "address",
                            submitResponse.confirmOrderBatchResponse.storeDetails.displayAddress);
                }
                // The store id is saved only when online equals 1; the online status itself is
                // always saved below.
                if (submitResponse.confirmOrderBatchResponse.storeDetails.online == 1) {
                    PrefsUtil.putString(activity,
                            "pref_store_id", submitResponse.confirmOrderBatchResponse.storeDetails.id);
                }
                // Resetting the refresh time to zero makes the next store check fetch fresh data
                // instead of using the cached time.
                MyApplication.getInstance().storeRefreshTime = 0L;
                JFlEvents.getInstance().userAttributes().setStoreId(submitResponse.confirmOrderBatchResponse.storeDetails.id).push();
                PrefsUtil.putInt(activity, "pref_store_online_status", submitResponse.confirmOrderBatchResponse.storeDetails.online);
                // Coordinates are saved when both are non-empty, and each must parse as a double.
                // Without them the textual locality fields are saved, under pickup keys for orders
                // that are not delivery and also as temp values.
                if (!StringUtils.isEmpty(address.latitude) && !StringUtils.isEmpty(address.longitude)) {
                    PrefsUtil.putDouble(activity, "lat",
                            Double.parseDouble(address.latitude));
                    PrefsUtil.putDouble(activity, "long",
                            Double.parseDouble(address.longitude));
                } else {
                    if (PrefsUtil.getBoolean(activity, "pref_is_delivery", true)) {
                        PrefsUtil.putString(activity, "city",
                                address.city);
                        PrefsUtil.putString(activity, "locality",
                                address.city_region);
                    } else {
                        PrefsUtil.putString(activity, "pref_pickup_city",
                                address.city);
                        PrefsUtil.putString(activity, "pref_pickup_locality",
                                address.city_region);
                    }
                    PrefsUtil.putString(activity,
                            "pref_sublocality",
                            address.area_level0);
                    PrefsUtil.putString(activity, "pref_area_1",
                            address.area_level1);
                    PrefsUtil.putString(activity, "pref_area_2",
                            address.area_level2);
                    PrefsUtil.putString(activity, "temp_city",
                            address.city);
                    PrefsUtil.putString(activity, "temp_locality",
                            address.city_region);

                    PrefsUtil.putString(activity,
                            "pref_temp_sublocality",
                            address.area_level0);
                    PrefsUtil.putString(activity,
                            "pref_temp_area_1",
                            address.area_level1);
                    PrefsUtil.putString(activity,
                            "pref_temp_area_2",
                            address.area_level2);
                }
                // A null address component removes the stored one, so an old value cannot outlive
                // the order.
                if (submitResponse.confirmOrderBatchResponse.storeDetails.addressComponent != null)
                    PrefsUtil.putString(activity, "address_component", new Gson().toJson(submitResponse.confirmOrderBatchResponse.storeDetails.addressComponent));
                else
                    PrefsUtil.remove(activity, "address_component");

                Util.refreshStoreDetails(activity);
                // When the store has no city, the temp city and locality saved above are removed
                // again.
                if (submitResponse.confirmOrderBatchResponse.storeDetails.city == null) {
                    PrefsUtil.remove(activity, "temp_city");
                    PrefsUtil.remove(activity, "temp_locality");
                }
                // The confirmed address comes from the server when given, whose id is then saved
                // as address_type; otherwise the locally parsed address is used.
                ConfirmOrderModel confirmResponse = new ConfirmOrderModel();
                if (submitResponse.confirmOrderBatchResponse.address != null) {
                    confirmResponse.address = submitResponse.confirmOrderBatchResponse.address;
                    PrefsUtil.putString(activity,
                            "address_type",
                            submitResponse.confirmOrderBatchResponse.address.address_id);
                } else
                    confirmResponse.address = address;
                // For delivery, with a missing preference counted as not delivery here, the
                // address used for the order is deleted from local storage and, if the user asked
                // to save it, stored again under the server's address id. The third argument marks
                // a guest when not logged in.
                if (PrefsUtil.getBoolean(activity, "pref_is_delivery", false)) {
                    if (!StringUtils.isEmpty(savedAddressId)) {
                        SavedAddressORM.deleteAddress(activity,
                                savedAddressId,
                                !PrefsUtil.getBoolean(activity,
                                        "is_login", false), "D");
                    }
                    if (isSaveAddressCheck) {
                        confirmResponse.address.userDetail = userDetail;
                        confirmResponse.address.addressId = confirmResponse.address.address_id;
                        SavedAddressORM.saveAddress(activity, confirmResponse.address.address_id,
                                Util.getGson().toJson(
                                        confirmResponse.address),
                                !PrefsUtil.getBoolean(
                                        activity,
                                        "is_login",
                                        false),
                                "D");
                        PrefsUtil.putString(activity,
                                "address_id",
                                confirmResponse.address.address_id);
                        JFlEvents.getInstance().userAttributes().setLastAddress(null).push();
                    }
                }
                // Zero means no temporary location was set before checkout, so the temp values
                // written above are cleared.
                if (tempLocationWasSet == 0) {
                    PrefsUtil.remove(activity, "temp_city");
                    PrefsUtil.remove(activity,
                            "temp_locality");
                }
                // The view model's loader is hidden only for callers that passed showProgress
                // false; the progress dialog is always hidden.
                if (!showProgress)
                    viewModel.setLoaderVisible(false);
                DialogUtil.hideProgressDialog();
            } else if (submitResponse.confirmOrderBatchResponse != null && submitResponse.confirmOrderBatchResponse.errors != null && submitResponse.confirmOrderBatchResponse.errors.size() > 0) {
                DialogUtil.hideProgressDialog();
                showCartErrorDialog(isCardError, submitResponse.confirmOrderBatchResponse.errors.get(0).header,
                        submitResponse.confirmOrderBatchResponse.errors.get(0).getMessage());

            } else {
                DialogUtil.hideProgressDialog();
                showCartErrorDialog(isCardError, "Alert", "Please revisit your cart.");
            }
            // Payment initiation is checked whether or not the confirm part succeeded; only the
            // early return for a missing store skips it. Status must be SUCCESS, ignoring case,
            // and an empty action does nothing beyond the checkout event below.
            if (submitResponse.initiateOrderPaymentResponse != null && submitResponse.initiateOrderPaymentResponse.errors == null && submitResponse.initiateOrderPaymentResponse.status.equalsIgnoreCase("SUCCESS")) {
                if (!StringUtils.isEmpty(submitResponse.initiateOrderPaymentResponse.action)) {

                    try {
                        NexGenPaymentEventManager.getInstance().sendSubmitActionEvent(submitResponse.initiateOrderPaymentResponse.action, paymentOption.paymentId);
                    } catch (Exception e) {
                        DominosLog.log("submit call", e.getMessage());
                    }
                    // For PROCESS_PAYMENT the gateway string decides which screen continues the
                    // payment; an empty gateway does nothing here.
                    if (submitResponse.initiateOrderPaymentResponse.action.equals("PROCESS_PAYMENT")) {

                        if (!StringUtils.isEmpty(submitResponse.initiateOrderPaymentResponse.gateway)) {
                            if (submitResponse.initiateOrderPaymentResponse.gateway.equals("PAYTM_WALLET")) {
                                DialogUtil.hideProgressDialog();
                                // The wallet sheet opens in its not-linked mode, with the initiate
                                // response as its balance data.
                                showPaytmWalletSheet(submitResponse.initiateOrderPaymentResponse.orderTransactionId, isChecked, paymentOption.paymentId, paymentOption.offerId, false, submitResponse.initiateOrderPaymentResponse, "PIGGYBANK", 0);
                            } else if (submitResponse.initiateOrderPaymentResponse.gateway.equals("PAYTM_PG")) {
                                // UPI ids continue only when an intent payload is present; the
                                // processTransactionURL is passed in the slot openPaytmUpi stores
                                // as the transaction URL.
                                if (submitResponse.initiateOrderPaymentResponse.paymentId.contains("UPI_WALLET")) {
                                    if (submitResponse.initiateOrderPaymentResponse.upiIntentPayload != null) {
                                        openPaytmUpi(submitResponse.initiateOrderPaymentResponse.orderTransactionId, isChecked, paymentOption, paymentOption.offerId, submitResponse.initiateOrderPaymentResponse.processTransactionURL, submitResponse.initiateOrderPaymentResponse.upiIntentPayload, "PIGGYBANK", submitResponse.initiateOrderPaymentResponse.paymentId);

                                    }
                                } else if (submitResponse.initiateOrderPaymentResponse.paytmPayload != null) {
                                    // The card fields come from the parameter named extraDetail,
                                    // which holds the card sheet's JSON. A saved card gives
                                    // "c1||123|" for card id c1 and cvv 123. A new card gives "|"
                                    // + number without spaces + "|" + cvv + "|" + month + year, so
                                    // "1234 5678", "123", "06", "27" become "|12345678|123|0627".
                                    if (paymentOption.paymentId.equalsIgnoreCase("CC") || paymentOption.paymentId.equalsIgnoreCase("DC")) {
                                        try {
                                            String cardInfo;
                                            if (extraDetail.has("cardId"))
                                                cardInfo = extraDetail.get("cardId").getAsString()
                                                        + "||"
                                                        + extraDetail
                                                        .get("cvv")
                                                        .getAsString()
                                                        + "|";
                                            else
                                                cardInfo = "|"
                                                        + extraDetail.get(
                                                                "cardNumber")
                                                        .getAsString()
                                                        .replace(" ", "")
                                                        + "|"
                                                        + extraDetail
                                                        .get("cvv")
                                                        .getAsString()
                                                        + "|"
                                                        + extraDetail
                                                        .get("month")
                                                        .getAsString()
                                                        + extraDetail.get("year")
                                                        .getAsString();

                                            // isSavedChecked must exist in the card JSON; without
                                            // it getAsBoolean fails and the catch only logs, so no
                                            // payment page opens.
                                            submitPaytmHtmlForm(submitResponse.initiateOrderPaymentResponse.processTransactionURL, submitResponse.initiateOrderPaymentResponse.paytmPayload, submitResponse.initiateOrderPaymentResponse.paymentCompletionUrl, cardInfo,
                                                    extraDetail.get("isSavedChecked").getAsBoolean(),
                                                    submitResponse.confirmOrderBatchResponse.orderTransactionId, priceToPay, submitResponse.initiateOrderPaymentResponse.paymentId);
                                        } catch (Exception e) {
                                            DominosLog.log(SelectedPaymentController.class.getSimpleName(), e.getMessage());
                                        }
                                    } else if (paymentOption.paymentId.contains("_NB") || paymentOption.paymentId.contains("_CASHCRD"))
                                        submitPaytmHtmlForm(submitResponse.initiateOrderPaymentResponse.processTransactionURL, submitResponse.initiateOrderPaymentResponse.paytmPayload, submitResponse.initiateOrderPaymentResponse.paymentCompletionUrl, null, false, submitResponse.confirmOrderBatchResponse.orderTransactionId, priceToPay, submitResponse.initiateOrderPaymentResponse.paymentId);

                                }
                            } else if (submitResponse.initiateOrderPaymentResponse.gateway.equals("PAYU")) {
                                DialogUtil.hideProgressDialog();
                                if (submitResponse.initiateOrderPaymentResponse.payuPayload != null) {
                                    if (paymentOption.paymentId.equalsIgnoreCase("CC") || paymentOption.paymentId.equalsIgnoreCase("DC")) {
                                        try {
                                            // New card details are copied into the gateway
                                            // payload, with spaces removed from the number and the
                                            // name and cvv trimmed. A missing key throws, and the
                                            // catch reports a failed payment and shows the cart
                                            // error.
                                            submitResponse.initiateOrderPaymentResponse.payuPayload.setCardNumber(extraDetail.get("cardNumber").getAsString().replace(" ", ""));
                                            submitResponse.initiateOrderPaymentResponse.payuPayload.setCardName(extraDetail.get("cardName").getAsString().trim());
                                            submitResponse.initiateOrderPaymentResponse.payuPayload.setNameOnCard(extraDetail.get("cardName").getAsString().trim());
                                            submitResponse.initiateOrderPaymentResponse.payuPayload.setCvv(extraDetail.get("cvv").getAsString().trim());
                                            submitResponse.initiateOrderPaymentResponse.payuPayload.setExpiryMonth(extraDetail.get("month").getAsString());
                                            submitResponse.initiateOrderPaymentResponse.payuPayload.setExpiryYear(extraDetail.get("year").getAsString());
                                            PayUPayment.startPayment(activity, submitResponse.initiateOrderPaymentResponse.productionEnv, submitResponse.initiateOrderPaymentResponse.payuPayload, submitResponse.initiateOrderPaymentResponse.paymentCompletionUrl, submitResponse.confirmOrderBatchResponse.orderTransactionId, submitResponse.initiateOrderPaymentResponse.paymentId);
                                        } catch (Exception e) {
                                            DominosLog.log(SelectedPaymentController.class.getSimpleName(), e.getMessage());
                                            BaseActivity.sendPaymentEvent(submitResponse.initiateOrderPaymentResponse.paymentId, false, "Cart Screen");
                                            DialogUtil.hideProgressDialog();
                                            showCartErrorDialog(isCardError, null, null);
                                        }
                                    } else if (paymentOption.paymentId.contains("NB") || paymentOption.paymentId.contains("_CASHCRD"))
                                        PayUPayment.startPayment(activity, submitResponse.initiateOrderPaymentResponse.productionEnv, submitResponse.initiateOrderPaymentResponse.payuPayload, submitResponse.initiateOrderPaymentResponse.paymentCompletionUrl, submitResponse.confirmOrderBatchResponse.orderTransactionId, submitResponse.initiateOrderPaymentResponse.paymentId);
                                }
                            } else if (submitResponse.initiateOrderPaymentResponse.gateway.equals("GLOBALPAY") || submitResponse.initiateOrderPaymentResponse.gateway.equals("SSLCOMMERZ")) {
                                DialogUtil.hideProgressDialog();
                                activity.startActivityForResult(new Intent(activity,
                                        PaymentWebViewActivity.class)
                                        .putExtra("KEY_LOAD_TRANSACTION_URL", true)
                                        .putExtra("is_redeem_dominos_wallet", false)
                                        .putExtra("payment_id", submitResponse.initiateOrderPaymentResponse.paymentId)
                                        .putExtra("paymentCompleteUrl", submitResponse.initiateOrderPaymentResponse.paymentCompletionUrl)
                                        .putExtra("ordertransactionid", submitResponse.initiateOrderPaymentResponse.orderTransactionId)
                                        .putExtra("processTransactionURL", submitResponse.initiateOrderPaymentResponse.processTransactionURL), 117);
                            } else if (submitResponse.initiateOrderPaymentResponse.gateway.equals("BILLDESK")) {
                                if (!StringUtils.isEmpty(submitResponse.initiateOrderPaymentResponse.initiateHtml)) {
                                    activity.startActivityForResult(new Intent(activity, PaymentWebViewActivity.class)
                                            .putExtra("is_redeem_dominos_wallet", false)
                                            .putExtra("initiate_html", submitResponse.initiateOrderPaymentResponse.initiateHtml)
                                            .putExtra("payment_id", submitResponse.initiateOrderPaymentResponse.paymentId)
                                            .putExtra("paymentCompleteUrl", submitResponse.initiateOrderPaymentResponse.paymentCompletionUrl)
                                            .putExtra("ordertransactionid", submitResponse.confirmOrderBatchResponse.orderTransactionId), 117);
                                }
                            } else {
                                BaseActivity.sendPaymentEvent(submitResponse.initiateOrderPaymentResponse.paymentId, false, "Cart Screen");
                                DialogUtil.hideProgressDialog();
                                showCartErrorDialog(isCardError, null, null);
                            }
                        }
                    } else if (submitResponse.initiateOrderPaymentResponse.action.equals("COD_OTP")) {
                        if (codBottomSheet != null)
                            codBottomSheet.startOtpVerification();
                    } else if (submitResponse.initiateOrderPaymentResponse.action.equals("THANKYOU")) {

                        DialogUtil.hideProgressDialog();
                        BaseActivity.sendPaymentEvent(submitResponse.initiateOrderPaymentResponse.paymentId, true, "WebView Payment Screen");
                        navigateAfterPayment(submitResponse.initiateOrderPaymentResponse.orderTransactionId);
                    } else if (submitResponse.initiateOrderPaymentResponse.action.equals("REMOVE_PROMO")) {
                        DialogUtil.hideProgressDialog();
                        if (!isRemovePromoShowing) {
                            showRemovePromoSheet(userLat, userLong, selectedGps, submitResponse.initiateOrderPaymentResponse.removePromoPayload,
                                    submitResponse.initiateOrderPaymentResponse.orderTransactionId,
                                    savedAddressId, paymentRequest,
                                    userDetail, priceToPay,
                                    advancedTime,
                                    isSaveAddressCheck,
                                    tempLocationWasSet,
                                    showProgress,
                                    piggyBankNeeded,
                                    isCodSelected, failureCallback, paymentOption, extraDetail, isChecked, isCardError, isSaveCard, deliveryInstructions, finalEdvMixMatchData, cartItem);
                        }
                    } else if (submitResponse.initiateOrderPaymentResponse.action.equals("PAYTM_ADD_MONEY")) {
                        showPaytmWalletSheet(submitResponse.initiateOrderPaymentResponse.orderTransactionId, isChecked, paymentOption.paymentId, paymentOption.offerId, true, submitResponse.initiateOrderPaymentResponse, "PIGGYBANK", 0);
                    } else if (submitResponse.initiateOrderPaymentResponse.action.equals("PAYTM_LINK")) {
                        showPaytmWalletSheet(submitResponse.initiateOrderPaymentResponse.orderTransactionId, isChecked, paymentOption.paymentId, paymentOption.offerId, false, null, "PIGGYBANK", 0);
                    } else if (submitResponse.initiateOrderPaymentResponse.action.equals("EV_OTP")
                            || submitResponse.initiateOrderPaymentResponse.action.equals("EV_PIN")) {
                        evoucherBottomSheet.setPaymentResponse(submitResponse.initiateOrderPaymentResponse, submitResponse.confirmOrderBatchResponse.orderTransactionId);
                    } else if (submitResponse.initiateOrderPaymentResponse.action.equals("UNIFIED_PAYMENT_ACTION")
                            && submitResponse.initiateOrderPaymentResponse.unifiedPaymentResponse != null
                            && submitResponse.initiateOrderPaymentResponse.unifiedPaymentResponse.nextActions != null
                            && StringUtils.isNotEmpty(submitResponse.initiateOrderPaymentResponse.unifiedPaymentResponse.nextActions.action)) {
                        // The poll step gets the payment id, so the confirmation screen's polling
                        // knows which payment to check.
                        if (submitResponse.initiateOrderPaymentResponse.unifiedPaymentResponse.nextActions.poll != null) {
                            submitResponse.initiateOrderPaymentResponse.unifiedPaymentResponse.nextActions.poll.paymentId = submitResponse.initiateOrderPaymentResponse.paymentId;
                        }
                        // The OTP dialog receives both the checkout context and the full set of
                        // next-action steps (submit, resend, redirect, poll, encoded template), so
                        // it can verify, resend, redirect or poll without calling back here.
                        if (submitResponse.initiateOrderPaymentResponse.unifiedPaymentResponse.nextActions.action.equals("otp")) {
                            showUnifiedOtpDialog(
                                    new NexGenPaymentParam("Cart Screen",
                                            cartItem,
                                            false,
                                            null,
                                            userLat, userLong,
                                            address,
                                            userDetail,
                                            advancedTime,
                                            selectedConceptId,
                                            MyApplication.getInstance().isZeroContactDelivery,
                                            selectedGps,
                                            isChecked, null), new UnifiedOtpParam(
                                            priceToPay,
                                            submitResponse.initiateOrderPaymentResponse.orderTransactionId,
                                            PaymentProviderMapper.INSTANCE.convertPaymentOptionToProviderOption(paymentOption),
                                            submitResponse.initiateOrderPaymentResponse,
                                            submitResponse.confirmOrderBatchResponse,
                                            submitResponse.initiateOrderPaymentResponse.paymentCompletionUrl,
                                            true,
                                            submitResponse.initiateOrderPaymentResponse.unifiedPaymentResponse,
                                            submitResponse.initiateOrderPaymentResponse.unifiedPaymentResponse.nextActions.submit,
                                            submitResponse.initiateOrderPaymentResponse.unifiedPaymentResponse.nextActions.resend,
                                            submitResponse.initiateOrderPaymentResponse.unifiedPaymentResponse.nextActions.redirect,
                                            submitResponse.initiateOrderPaymentResponse.unifiedPaymentResponse.nextActions.poll,
                                            submitResponse.initiateOrderPaymentResponse.unifiedPaymentResponse.nextActions.base64Encoded,
                                            NexGenSubmitOrderUtilKt.getEncodedFormData(
                                                    submitResponse.initiateOrderPaymentResponse.unifiedPaymentResponse.nextActions.redirect),
                                            NexGenSubmitOrderUtilKt.getValidationLength(
                                                    submitResponse.initiateOrderPaymentResponse.unifiedPaymentResponse.nextActions.submit)

                                    ));

                        } else if (submitResponse.initiateOrderPaymentResponse.unifiedPaymentResponse.nextActions.action.equals("redirect")) {
                            openPaymentWebView(
                                    submitResponse.initiateOrderPaymentResponse.paymentId,
                                    isChecked,
                                    submitResponse.initiateOrderPaymentResponse.unifiedPaymentResponse.nextActions.redirect != null
                                            && submitResponse.initiateOrderPaymentResponse.unifiedPaymentResponse.nextActions.redirect.url != null
                                            ? submitResponse.initiateOrderPaymentResponse.unifiedPaymentResponse.nextActions.redirect.url
                                            : null,
                                    submitResponse.initiateOrderPaymentResponse.paymentCompletionUrl,
                                    NexGenSubmitOrderUtilKt.getEncodedFormData(
                                            submitResponse.initiateOrderPaymentResponse.unifiedPaymentResponse.nextActions.redirect),
                                    submitResponse.initiateOrderPaymentResponse.orderTransactionId,
                                    submitResponse.initiateOrderPaymentResponse.unifiedPaymentResponse.nextActions.base64Encoded != null
                                            && submitResponse.initiateOrderPaymentResponse.unifiedPaymentResponse.nextActions.base64Encoded.acsTemplate != null
                                            ? submitResponse.initiateOrderPaymentResponse.unifiedPaymentResponse.nextActions.base64Encoded.acsTemplate
                                            : null
                            );

                        } else if (submitResponse.initiateOrderPaymentResponse.unifiedPaymentResponse.nextActions.action.equals("intent")) {
                            openUpiPayment(
                                    submitResponse.initiateOrderPaymentResponse.orderTransactionId,
                                    submitResponse.initiateOrderPaymentResponse.paymentId,
                                    paymentOption,
                                    submitResponse.initiateOrderPaymentResponse.unifiedPaymentResponse);
                        } else if (submitResponse.initiateOrderPaymentResponse.unifiedPaymentResponse.nextActions.action.equals("redirect_base64Encoded")) {
                            openPaymentWebView(
                                    submitResponse.initiateOrderPaymentResponse.paymentId,
                                    isChecked,
                                    submitResponse.initiateOrderPaymentResponse.unifiedPaymentResponse.nextActions.redirect != null
                                            && submitResponse.initiateOrderPaymentResponse.unifiedPaymentResponse.nextActions.redirect.url != null
                                            ? submitResponse.initiateOrderPaymentResponse.unifiedPaymentResponse.nextActions.redirect.url
                                            : null,
                                    submitResponse.initiateOrderPaymentResponse.paymentCompletionUrl,
                                    NexGenSubmitOrderUtilKt.getEncodedFormData(
                                            submitResponse.initiateOrderPaymentResponse.unifiedPaymentResponse.nextActions.redirect),
                                    submitResponse.initiateOrderPaymentResponse.orderTransactionId,
                                    submitResponse.initiateOrderPaymentResponse.unifiedPaymentResponse.nextActions.base64Encoded != null
                                            && submitResponse.initiateOrderPaymentResponse.unifiedPaymentResponse.nextActions.base64Encoded.acsTemplate != null
                                            ? submitResponse.initiateOrderPaymentResponse.unifiedPaymentResponse.nextActions.base64Encoded.acsTemplate
                                            : null
                            );

                        }
                    }
                }
                // The checkout event uses the stored final order amount and runs after every
                // successful initiation, whatever the action.
                try {
                    NexGenPaymentEventManager.getInstance().sendCleverTapCheckOutEvent(activity, PrefsUtil.getString(activity, "pref_final_order_amount", ""), paymentOption.paymentId);
                } catch (Exception e) {
                    DominosLog.log(SelectedPaymentController.class.getSimpleName(), e.getMessage());
                }
            } else if (submitResponse.initiateOrderPaymentResponse != null && submitResponse.initiateOrderPaymentResponse.errors != null && submitResponse.initiateOrderPaymentResponse.errors.size() > 0) {
                DialogUtil.hideProgressDialog();
                BaseActivity.sendPaymentEvent(submitResponse.initiateOrderPaymentResponse.paymentId, false, "Cart Screen");
                showCartErrorDialog(isCardError, submitResponse.initiateOrderPaymentResponse.errors.get(0).header,
                        submitResponse.initiateOrderPaymentResponse.errors.get(0).displayMsg);
                try {
                    AnalyticsEventBuilder.create("Payment Failed")
                            .addDefaultProperties()
                            .putProperty("Mode of Payment", paymentOption.paymentMode)
                            .putProperty("Payable Amount",
                                    priceToPay).putProperty("Source", "App")
                            .setScreenName("Cart Screen").send();
                } catch (Exception e) {
                    DominosLog.log(SelectedPaymentController.class.getSimpleName(), e.getMessage());
                }
            }

        } else if ("error".equalsIgnoreCase(submitResponse.status)) {
            BaseActivity.sendPaymentEvent(paymentOption.paymentId, false, "Cart Screen");
            DialogUtil.hideProgressDialog();
            if (submitResponse.errors != null && submitResponse.errors.size() > 0) {
                showOrderErrorDialog(isCardError, StringUtils.isNotEmpty(submitResponse.header) ? submitResponse.header : "Error", submitResponse.displayMsg, submitResponse.errors.get(0).orderErrorResponse);
            } else {
                showOrderErrorDialog(isCardError, StringUtils.isNotEmpty(submitResponse.header) ? submitResponse.header : "Error", submitResponse.displayMsg, null);
            }
            failureCallback.onFailure();
        } else {
            DialogUtil.hideProgressDialog();
            {
                BaseActivity.sendPaymentEvent(paymentOption.paymentId, false, "Cart Screen");
                if (submitResponse.errors != null && submitResponse.errors.size() > 0) {
                    showOrderErrorDialog(isCardError, submitResponse.errors.get(0).header, submitResponse.errors.get(0).getMessage(), submitResponse.errors.get(0).orderErrorResponse);
                } else {
                    showOrderErrorDialog(isCardError, "Alert", "Please revisit your cart.", null);
                }
            }
        }
    }

    /**
     * Adds attribution headers: analytics client id, stored campaign values, experiment variants,
     * order feature, coordinates, GPS state and discovery source. Empty coordinates are left out
     * rather than sent blank.
     */
    private void addTrackingParams(Map<String, String> headers, String advancedTime, boolean isPreviouslySaved, String latitude, String longitude, boolean selectedGps, boolean isDiscoverySource, String discoverySource) {


        headers.put("ga_client_id",
                Util.getGaClientId(activity));
        headers.put("utm_source",
                PrefsUtil.getString(activity,
                        "pref_utm_source", ""));
        headers.put("utm_medium",
                PrefsUtil.getString(activity,
                        "pref_utm_medium", ""));
        headers.put("utm_campaign",
                PrefsUtil.getString(activity,
                        "pref_utm_campaign", ""));
        headers.put("utm_offer",
                PrefsUtil.getString(activity,
                        "pref_utm_offer", ""));
        // The experiment JSON is rebuilt on every submit, so it reflects the variants in effect at
        // that moment.
        headers.put("ab_test_variant", getAbTestVariants());
        // Empty advancedTime with a previously saved address gives "one_click"; a set advancedTime
        // without one gives "advance"; the other two combinations add no order_feature header.
        if (StringUtils.isEmpty(advancedTime) && isPreviouslySaved) {
            headers.put("order_feature", "one_click");
        } else if (!StringUtils.isEmpty(advancedTime) && !isPreviouslySaved) {
            headers.put("order_feature", "advance");
        }
        if (!StringUtils.isEmpty(latitude)) {
            headers.put("latitude", latitude);
        }
        if (!StringUtils.isEmpty(longitude)) {
            headers.put("longitude", longitude);
        }
        if (selectedGps)
            headers.put("gps_enabled", "true");
        else
            headers.put("gps_enabled", "false");

        // For delivery the discovery source is taken from the address, then from the discovery
        // flow, then from the stored value. In the first two fallbacks the source is empty when
        // coordinates are known and "manual" when they are not. Orders that are not delivery
        // always send it empty.
        if (PrefsUtil.getBoolean(activity, "pref_is_delivery", false)) {
            if (!StringUtils.isEmpty(discoverySource)) {
                headers.put("discovery_source", discoverySource);
            } else if (isDiscoverySource) {
                if (!StringUtils.isEmpty(latitude) && !StringUtils.isEmpty(longitude)) {
                    headers.put("discovery_source", "");
                } else {
                    headers.put("discovery_source", "manual");
                }
            } else if (StringUtils.isEmpty(PrefsUtil.getString(activity, "discovery_source_value", ""))) {
                if (!StringUtils.isEmpty(latitude) && !StringUtils.isEmpty(longitude)) {
                    headers.put("discovery_source", "");
                } else {
                    headers.put("discovery_source", "manual");
                }
            } else {
                headers.put("discovery_source", PrefsUtil.getString(activity, "discovery_source_value", ""));
            }
        } else {
            headers.put("discovery_source", "");
        }
    }

    /**
     * Returns the first line of the gaClientId file in the app's files directory, or null when the
     * file is missing or cannot be read.
     */
    private String getGaClientId() {
        File clientIdFile = new File(activity.getApplicationContext().getFilesDir() + "/gaClientId");
        String gaClientId = null;
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(clientIdFile));
            gaClientId = bufferedReader.readLine();
            bufferedReader.close();
        } catch (FileNotFoundException fe) {
            DominosLog.log(SelectedPaymentController.class.getSimpleName(), fe.getMessage());
        } catch (IOException ie) {
            DominosLog.log(SelectedPaymentController.class.getSimpleName(), ie.getMessage());
        }

        return gaClientId;
    }

    private void addFeedbackParam(Map<String, String> headers) {
        headers.put("feedback_variant", "HomeScreenFeedbackWidget");
    }

    /**
     * Cash orders carry no tip block; other options send the stored tip amount, "0" when none is
     * stored, and whether the tip was selected automatically.
     */
    private void addTipDetails(final JsonObject orderObj, final PaymentOptions paymentOption, boolean isPickDropTip) {
        if (!paymentOption.paymentId.equalsIgnoreCase("CASH")) {
            JsonObject tipObject = new JsonObject();
            tipObject.addProperty("tipAmount", PrefsUtil.getString(activity, "selected_tip_amount", "0"));
            tipObject.addProperty("autoTipSelected", isPickDropTip);
            orderObj.add("tip", tipObject);
        }
    }

    /**
     * Opens the wallet sheet with the transaction, option, offer, link state and add-money data in
     * its arguments. Its listener handles the paytm_submit result; the two link callbacks do
     * nothing here. Every call in this class passes a wallet balance of 0.
     */
    private void showPaytmWalletSheet(String orderTransactionId, boolean piggyBankNeeded,
                                      String paymentOptionId, String paymentOfferId,
                                      boolean isPaytmAdded,
                                      PaymentWebResponse paymentResponse,
                                      String secondaryPaymentId, int walletBalance) {
        this.paymentWebResponse = paymentResponse;
        paytmWalletBottomSheet = new PaytmWalletBottomSheet();
        Bundle bundle = new Bundle();
        bundle.putString("ordertransactionid",
                orderTransactionId);
        bundle.putString("payment_id",
                paymentOptionId);
        bundle.putString("payment_offer_id",
                paymentOfferId);
        // The argument keys, including the one with a space, must match exactly what the sheet
        // reads.
        bundle.putBoolean("paytm_wallet linked",
                isPaytmAdded);
        bundle.putInt("dominos_wallet_balance", walletBalance);
        bundle.putSerializable("paytm_add_balance_data",
                paymentResponse);
        bundle.putString("secondary_payment_id",
                secondaryPaymentId);
        bundle.putBoolean("is_redeem_dominos_wallet",
                piggyBankNeeded);
        paytmWalletBottomSheet.setArguments(bundle);
        paytmWalletBottomSheet.setListener(new PaytmSheetListener() {
            @Override
            public void onResult(String callBackAction, PaymentWebResponse paymentResponse) {
                try {
                    // Switching on a null action throws, and the catch only logs it.
                    switch (callBackAction) {
                        case "paytm_link":
                            break;
                        case "paytm_link_otp":
                            break;
                        case "paytm_submit":
                            if (paymentResponse != null) {
                                // PROCESS_PAYMENT posts the wallet payload; PAYTM_ADD_MONEY opens
                                // the returned HTML page only when it is non-empty. Any other
                                // action is ignored.
                                if (paymentResponse.action.equals("PROCESS_PAYMENT")) {
                                    processWalletPayment(orderTransactionId, paymentResponse.paytmWalletPayload, paymentResponse.paymentId);
                                } else if (paymentResponse.action.equals("PAYTM_ADD_MONEY"))
                                    if (!StringUtils.isEmpty(paymentResponse.initiateHtml)) {
                                        openHtmlPaymentPage(piggyBankNeeded, paymentResponse.paymentId, paymentResponse.paymentCompletionUrl, orderTransactionId, paymentResponse.initiateHtml);
                                    }
                            }
                            break;
                    }
                } catch (Exception e) {
                    DominosLog.log(SelectedPaymentController.class.getSimpleName(), e.getMessage());
                }
            }

            @Override
            public void onCancel() {
                onPaymentCancelled();
            }
        });
        MyApplication.getInstance().currentScreen = "Cart Screen";
        paytmWalletBottomSheet.show(activity.getSupportFragmentManager(), paytmWalletBottomSheet.getTag());
    }

    /**
     * Loads gateway-supplied HTML in the payment web view with request code 117; a finishing or
     * missing activity skips it.
     */
    private void openHtmlPaymentPage(boolean piggyBankNeeded, String paymentID, String paymentCompleteUrl, String orderTransactionId, String initiateHtml) {
        if (activity != null && !activity.isFinishing())
            activity.startActivityForResult(new Intent(activity,
                    PaymentWebViewActivity.class)
                    .putExtra("is_redeem_dominos_wallet", piggyBankNeeded)
                    .putExtra("payment_id", paymentID)
                    .putExtra("paymentCompleteUrl", paymentCompleteUrl)
                    .putExtra("initiate_html", initiateHtml)
                    .putExtra("ordertransactionid", orderTransactionId), 117);
    }

    // Builds a self-submitting HTML form that posts the gateway payload from the web view.
    private void submitPaytmHtmlForm(String processTransactionURL,
                                     HashMap<String, String> paytmPayloadParams,
                                     String paymentCompleteUrl, String cardInfo, boolean isToBeSaved,
                                     String orderTransactionId, String price, String paymentId) {
        // The form posts to processTransactionURL with one hidden input per payload entry, plus
        // cardInfo and storeInstrument when card data is given. A script submits it as soon as the
        // web view loads it.
        try {
            String storeInstrument = "";

            // storeInstrument is "1" when the card should be saved and empty otherwise.
            if (isToBeSaved)
                storeInstrument = "1";
            StringBuilder frmbuilder = new StringBuilder();
            frmbuilder
                    .append("<html><head><title>Merchant Check Out Page</title></head><body><center><h1>Please do not refresh this page...</h1></center>");
            frmbuilder.append("\n");
            // Keys, values and the action URL are HTML-escaped, so quotes or angle brackets in
            // payload data cannot break out of the attribute values.
            frmbuilder.append(String
                    .format("<form method='post' action='%s' name='frmTransaction' id='frmTransaction' >",
                            TextUtils.htmlEncode(String.valueOf(processTransactionURL))));
            frmbuilder.append("\n");
            frmbuilder.append("<table border='1'><tbody>");
            // orderId and mid are read before the loop because the loop removes every entry from
            // the map.
            String paytmOrderId = paytmPayloadParams.get("orderId");
            String merchantId = paytmPayloadParams.get("mid");
            for (Iterator<Map.Entry<String, String>> mapValueIterator = paytmPayloadParams.entrySet()
                    .iterator(); mapValueIterator.hasNext(); ) {
                Map.Entry mapElement = mapValueIterator.next();
                frmbuilder.append("\n");
                frmbuilder.append(String
                        .format("<input name='%s' type='hidden' value='%s' />",
                                TextUtils.htmlEncode(String.valueOf(mapElement.getKey())),
                                TextUtils.htmlEncode(String.valueOf(mapElement.getValue()))));
                // Each entry is removed through the iterator after writing it, so the payload map
                // passed in is empty once the form is built.
                mapValueIterator.remove();
            }
            // Card fields are added only for card payments; storeInstrument is not escaped, but it
            // can only be "" or "1".
            if (!StringUtils.isEmpty(cardInfo)) {
                frmbuilder.append("\n");
                frmbuilder.append(String
                        .format("<input name='%s' type='hidden' value='%s' />", "cardInfo",
                                TextUtils.htmlEncode(cardInfo)));
                frmbuilder.append("\n");
                frmbuilder.append(String
                        .format("<input name='%s' type='hidden' value='%s' />", "storeInstrument",
                                storeInstrument));
            }
            frmbuilder.append("\n");
            frmbuilder.append("</tbody></table>");
            frmbuilder.append("\n");
            frmbuilder
                    .append("<script type='text/javascript'>document.frmTransaction.submit();</script>");
            frmbuilder.append("\n");
            frmbuilder.append("</form></body></html>");
            DialogUtil.hideProgressDialog();
            MyApplication.getInstance().currentScreen = "Cart Screen";
            // The web view receives the form as initiate_html along with the payload's order and
            // merchant ids and the price, under request code 117.
            activity.startActivityForResult(new Intent(activity,
                    PaymentWebViewActivity.class)
                    .putExtra("ordertransactionid", orderTransactionId)
                    .putExtra("initiate_html", frmbuilder.toString())
                    .putExtra("paytmOrdertransactionid", paytmOrderId)
                    .putExtra("paymentCompleteUrl", paymentCompleteUrl)
                    .putExtra("merchantId", merchantId)
                    .putExtra("price", price)
                    .putExtra("payment_id", paymentId), 117);
        } catch (Exception e) {
            DominosLog.log(SelectedPaymentController.class.getSimpleName(), e.getMessage());
        }
    }

    /**
     * Starts the UPI screen with the intent payload. The parameter named orderid is stored under
     * key_process_transaction_url, and handleSubmitResponse passes the processTransactionURL in
     * that slot. Nothing happens without an activity.
     */
    private void openPaytmUpi(String ordertransactionid, boolean isToBeSaved, PaymentOptions paymentOptions, String paymentOfferId, String orderid, PaymentWebResponse.PaytmUpiPayload upiIntentPayload, String paymentMode, String paymentId) {
        if (activity != null) {
            Intent intent = new Intent(activity, UPIPaymentActivity.class);
            intent.putExtra("key_process_transaction_url", orderid);
            intent.putExtra("key_payload", upiIntentPayload);
            intent.putExtra("selected_payment_option", paymentOptions);
            intent.putExtra("ordertransactionid", ordertransactionid);
            intent.putExtra("payment_id", paymentId);
            activity.startActivity(intent);
        }
    }

    /**
     * Shows the unified OTP dialog, and its callbacks route back into this class: a web redirect,
     * the confirmation screen with polling, or a cancellation. A missing or finishing activity
     * skips it.
     */
    private void showUnifiedOtpDialog(NexGenPaymentParam paymentParam,
                                      UnifiedOtpParam param) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        NexGenUnifiedOtpDialogFragment dialogFragment =
                NexGenUnifiedOtpDialogFragment.newInstance(param, paymentParam, true);
        dialogFragment.setCallback(new NexGenUnifiedOtpDialogFragment.Callback() {
            @Override
            public void navigateToWebView(final WebViewParams webViewParams) {
                openPaymentWebView(webViewParams.getPaymentId(),
                        webViewParams.isRedeemDominoWallet(),
                        webViewParams.getProcessTransactionUrl(),
                        webViewParams.getPaymentCompleteUrl(),
                        webViewParams.getEncodedPostData(),
                        webViewParams.getOrderTransactionId(),
                        webViewParams.getAcsTemplate());
            }

            @Override
            public void navigateToConfirmationScreen(String orderTransactionId,
                                                     final UnifiedInitiateModel.Action action) {
                startOrderConfirmation(orderTransactionId, action);
            }


            @Override
            public void retryPaymentOptions(ErrorResponseModel errors) {

            }

            @Override
            public void onUserDismiss() {
                onPaymentCancelled();
            }

        });
        MyApplication.getInstance().currentScreen = "Cart Screen";
        // The dialog is shown with its companion TAG so the fragment manager can find it again.
        dialogFragment.show(activity.getSupportFragmentManager(), NexGenUnifiedOtpDialogFragment.Companion.getTAG());
    }
}
