/*
 * Runs a cash-on-delivery checkout sheet with two paths, chosen by the "isDeliverOnTrain"
 * preference. On the train path the sheet shows the amount and any stored terms, and confirming
 * places the order through the view model; guests then verify an SMS OTP, and the order is placed
 * again before the thank-you screen opens. On the other path a timed progress bar runs and, when
 * its animation ends, "cash" is handed to the PaymentSheetCallback. The public
 * startOtpVerification reads the stored transaction id, requests an OTP and shows the OTP panel,
 * and submitPayment posts the entered OTP and follows the server's action: show the OTP panel,
 * open a confirmation screen, or offer promo removal and resubmit. A receiver registered while the
 * sheet is resumed fills the OTP field from SMS text, and two countdown timers drive the progress
 * bar and the resend lock.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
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
import com.Bralenor.customviews.LoadingDialog;
import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.Bralenor.database.CartORM;
import com.Bralenor.interfaces.PaymentSheetCallback;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.ConfirmOrderModel;
import com.Bralenor.models.ErrorMessage;
import com.Bralenor.models.MyAddress;
import com.Bralenor.models.UserDetail;
import com.Bralenor.models.cart.CartItemModel;
import com.Bralenor.models.cart.ServerCartItem;
import com.Bralenor.models.orders.TrackOrderResponse;
import com.Bralenor.models.payment.PaymentWebResponse;
import com.Bralenor.utils.AnalyticsUtil;
import com.Bralenor.utils.DialogUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.MoengageUtils;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.viewModel.PaymentViewModel;
import com.dominos.bd.R;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CodBottomSheet extends BottomSheetDialogFragment {
    static final String TAG = "CodBottomSheet";

    @BindView(R.id.tv_confirm_order)
    TextView tvConfirmOrder;
    @BindView(R.id.ll_confirm_order)
    LinearLayout llConfirmOrder;
    @BindView(R.id.ll_otp)
    LinearLayout llOtp;
    @BindView(R.id.iv_cod)
    ImageView ivCod;
    @BindView(R.id.tv_cod_text)
    TextView tvCodText;
    @BindView(R.id.parent)
    LinearLayout parent;
    @BindView(R.id.tv_bottom_submit)
    TextView tvSubmit;
    @BindView(R.id.et_otp)
    EditText etOTP;
    @BindView(R.id.txt_otp)
    CustomTextView txtOtp;
    @BindView(R.id.order_total)
    CustomTextView mTotalOrderAmount;
    @BindView(R.id.order_total_confirm)
    CustomTextView mConfirmAmount;
    @BindView(R.id.count)
    TextView mCount;
    @BindView(R.id.resend_otp)
    TextView mResendOtp;
    @BindView(R.id.rl_resend_otp)
    RelativeLayout rlResendOtp;
    @BindView(R.id.confirm_order)
    View confirmOrder;
    @BindView(R.id.ll_tnc)
    LinearLayout mTnCLayout;
    @BindView(R.id.tnc_card)
    CardView mTncCard;
    @BindView(R.id.rl_progress_image)
    RelativeLayout rlProgressImage;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Last four-digit code pulled from an SMS by setAutoReadOtp; it is reset to empty before each
     * extraction.
     */
    private String autoReadOtp;
    /**
     * OTP typed by the user, captured on submit; buildCodOrderBody adds it to the train order body
     * only while trainOtpFlow is true.
     */
    private String otp;
    private String paymentId;
    private String advanceTime;
    private PaymentSheetCallback paymentListener;
    private AppCompatActivity hostActivity;
    private String secondaryPaymentId;
    /**
     * Shared view model whose LiveData results are observed with this fragment as owner, so
     * callbacks stop once the fragment's lifecycle ends.
     */
    private PaymentViewModel viewModel;
    /**
     * Only assigned in startOtpVerification, so sendOtp, submitPayment and applyPromoRemoval build
     * their URLs from it and depend on that call having happened first.
     */
    private String orderTransactionId;
    private boolean secondaryPaymentEnabled;
    private ServerCartItem cartItem;
    /**
     * otpTimer only advances the progress bar; resendTimer locks the resend link. onDismiss
     * cancels both so neither ticks against a closed sheet.
     */
    private CountDownTimer otpTimer, resendTimer;
    private boolean otpSubmitted = false;
    /**
     * True after the user submits an OTP on the train path. It makes the order body carry the OTP
     * and makes placeTrainOrder's success open the thank-you screen for any user; a resend sets it
     * back to false.
     */
    private boolean trainOtpFlow = false;
    /**
     * Guards against stacking a second remove-promo sheet while one is open; both buttons of that
     * sheet reset it.
     */
    private boolean promoSheetShowing = false;
    private SmsReceiver smsReceiver;
    private double amount;
    private String label;

    /**
     * Six parallel lists filled by collectCartItems, one entry per valid cart item in each, so
     * index i describes the same item in all of them; placeTrainOrder joins each with commas for
     * the checkout event.
     */
    ArrayList<String> productNames = new ArrayList<>();
    ArrayList<String> productIds = new ArrayList<>();
    ArrayList<String> quantities = new ArrayList<>();
    ArrayList<String> prices = new ArrayList<>();
    ArrayList<String> sizes = new ArrayList<>();
    ArrayList<String> crusts = new ArrayList<>();


    // Fills the progress bar over the given time, then confirms the cash payment.
    private void showProgressAnimation(long time) {
        rlProgressImage.setVisibility(View.VISIBLE);
        confirmOrder.setVisibility(View.GONE);
        // The animation, not the timer, ends the wait: its onAnimationEnd triggers
        // confirmPaymentMethod.
        Animation animation = AnimationUtils.loadAnimation(hostActivity, R.anim.left_to_right_slide);
        // The timer and the animation share this duration so the bar reaches full width as the
        // slide finishes.
        animation.setDuration(time);
        int timeInterval = 100;
        int progressMax = 100;
        progressBar.setMax(progressMax);
        progressBar.setProgress(0);
        final int[] count = {0};

        otpTimer = new CountDownTimer(time, timeInterval) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Progress is tick count over the number of 100 ms steps. With time 3000 there are
                // 30 steps, so tick 15 gives 15 * 100 / 30 = 50. The division is done in long
                // because time is long.
                progressBar.setProgress((int) (++count[0] * progressMax / (time / timeInterval)));
            }

            @Override
            public void onFinish() {

                // Ticks can be skipped under load, so the bar is forced to 100 at the end instead
                // of relying on the last tick.
                progressBar.setProgress(progressMax);
            }
        }.start();


        progressBar.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                confirmPaymentMethod();
                rlProgressImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Enables submit at four or more characters and dims it to 30% below that; "123" leaves it
     * disabled, "1234" enables it. Called once at setup and after every edit of the OTP field.
     */
    private void updateSubmitButton() {
        if (etOTP.getText().toString().length() >= 4) {
            tvSubmit.setEnabled(true);
            tvSubmit.setAlpha(1.0f);
        } else {
            tvSubmit.setEnabled(false);
            tvSubmit.setAlpha(0.3f);
        }
    }

    /**
     * Builds the train order request: user details and cart id from preferences, a fixed address
     * record carrying the stored store id, delivery type "D" and the current amount. Any
     * exception, such as a stored cart id that is not a number, makes it return null, which is
     * then passed to the view model as the body.
     */
    private JsonObject buildCodOrderBody() {
        try {
            ConfirmOrderModel model = new ConfirmOrderModel();
            long deliveryDate = MyApplication.getInstance().customerIrctcDetails.deliveryDate;
            MyAddress address = new MyAddress();

            MyApplication.getInstance().customerIrctcDetails.deliveryDate = deliveryDate;
            model.customerIrctcDetails = MyApplication.getInstance().customerIrctcDetails;

            address.address_id = "1";
            address.building_number = "qw";
            address.storeCode = PrefsUtil.getString(getActivity(), "irctc_store_id", "");
            address.street_name = "B2";
            address.address_type = "Train";
            model.address = address;
            model.cartId = Long.valueOf(PrefsUtil.getString(getActivity(), "pref_cart_id", ""));
            model.deliveryType = "D";
            model.price = amount;

            UserDetail userDetail = new UserDetail();
            userDetail.email = PrefsUtil.getString(getActivity(), "pref_email", "");
            userDetail.firstName = PrefsUtil.getString(getActivity(), "pref_first_name", "");
            userDetail.lastName = PrefsUtil.getString(getActivity(), "pref_last_name", "");
            userDetail.mobile = PrefsUtil.getString(getActivity(), "pref_user_mobile", "");
            model.userDetails = userDetail;
            // The OTP goes into the body only after the user has submitted one. The first
            // placement and resend placements leave it out.
            if (trainOtpFlow) {
                model.otp = otp;
            }
            return Util.getGson().toJsonTree(model).getAsJsonObject();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Builds the cash payment body: cart id, primary payment id ("CASH" when none was passed in),
     * a secondary id only when that flag is on and an id exists, and an instrumentDetails object
     * with codOTP only when an OTP is given. On an exception it logs and returns the object as
     * built so far.
     */
    private JsonObject buildPaymentBody(String otp) {
        JsonObject jsonObject = new JsonObject();
        JsonObject instrumentObj;
        try {
            jsonObject.addProperty("cartId", PrefsUtil.getString(getActivity(), "pref_cart_id", ""));
            if (!StringUtils.isNullOrEmpty(paymentId)) {
                jsonObject.addProperty("primaryPaymentId", paymentId);
            } else {
                jsonObject.addProperty("primaryPaymentId", "CASH");
            }
            if (secondaryPaymentEnabled) {
                if (!StringUtils.isNullOrEmpty(secondaryPaymentId)) {
                    jsonObject.addProperty("secondaryPaymentId", secondaryPaymentId);
                }
            }
            // submitPayment passes null or an empty string before any OTP exists, and then the
            // instrumentDetails object is left out.
            if (!StringUtils.isNullOrEmpty(otp)) {
                instrumentObj = new JsonObject();
                instrumentObj.addProperty("codOTP", otp);
                jsonObject.add("instrumentDetails", instrumentObj);
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Requests an OTP for the current transaction. The flag decides whether a progress dialog
     * opens here; the observer always hides it, which also closes a dialog opened by
     * submitPayment. With no connection nothing happens.
     */
    private void sendOtp(boolean isProgressRequired) {
        if (Util.isInternetConnected(getActivity())) {
            HashMap<String, String> queryMap = new HashMap<>();
            if (isProgressRequired)
                DialogUtil.showProgressDialog(getActivity(), false);
            // The "xxx" placeholder in the configured URL is replaced with the transaction id.
            String URL = Constants.paymentOtpUrl.replace("xxx", orderTransactionId);
            viewModel.sendOtp(queryMap, null, URL).observe(this, new Observer<BaseResponseModel>() {
                @Override
                public void onChanged(@Nullable BaseResponseModel baseResponseModel) {
                    DialogUtil.hideProgressDialog();
                    if (baseResponseModel != null) {
                        // A response without errors counts as sent: it starts the 45-second resend
                        // lock and starts the SMS retriever so an incoming code can fill the
                        // field.
                        if (baseResponseModel.errors == null) {
                            startResendOtpTimer();
                            setSmsRetrieverClient(getActivity());
                        } else if ("error".equalsIgnoreCase(baseResponseModel.status)) {
                            Util.showMessageDialog(getActivity(), baseResponseModel.displayMsg, baseResponseModel.header);
                        } else if (baseResponseModel.errors != null && baseResponseModel.errors.size() > 0) {
                            Util.showMessageDialog(getActivity(), baseResponseModel.errors.get(0).displayMsg, baseResponseModel.errors.get(0).header);
                        }
                    }
                }
            });
        }
    }

    /**
     * Appends one entry per non-null valid item to each parallel list. Size and crust are kept
     * only when both are present, otherwise both become empty strings: an item with a size but no
     * crust records "" for each. Nothing is recorded when the host activity is gone or finishing,
     * and any exception is logged and drops the rest.
     */
    private void collectCartItems(ServerCartItem cartItems) {
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (cartItems != null) {
                    if (cartItems.validItems != null && cartItems.validItems.size() > 0) {
                        for (ServerCartItem.Product cartItem : cartItems.validItems) {
                            if (cartItem != null) {
                                if (cartItem.crust != null && cartItem.size != null) {
                                    productNames.add(cartItem.product.name);
                                    productIds.add(cartItem.product.id);
                                    quantities.add(cartItem.quantity + "");
                                    prices.add(cartItem.totalPriceBeforeDiscount + "");
                                    sizes.add(cartItem.size.name);
                                    crusts.add(cartItem.crust.name);
                                } else {
                                    productNames.add(cartItem.product.name);
                                    productIds.add(cartItem.product.id);
                                    quantities.add(cartItem.quantity + "");
                                    prices.add(cartItem.totalPriceBeforeDiscount + "");
                                    sizes.add("");
                                    crusts.add("");
                                }

                            }

                        }
                    }
                }

            }
        } catch (Exception e) {
            DominosLog.log("prepareEventDataArrayList", e.getMessage());
        }
    }

    /**
     * Shared end point of the confirm button and the progress animation. The train path places the
     * order directly; otherwise the callback receives "cash" and a null second argument. An
     * order-progress event is logged either way.
     */
    private void confirmPaymentMethod() {
        if (PrefsUtil.getBoolean(getActivity(), "isDeliverOnTrain", false)) {
            placeTrainOrder();
        } else {
            if (paymentListener != null) {
                paymentListener.onSubmit("cash", null);
            }
        }

        try {
            AnalyticsUtil.trackEvent(getActivity(), "orderProgress", "Order Progress", "COD", "Confirm Order", "Confirm Order Screen", MyApplication.getInstance().previousScreen);
            JFlEvents.getInstance().eventBuilder().setCategory("Order Progress").setAction("COD").setLabel("Confirm Order").setScreenName("Confirm Order Screen").sendEvent("orderProgress");
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * Packs the constructor data into fragment arguments under the keys onCreateView reads back,
     * so the values survive fragment recreation; the cart must be Serializable to be stored here.
     */
    public static CodBottomSheet newInstance(String id, String sid, String advanceTime,
                                             double amount, ServerCartItem cartItem, String cardName) {
        Bundle args = new Bundle();
        args.putString("payment_id", id);
        args.putString("secondary_payment_id", sid);
        args.putString("advance_time", advanceTime);
        args.putDouble("price", amount);
        args.putSerializable("cart_response", cartItem);
        args.putString("label", cardName);
        CodBottomSheet fragment = new CodBottomSheet();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    @SuppressLint("SetTextI18n")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reads the arguments back; a missing bundle throws and is logged, leaving the fields at
        // their defaults.
        try {
            paymentId = getArguments().getString("payment_id");
            secondaryPaymentId = getArguments().getString("secondary_payment_id");
            advanceTime = getArguments().getString("advance_time");
            amount = getArguments().getDouble("price");
            cartItem = (ServerCartItem) getArguments().getSerializable("cart_response");
            label = getArguments().getString("label");
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }

        // Inflating through a themed wrapper applies AppTheme to the sheet's views whatever theme
        // the dialog window uses.
        LayoutInflater contextInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.AppTheme));
        View view = contextInflater.inflate(R.layout.bottom_sheet_cod, container, false);
        ButterKnife.bind(this, view);

        ivCod.setImageResource(R.drawable.cod_big);

        viewModel = ViewModelProviders.of(this).get(PaymentViewModel.class);
        hostActivity = (AppCompatActivity) getActivity();

        BaseActivity.sendScreenViewEvent("Confirm Order Screen");

        // The sheet's height is only known once the dialog is shown, so expansion and peek height
        // are set here rather than during view creation.
        getDialog().setOnShowListener(dialog -> {
            try {
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
                View bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setPeekHeight(bottomSheet.getHeight());

                // Cancelling, which hiding the sheet also causes, counts as a button-driven close. A
                // collapsed sheet still shows whole, as its peek height is its height.
                bottomSheetDialog.setOnCancelListener(dialog1 -> {
                    trackSheetClose(true);
                    onCancel(dialog1);
                });
                BottomSheetBehavior.from(bottomSheet).addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        if (newState == BottomSheetBehavior.STATE_HIDDEN || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                            // Drops the keyboard once the sheet is hidden or collapsed.
                            Util.hideKeyboard(hostActivity, getView());
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    }
                });

            } catch (Exception e) {
                DominosLog.log(TAG, e.getMessage());
            }
        });
        // The resend row is shown from the start; startResendOtpTimer later handles enabling and
        // dimming the link.
        rlResendOtp.setVisibility(View.VISIBLE);

        etOTP.addTextChangedListener(new OtpFieldWatcher(etOTP));

        // Off the train path, the shown amount comes from the stored final order amount and
        // replaces the "price" argument.
        if (!PrefsUtil.getBoolean(getActivity(), "isDeliverOnTrain", false))
            amount = Double.parseDouble(PrefsUtil.getString(hostActivity, "pref_final_order_amount", ""));

        // The amount is rounded to whole units for display: 249.5 shows as 250 and 249.4 as 249.
        mTotalOrderAmount.setTextWithArgs(getResources().getString(R.string.amount_to_be_paid_with_amount), new String[]{getResources().getString(R.string.rupees), + Math.round(amount)+""});
        mConfirmAmount.setTextWithArgs(getResources().getString(R.string.amount_to_be_paid_single_line), new String[]{getResources().getString(R.string.rupees), + Math.round(amount)+""});

        tvConfirmOrder.setText(getResources().getString(R.string.confirm_order));
        tvSubmit.setText(getResources().getString(R.string.text_submit));
        txtOtp.setTextWithArgs(getResources().getString(R.string.otp_payment_txt_with_mobile), new String[]{PrefsUtil.getString(getActivity(), "pref_user_mobile", "")});
        updateSubmitButton();
        // Runs after txtOtp gets its text, since the bold span is built from that text.
        styleOtpText();
        // Train path: the confirm panel and the stored terms show, and the user must tap confirm;
        // no timer or animation starts.
        if (PrefsUtil.getBoolean(getActivity(), "isDeliverOnTrain", false)) {
            parent.setVisibility(View.VISIBLE);
            loadTncItems();
            rlProgressImage.setVisibility(View.GONE);
            confirmOrder.setVisibility(View.VISIBLE);
            mConfirmAmount.setVisibility(View.GONE);
            mTotalOrderAmount.setVisibility(View.VISIBLE);
            tvCodText.setText(getResources().getString(R.string.cod_txt));

        } else {
            mTotalOrderAmount.setVisibility(View.GONE);
            tvCodText.setText(getResources().getString(R.string.text_pay_conventiently_using, label));
            BaseConfigResponse baseConfigResponse = Util.getBaseConfig(hostActivity);
            // Default wait is 3000 ms; a positive orderProcessTimeInSec from the base config
            // replaces it, so a value of 5 gives 5000 ms.
            long duartion = 3 * 1000;
            if (baseConfigResponse != null && (baseConfigResponse.orderProcessTimeInSec > 0L)) {
                duartion = baseConfigResponse.orderProcessTimeInSec * 1000;
            }
            parent.setVisibility(View.VISIBLE);
            showProgressAnimation(duartion);
        }

        // The cart lists are filled on every view creation and only read by the train order's
        // checkout event.
        collectCartItems(cartItem);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resizes the host window when the keyboard opens so the OTP field stays visible above it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Cancelling the timers stops their callbacks from updating views after dismissal. The
     * keyboard is hidden and the previous screen name is recorded for later analytics.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        Util.hideKeyboard(hostActivity, getView());
        MyApplication.getInstance().previousScreen = "Confirm Order Screen";
    }

    /**
     * Only the home item sends a screen-close event, marked as not from a button; every item still
     * goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            AnalyticsUtil.trackScreenClose(getActivity(), "Confirm Order Screen", false, "Confirm Order Screen", MyApplication.getInstance().previousScreen);
            JFlEvents.getInstance().eventBuilder().setScreenName("Confirm Order Screen").setFromButtonClick(false).sendScreenCloseEvent();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Forwards cancellation to the payment callback, so setPaymentListener is expected to have
     * been called before the user can cancel the sheet.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        paymentListener.cancel();
    }


    /**
     * Returns the first run of exactly length consecutive digits in body, or null when there is
     * none. With length 4, "code 4821 valid" gives "4821", "123456" gives "1234", and "12 34"
     * gives null.
     */
    private String extractOtp(String body, int length) {
        String otpNumber = null;
        Pattern pattern = Pattern.compile("(\\d{" + length + "})");
        Matcher matcher = pattern.matcher(body);
        if (matcher.find()) {
            otpNumber = matcher.group(1);
        }
        return otpNumber;
    }


    /**
     * ButterKnife routes the four bound clicks here; the cases are told apart by view id.
     */
    @OnClick({R.id.tv_cancel_progress, R.id.tv_confirm_order, R.id.tv_bottom_submit, R.id.resend_otp})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Cancelling the progress wait logs a cart event with the local cart's names, ids,
            // quantities and prices, then dismisses the sheet.
            case R.id.tv_cancel_progress:
                try {
                    ArrayList<CartItemModel> cartItems = CartORM.getCartItems(getActivity());
                    AnalyticsUtil.trackCartEvent(getActivity(), "CartPageCancelLoader", "Cart Page Cancel loader", "Cancel button clicked", null, "Confirm Order Screen", MyApplication.getInstance().previousScreen, null, null, Util.getCartItemNames(cartItems), Util.getCartItemIds(cartItems), Util.getCartItemQuantities(cartItems), Util.getCartItemPrices(cartItems));
                    JFlEvents.getInstance().eventBuilder().setCategory("Cart Page Cancel loader").setAction("Cancel button clicked").setScreenName("Confirm Order Screen").setCartItemNames(Util.getCartItemNames(cartItems)).setCartItemIds(Util.getCartItemIds(cartItems)).setCartItemQuantities(Util.getCartItemQuantities(cartItems)).setCartItemPrices(Util.getCartItemPrices(cartItems)).sendEvent("CartPageCancelLoader");
                } catch (Exception e) {
                    DominosLog.log(TAG, e.getMessage());
                }
                dismiss();
                break;
            case R.id.tv_confirm_order:
                onConfirmClicked();
                break;
            case R.id.tv_bottom_submit:
                // The OTP is read when the button is tapped. On the train path it is validated
                // first and the order is placed only on success; otherwise it goes straight into
                // the payment body.
                otp = etOTP.getText().toString();
                if (PrefsUtil.getBoolean(getActivity(), "isDeliverOnTrain", false)) {
                    // Must be set before verifyTrainOtp, because buildCodOrderBody only adds the
                    // OTP while this flag is true.
                    trainOtpFlow = true;
                    verifyTrainOtp();
                } else {
                    otpSubmitted = true;
                    submitPayment(otp, true);
                }

                try {
                    ArrayList<CartItemModel> cartItems = CartORM.getCartItems(getActivity());
                    AnalyticsUtil.trackCartEvent(getActivity(), "orderProgress", "Order Progress", "COD", "Verify and Continue", "Confirm Order Screen", MyApplication.getInstance().previousScreen, null, null, Util.getCartItemNames(cartItems), Util.getCartItemIds(cartItems), Util.getCartItemQuantities(cartItems), Util.getCartItemPrices(cartItems));
                    JFlEvents.getInstance().eventBuilder().setCategory("Order Progress").setAction("COD").setLabel("Verify and Continue").setScreenName("Confirm Order Screen").setCartItemNames(Util.getCartItemNames(cartItems)).setCartItemIds(Util.getCartItemIds(cartItems)).setCartItemQuantities(Util.getCartItemQuantities(cartItems)).setCartItemPrices(Util.getCartItemPrices(cartItems)).sendEvent("orderProgress");
                } catch (Exception e) {
                    DominosLog.log(TAG, e.getMessage());
                }
                break;
            case R.id.resend_otp:
                // A train-path resend places the order again with the OTP flag cleared; for guests
                // that placement shows the OTP panel again and restarts the resend lock.
                if (PrefsUtil.getBoolean(getActivity(), "isDeliverOnTrain", false)) {
                    trainOtpFlow = false;
                    placeTrainOrder();
                } else {
                    otpSubmitted = false;
                    sendOtp(true);
                }

                try {
                    ArrayList<CartItemModel> cartItems = CartORM.getCartItems(getActivity());
                    AnalyticsUtil.trackCartEvent(getActivity(), "orderProgress", "Order Progress", "COD", "Resend OTP", "Confirm Order Screen", MyApplication.getInstance().previousScreen, null, null, Util.getCartItemNames(cartItems), Util.getCartItemIds(cartItems), Util.getCartItemQuantities(cartItems), Util.getCartItemPrices(cartItems));
                    JFlEvents.getInstance().eventBuilder().setCategory("Order Progress").setAction("COD").setLabel("Resend OTP").setScreenName("Confirm Order Screen").setCartItemNames(Util.getCartItemNames(cartItems)).setCartItemIds(Util.getCartItemIds(cartItems)).setCartItemQuantities(Util.getCartItemQuantities(cartItems)).setCartItemPrices(Util.getCartItemPrices(cartItems)).sendEvent("orderProgress");
                } catch (Exception e) {
                    DominosLog.log(TAG, e.getMessage());
                }
                break;
        }
    }

    /**
     * Sends a screen-close event, marked as from a button or not, and records this sheet as the
     * previous screen; failures are only logged.
     */
    public void trackSheetClose(boolean isFromButtonClick) {
        try {
            AnalyticsUtil.trackScreenClose(getActivity(), "Confirm Order Screen", isFromButtonClick, "Confirm Order Screen", MyApplication.getInstance().previousScreen);
            JFlEvents.getInstance().eventBuilder().setScreenName("Confirm Order Screen").setFromButtonClick(isFromButtonClick).sendScreenCloseEvent();
            MyApplication.getInstance().previousScreen = "Confirm Order Screen";

        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }



    /**
     * Handles the local "SmsReceiver" broadcast that onResume registers. The SMS text is expected
     * in the "message" extra; missing extras throw and are only logged.
     */
    public class SmsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                String body = intent.getExtras().getString("message");
                setAutoReadOtp(body);
            }  catch (Exception e) {
                DominosLog.log(TAG,e.getMessage());
            }
        }

    }

    /**
     * Places the train order with the body from buildCodOrderBody, behind a loading dialog that
     * the response closes. It is reached from confirm, from resend, and from verifyTrainOtp after
     * a valid OTP; trainOtpFlow decides what success means.
     */
    private void placeTrainOrder() {
        if (Util.isInternetConnected(getActivity())) {
            try {
                final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
                loadingDialog.show();
                String url = Constants.irctcSaveUrl;
                viewModel.placeIrctcOrder(null, buildCodOrderBody(), url).observe(this, new Observer<TrackOrderResponse>() {
                    @Override
                    public void onChanged(@Nullable TrackOrderResponse trackOrderResponse) {
                        loadingDialog.dismiss();
                        if (trackOrderResponse != null) {
                            // Success needs no error list and a "SUCCESS" status, compared without
                            // regard to case.
                            if (trackOrderResponse.errors == null && trackOrderResponse.status.equalsIgnoreCase("SUCCESS")) {
                                if (PrefsUtil.getBoolean(getActivity(), "isDeliverOnTrain", false)) {
                                    try {
                                        JFlEvents.getInstance().eventBuilder().setCategory("Ecommerce").setAction("Checkout").setPaymentMethod("Payment Method - " + paymentId).setProductNames(TextUtils.join(",", productNames)).setProductIds(TextUtils.join(",", productIds)).setQuantities(TextUtils.join(",", quantities)).setPrices(TextUtils.join(",", prices)).setSizes(TextUtils.join(",", sizes)).setCrusts(TextUtils.join(",", crusts)).setCheckoutStep("4").setScreenName("Confirm Order Screen").sendEvent("checkout_progress_submitsuccess");
                                    } catch (Exception e) {
                                        DominosLog.log(TAG, e.getMessage());
                                    }
                                }
                                // First placement or resend: logged-in users go straight to the
                                // thank-you screen with the response, while guests get the OTP
                                // panel, focus on the field, the resend lock and the SMS
                                // retriever.
                                if (!trainOtpFlow) {
                                    if (PrefsUtil.getBoolean(getActivity(), "is_login", false)) {
                                        BaseActivity.sendPaymentEvent(paymentId, true, "Confirm Order Screen");
                                        MyApplication.getInstance().previousScreen = "Confirm Order Screen";
                                        startActivity(new Intent(getActivity(), ThankyouActivity.class).putExtra("extra_data", trackOrderResponse));
                                    } else {
                                        llConfirmOrder.setVisibility(View.GONE);
                                        llOtp.setVisibility(View.VISIBLE);
                                        // The short delay lets the OTP panel become visible before
                                        // focus and keyboard are requested.
                                        etOTP.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                etOTP.requestFocus();
                                                showOtpKeyboard();
                                            }
                                        }, 200);
                                        startResendOtpTimer();
                                        setSmsRetrieverClient(getActivity());
                                    }
                                } else {
                                    BaseActivity.sendPaymentEvent(paymentId, true, "Confirm Order Screen");
                                    MyApplication.getInstance().previousScreen = "Confirm Order Screen";
                                    startActivity(new Intent(getActivity(), ThankyouActivity.class).putExtra("extra_data", trackOrderResponse));
                                }
                            } else if ("error".equalsIgnoreCase(trackOrderResponse.status)) {
                                BaseActivity.sendPaymentEvent(paymentId, false, "Confirm Order Screen");
                                Util.showMessageDialog(getActivity(), trackOrderResponse.displayMsg, trackOrderResponse.header);
                                AnalyticsUtil.trackEvent(getActivity(), "irctcError", "IRCTC Error", "Error", trackOrderResponse.displayMsg, "Confirm Order Screen", MyApplication.getInstance().previousScreen);
                                JFlEvents.getInstance().eventBuilder().setCategory("IRCTC Error").setAction("Error").setLabel(trackOrderResponse.displayMsg).setScreenName("Confirm Order Screen").sendEvent("irctcError");
                            } else if ("Unauthorized_access".equals(trackOrderResponse.message) && !PrefsUtil.getBoolean(getActivity(), "is_login", false)) {
                                llConfirmOrder.setVisibility(View.GONE);
                                llOtp.setVisibility(View.VISIBLE);
                                startResendOtpTimer();
                            } else if (trackOrderResponse.errors != null && trackOrderResponse.errors.size() > 0) {
                                BaseActivity.sendPaymentEvent(paymentId, false, "Confirm Order Screen");
                                Util.showMessageDialog(getActivity(), trackOrderResponse.errors.get(0).displayMsg, trackOrderResponse.errors.get(0).header);
                                AnalyticsUtil.trackEvent(getActivity(), "irctcError", "IRCTC Error", "Error", trackOrderResponse.errors.get(0).displayMsg, "Confirm Order Screen", MyApplication.getInstance().previousScreen);
                                JFlEvents.getInstance().eventBuilder().setCategory("IRCTC Error").setAction("Error").setLabel(trackOrderResponse.errors.get(0).displayMsg).setScreenName("Confirm Order Screen").sendEvent("irctcError");
                            }
                        }
                    }
                });
            } catch (Exception e) {
                DominosLog.log(TAG, e.getMessage());
            }
        }
    }

    // Bolds the OTP hint text from character 73 to the end.
    private void styleOtpText() {
        Spannable spanString = new SpannableString(txtOtp.getText().toString());
        spanString.setSpan(new StyleSpan(Typeface.BOLD), 73, txtOtp.length(), 0);
        txtOtp.setText(spanString);
        txtOtp.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Inflates one terms row per string, in list order, and appends it to the terms layout. An
     * empty or null list adds nothing.
     */
    private void addTncItems(ArrayList<String> mTncItems) {
        if (mTncItems != null && mTncItems.size() > 0) {
            LayoutInflater layoutInflater = (LayoutInflater) MyApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (String str : mTncItems) {
                View view = layoutInflater.inflate(R.layout.irctc_tnc_item, null);
                TextView tnc = view.findViewById(R.id.tnc);
                tnc.setText(str);
                mTnCLayout.addView(view);
            }
        }
    }

    /**
     * Terms are stored as a JSON string array under "paymentTnc"; the card is shown only when it
     * parses to a non-empty list.
     */
    private void loadTncItems() {
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        ArrayList<String> mTncTextList = Util.getGson().fromJson(PrefsUtil.getString(getActivity(), "paymentTnc", ""), listType);
        if (mTncTextList != null && mTncTextList.size() > 0) {
            mTncCard.setVisibility(View.VISIBLE);
            addTncItems(mTncTextList);
        }
    }

    @SuppressLint({"CheckResult", "SetTextI18n"})
    private void showRemovePromoSheet(PaymentWebResponse.RemovePromoPayload removePromoPayload, String method) {
        if (!getActivity().isFinishing()) {
            promoSheetShowing = true;
            View view = getLayoutInflater().inflate(R.layout.layout_remove_promo_bottom_sheet, null);
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());
            bottomSheetDialog.setContentView(view);
            // Not cancellable, so only the two buttons can close it and reset promoSheetShowing.
            bottomSheetDialog.setCancelable(false);

            TextView tvHeader = view.findViewById(R.id.tv_header);
            TextView tvMessage = view.findViewById(R.id.tv_message);
            RecyclerView rvAmountData = view.findViewById(R.id.rv_amount_data);

            tvHeader.setText(removePromoPayload.header);
            tvMessage.setText(removePromoPayload.errorMsg);
            if (removePromoPayload.amtBreakUp != null && removePromoPayload.amtBreakUp.size() > 0) {
                rvAmountData.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                rvAmountData.setAdapter(new PromoRemoveAmountListAdapter(getActivity(), removePromoPayload.amtBreakUp));
            }

            view.findViewById(R.id.tv_dismiss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomSheetDialog.dismiss();
                    promoSheetShowing = false;
                }
            });

            view.findViewById(R.id.tv_pay_now).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomSheetDialog.dismiss();
                    promoSheetShowing = false;
                    applyPromoRemoval(removePromoPayload, method);
                }
            });

            bottomSheetDialog.show();
        }
    }

    /**
     * Asks the dialog window to show the soft keyboard; any failure, such as a missing dialog, is
     * logged and ignored.
     */
    private void showOtpKeyboard() {
        try {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * The "pref_is_delivery" flag picks the order confirmation screen or the thank-you screen;
     * both get the transaction id under "ordertransactionid".
     */
    private void openThankYou(String ordertransactionid) {
        if (PrefsUtil.getBoolean(getActivity(), "pref_is_delivery", false)) {
            getActivity().startActivity(new Intent(getActivity(), OrderConfirmationActivity.class).putExtra("ordertransactionid", ordertransactionid));
        } else {
            getActivity().startActivity(new Intent(getActivity(), ThankyouActivity.class).putExtra("ordertransactionid", ordertransactionid));
        }
    }

    private void onConfirmClicked() {
        confirmPaymentMethod();
    }

    /**
     * Validates the train OTP by posting the order body, which carries the OTP because
     * trainOtpFlow is already true. A "SUCCESS" reply with no errors calls placeTrainOrder, which
     * then opens the thank-you screen.
     */
    private void verifyTrainOtp() {
        if (Util.isInternetConnected(getActivity())) {
            try {
                final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
                loadingDialog.show();
                String url = Constants.irctcValidateOtpUrl;
                viewModel.verifyIrctcOtp(null, buildCodOrderBody(), url).observe(this, new Observer<BaseResponseModel>() {
                    @Override
                    public void onChanged(@Nullable BaseResponseModel baseResponseModel) {
                        loadingDialog.dismiss();
                        if (baseResponseModel != null) {
                            if (baseResponseModel.errors == null && baseResponseModel.status.equalsIgnoreCase("SUCCESS")) {
                                placeTrainOrder();
                            } else {
                                // Failures are reported in order of preference: the first listed
                                // error, then a "FAILED" status with a message but no error list,
                                // then a status of "error".
                                if (baseResponseModel.errors != null && baseResponseModel.errors.size() > 0) {
                                    AnalyticsUtil.trackEvent(getActivity(), "irctcError", "IRCTC Error", "Error", baseResponseModel.errors.get(0).displayMsg, "Confirm Order Screen", MyApplication.getInstance().previousScreen);
                                    JFlEvents.getInstance().eventBuilder().setCategory("IRCTC Error").setAction("Error").setLabel(baseResponseModel.errors.get(0).displayMsg).setScreenName("Confirm Order Screen").sendEvent("irctcError");
                                    Util.showMessageDialog(getActivity(), baseResponseModel.errors.get(0).displayMsg, baseResponseModel.errors.get(0).header);


                                } else if (baseResponseModel.status.equalsIgnoreCase("FAILED")) {
                                    if (baseResponseModel.errors == null && (!StringUtils.isNullOrEmpty(baseResponseModel.message))) {

                                        Util.showMessageDialog(getActivity(), baseResponseModel.message, "");
                                        AnalyticsUtil.trackEvent(getActivity(), "irctcError", "IRCTC Error", "Error", baseResponseModel.message, "Confirm Order Screen", MyApplication.getInstance().previousScreen);
                                        JFlEvents.getInstance().eventBuilder().setCategory("IRCTC Error").setAction("Error").setLabel(baseResponseModel.message).setScreenName("Confirm Order Screen").sendEvent("irctcError");
                                    }

                                } else if ("error".equalsIgnoreCase(baseResponseModel.status)) {
                                    Util.showMessageDialog(getActivity(), baseResponseModel.displayMsg, baseResponseModel.header);
                                    AnalyticsUtil.trackEvent(getActivity(), "irctcError", "IRCTC Error", "Error", baseResponseModel.displayMsg, "Confirm Order Screen", MyApplication.getInstance().previousScreen);
                                    JFlEvents.getInstance().eventBuilder().setCategory("IRCTC Error").setAction("Error").setLabel(baseResponseModel.displayMsg).setScreenName("Confirm Order Screen").sendEvent("irctcError");
                                }
                            }
                        }
                    }
                });
            } catch (Exception e) {
                DominosLog.log(TAG, e.getMessage());
            }
        }
    }

    /**
     * The field is cleared before extraction, so an SMS with no four-digit run leaves it empty
     * instead of holding an older code. Setting the text triggers the field watcher, which enables
     * submit; the code is not submitted automatically.
     */
    private void setAutoReadOtp(String smsBody) {
        try {
            autoReadOtp = "";
            etOTP.setText("");
            autoReadOtp = extractOtp(smsBody, 4);
            if (!StringUtils.isNullOrEmpty(autoReadOtp)) {
                etOTP.setText(autoReadOtp);
            }
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * Starts the Play services SMS retriever for up to one message; success and failure are
     * ignored, and a missing code just leaves the field for manual entry.
     */
    private void setSmsRetrieverClient(Context context) {
        SmsRetrieverClient client = SmsRetriever.getClient(context);
        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }

    /**
     * Locks the resend link for 45 seconds with one-second ticks, showing the countdown and
     * dimming the link to 33% until the timer finishes.
     */
    private void startResendOtpTimer() {
        try {
            mCount.setVisibility(View.VISIBLE);
            mResendOtp.setAlpha(0.33f);
            mResendOtp.setEnabled(false);
            // Kept in resendTimer so a new call and onDismiss cancel it.
            if (resendTimer != null) {
                resendTimer.cancel();
            }
            resendTimer = new CountDownTimer(45 * 1000, 1000) {
                public void onTick(long millisecond) {
                    // Shows the remaining whole seconds, padded: 44500 ms gives "0:44",
                    // and 9000 ms gives "0:09".
                    mCount.setText(Util.countdownText(millisecond));
                }

                public void onFinish() {
                    mCount.setVisibility(View.GONE);
                    mResendOtp.setEnabled(true);
                    mResendOtp.setAlpha(1.0f);
                }
            }.start();
        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
    }

    /**
     * Must be set before the sheet can confirm or be cancelled: confirmPaymentMethod skips a null
     * listener, but onCancel calls it directly.
     */
    public void setPaymentListener(PaymentSheetCallback paymentListener) {
        this.paymentListener = paymentListener;
    }

    /**
     * Public entry into the OTP step: stores the transaction id that later requests need, requests
     * an OTP without a progress dialog, shows the amount, and swaps the confirm panel for the OTP
     * panel with focus on the field.
     */
    public void startOtpVerification() {
        mTotalOrderAmount.setVisibility(View.VISIBLE);
        orderTransactionId = PrefsUtil.getString(getActivity(), "ordertransactionid", "");
        sendOtp(false);
        llConfirmOrder.setVisibility(View.GONE);
        llOtp.setVisibility(View.VISIBLE);
        parent.setVisibility(View.VISIBLE);
        etOTP.postDelayed(new Runnable() {
            @Override
            public void run() {
                etOTP.requestFocus();
                showOtpKeyboard();
            }
        }, 200);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only before the dialog is created, which is why it is set in
        // onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.PaymentDialogStyle);
    }

    /**
     * Registers the receiver once per resume, not exported, so only broadcasts with the
     * "SmsReceiver" action from within the app reach it.
     */
    @Override
    public void onResume() {
        if (smsReceiver == null) {
            smsReceiver = new SmsReceiver();
            ContextCompat.registerReceiver(getActivity(), smsReceiver, new IntentFilter("SmsReceiver"), ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        super.onResume();
    }

    /**
     * Unregisters on stop and clears the reference so the next onResume registers a fresh
     * receiver; an unregister failure is logged and the reference is still cleared.
     */
    @Override
    public void onStop() {
        try {
            if (smsReceiver != null) {
                getActivity().unregisterReceiver(smsReceiver);
            }

        } catch (Exception e) {
            DominosLog.log(TAG, e.getMessage());
        }
        smsReceiver = null;
        super.onStop();
    }

    // Moves focus to the next field once a digit is typed and back when the field is cleared.
    private class OtpFieldWatcher implements TextWatcher {
        /**
         * The watched field; its id is used to look the view up again in the fragment's current
         * view.
         */
        private View inputView;

        OtpFieldWatcher(View inputView) {
            this.inputView = inputView;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                      int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {

                // focusSearch can return null when there is no field in that direction; the
                // resulting exception is caught, and updateSubmitButton still runs because it is
                // outside the try.
                View v = CodBottomSheet.this.getView().findViewById(inputView.getId());
                if (editable.toString().length() == 1) {
                    v.focusSearch(View.FOCUS_RIGHT).requestFocus();
                } else if (editable.toString().length() == 0) {
                    v.focusSearch(View.FOCUS_LEFT).requestFocus();
                }
            } catch (Exception e) {
                DominosLog.log(TAG, e.getMessage());
            }
            updateSubmitButton();
        }
    }

    /**
     * Asks the server to drop the promo on the current transaction, then resubmits the payment.
     * Here method holds the OTP string that submitPayment passed to the promo sheet, so the retry
     * sends the same code. The progress dialog opened here is closed on the error branches, and on
     * success by submitPayment's handlers.
     */
    public void applyPromoRemoval(PaymentWebResponse.RemovePromoPayload removePromoPayload, String method) {
        if (Util.isInternetConnected(getActivity())) {
            DialogUtil.showProgressDialog(getActivity(), false);
            try {
                Map<String, String> mQueryMap = new HashMap<>();
                String url = Constants.transactionPromoUrl.replace("yyy", removePromoPayload.promoCode);
                viewModel.removePromo(orderTransactionId, removePromoPayload.promoCode).observe(this, new Observer<PaymentWebResponse>() {
                    @Override
                    public void onChanged(@Nullable PaymentWebResponse paymentWebResponse) {
                        if (paymentWebResponse != null) {
                            if (paymentWebResponse.errors == null && paymentWebResponse.status.equalsIgnoreCase("SUCCESS")) {
                                // The stored deal id is cleared only when it equals the
                                // upper-cased promo code, so a promo code "abc" clears a stored
                                // "ABC".
                                if (!StringUtils.isNullOrEmpty(removePromoPayload.promoCode) && removePromoPayload.promoCode.toUpperCase().equals(PrefsUtil.getString(getActivity(), "pref_selected_deal_id", ""))) {
                                    PrefsUtil.remove(getActivity(), "pref_selected_deal_id");
                                }
                                PrefsUtil.putString(getActivity(), "pref_payment_url", paymentWebResponse.paymentUrl);
                                // The stored final amount takes the payload's net price, while the
                                // displayed amount below takes its tender amount.
                                PrefsUtil.putString(getActivity(), "pref_final_order_amount", removePromoPayload.netPrice);
                                viewModel.setPromoApplied(false);

                                amount = Double.parseDouble(removePromoPayload.tenderAmount);
                                mTotalOrderAmount.setTextWithArgs(getResources().getString(R.string.amount_to_be_paid_with_amount), new String[]{getResources().getString(R.string.rupees), + Math.round(amount)+""});
                                // The false flag skips a second progress dialog, since the one
                                // from above is still open.
                                submitPayment(method, false);

                            } else if ("error".equalsIgnoreCase(paymentWebResponse.status)) {
                                DialogUtil.hideProgressDialog();
                                Util.showMessageDialog(getActivity(), paymentWebResponse.displayMsg, paymentWebResponse.header);
                            } else if (paymentWebResponse.errors != null && paymentWebResponse.errors.size() > 0) {
                                DialogUtil.hideProgressDialog();
                                Util.showMessageDialog(getActivity(), paymentWebResponse.errors.get(0).displayMsg, paymentWebResponse.errors.get(0).header);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                DominosLog.log(TAG, e.getMessage());
            }
        }
    }


    /**
     * Posts the cash payment for the current transaction with the given OTP, or with none on the
     * first attempt. The flag only controls whether a progress dialog opens; each response branch
     * closes it, directly or through sendOtp.
     */
    public void submitPayment(String otp, boolean isOTPSubmitted) {
        if (Util.isInternetConnected(getActivity())) {
            try {
                if (isOTPSubmitted) {
                    DialogUtil.showProgressDialog(getActivity(), false);
                }
                String url = Constants.COD_PAYMENT_URL + orderTransactionId;
                viewModel.makePayment(null, buildPaymentBody(otp), url).observe(this, new Observer<PaymentWebResponse>() {
                    @Override
                    public void onChanged(@Nullable PaymentWebResponse paymentWebResponse) {
                        if (paymentWebResponse != null) {
                            // On success the server's action decides the next step: "COD_OTP"
                            // requests a code and shows the OTP panel, "THANKYOU" opens the
                            // confirmation screen, and "REMOVE_PROMO" offers the promo sheet
                            // unless one is already showing. Any other or empty action changes
                            // nothing on screen.
                            if (paymentWebResponse.errors == null && paymentWebResponse.status.equalsIgnoreCase("SUCCESS")) {
                                if (!StringUtils.isNullOrEmpty(paymentWebResponse.action)) {
                                    if (paymentWebResponse.action.equals("COD_OTP")) {
                                        sendOtp(false);
                                        llConfirmOrder.setVisibility(View.GONE);
                                        llOtp.setVisibility(View.VISIBLE);
                                        etOTP.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                etOTP.requestFocus();
                                                showOtpKeyboard();
                                            }
                                        }, 200);

                                    } else if (paymentWebResponse.action.equals("THANKYOU")) {
                                        DialogUtil.hideProgressDialog();
                                        MyApplication.getInstance().previousScreen = "Confirm Order Screen";
                                        BaseActivity.sendPaymentEvent(paymentId, true, "Confirm Order Screen");
                                        openThankYou(orderTransactionId);
                                    } else if (paymentWebResponse.action.equals("REMOVE_PROMO")) {
                                        DialogUtil.hideProgressDialog();
                                        if (!promoSheetShowing) {
                                            showRemovePromoSheet(paymentWebResponse.removePromoPayload, otp);
                                        }
                                    }
                                }
                                // A payment success event is sent for every successful status,
                                // whatever the action.
                                MoengageUtils.trackPaymentSuccess(otp, "Confirm Order Screen");

                            } else if ("error".equalsIgnoreCase(paymentWebResponse.status)) {
                                DialogUtil.hideProgressDialog();
                                BaseActivity.sendPaymentEvent(paymentId, false, "Confirm Order Screen");
                                Util.showMessageDialog(getActivity(), paymentWebResponse.displayMsg, paymentWebResponse.header);
                                MoengageUtils.trackPaymentFailure(otp, paymentWebResponse.displayMsg, "Confirm Order Screen");

                            } else if (paymentWebResponse.errors != null && paymentWebResponse.errors.size() > 0) {
                                DialogUtil.hideProgressDialog();
                                BaseActivity.sendPaymentEvent(paymentId, false, "Confirm Order Screen");
                                MoengageUtils.trackPaymentFailure(otp, paymentWebResponse.errors.get(0).description, "Confirm Order Screen");
                                Util.showMessageDialog(getActivity(), paymentWebResponse.errors.get(0).displayMsg, paymentWebResponse.errors.get(0).header);

                            }
                        }
                    }
                });
            } catch (Exception e) {
                DominosLog.log(TAG, e.getMessage());
            }
        }

    }
}
