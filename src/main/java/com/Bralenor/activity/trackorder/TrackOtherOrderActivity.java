/*
 * Lets a user track an order by typing a phone number and order id, and, for a logged-in user,
 * shows recent orders that can be tracked by id or cancelled. onCreate binds the views and reads
 * the deeplink flag. onResume logs a screen view and fetches order history through
 * TrackOtherOrderViewModel, but only when the "is_login" preference is true. Each request method
 * shows a blocking progress dialog and observes the LiveData the view model returns. When the
 * response arrives it hides the dialog, then opens a tracking screen chosen from the order summary
 * or shows an error. Every request is skipped with no feedback when Util reports no network.
 */
package com.Bralenor.activity.trackorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.activity.order.OrderStatusActivity;
import com.Bralenor.adapters.TrackOtherOrderListAdapter;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.interfaces.OnDialogActionListener;
import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.LeftNavEnum;
import com.Bralenor.models.orders.OrderHistoryResponse;
import com.Bralenor.models.orders.OrderResponse;
import com.Bralenor.models.orders.TrackOrderResponse;
import com.Bralenor.nextGenPostOrderTracking.presentation.activity.NextGenOrderTrackingActivity;
import com.Bralenor.nextGenPostOrderTracking.util.NextGenTrackingHelper;
import com.Bralenor.utils.ActionLogger;
import com.Bralenor.utils.DialogUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.viewModel.TrackOtherOrderViewModel;
import com.dominos.bd.R;

import java.util.ArrayList;

public class TrackOtherOrderActivity extends BaseActivity implements OnDialogActionListener {

    /**
     * Used only by the log calls in trackOrderByInput; the other callbacks log under the class's
     * simple name instead.
     */
    private static final String TAG = "TrackOtherOrderActivity";

    @BindView(R.id.rv_recent_order)
    RecyclerView rvRecentOrder;

    /**
     * Holds the recent-orders list; hidden when the history response is null, carries an error, or
     * has no orders.
     */
    @BindView(R.id.recent_orders)
    LinearLayout llRecentOrder;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_order_id)
    EditText etOrderId;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    /**
     * Assigned in onCreate, so every request method depends on onCreate having run first.
     */
    private TrackOtherOrderViewModel viewModel;
    /**
     * Read from the "is_from_deeplink" extra; while true, the next non-empty history response
     * tracks its first order automatically, and the flag is then cleared so that happens once per
     * launch.
     */
    private boolean fromDeeplink;

    /**
     * Replaced by a new adapter on every non-empty history response rather than updated in place.
     */
    private TrackOtherOrderListAdapter recentOrdersAdapter;

    /**
     * Clears a field's error marker as soon as it holds any text, so an error set by
     * validateInputs goes away once the user types; nothing is revalidated until submit.
     */
    private void addTextWatchers() {
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the removal of the error depends on content; an emptied field keeps no
                // error until the next submit.
                if (s.toString().length() > 0)
                    etPhone.setError(null);
            }
        });
        etOrderId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0)
                    etOrderId.setError(null);
            }
        });
    }

    /**
     * Only styles the toolbar; onCreate calls setUpToolBar right after this with the same toolbar.
     */
    private void setupToolbar() {
        toolbar.setTitle(getResources().getString(R.string.text_track_current_order));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.dom_white));
        toolbar.setNavigationIcon(R.drawable.back_white);
    }

    /**
     * The request goes out only when validation passes. The analytics label is the raw order-id
     * text, while the request sends the trimmed text. Any exception from validation, the request
     * or logging is printed and swallowed.
     */
    @OnClick(R.id.tv_submit)
    public void onViewClicked() {
        try {
            if (validateInputs()) {
                trackOrderByInput();
                // The same submit is reported twice, once through ActionLogger and once through
                // the JFlEvents builder, with matching category, action and label.
                ActionLogger.logEvent(this, "trackOrder", "Track Order", "Submit",
                        etOrderId.getText().toString(), SCREEN_NAME, MyApplication.getInstance().lastScreenName);
                JFlEvents.getInstance().eventBuilder()
                        .setCategory("Track Order")
                        .setAction("Submit")
                        .setLabel(etOrderId.getText().toString())
                        .setScreenName(SCREEN_NAME)
                        .track("trackOrder");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks stop at the first failure, so only one field shows an error at a time, in this order:
     * empty phone, phone under 10 characters, empty order id. Length is counted on the trimmed
     * text, the same text the request sends.
     */
    private boolean validateInputs() {

        if (StringUtils.isEmpty(etPhone.getText().toString())) {
            etPhone.setError(getResources().getString(R.string.error_mobile_number));
            return false;
        } else if (etPhone.getText().toString().trim().length() < 10) {
            etPhone.setError(getResources().getString(R.string.error_mobile_number_length));
            return false;
        } else if (StringUtils.isEmpty(etOrderId.getText().toString())) {
            etOrderId.setError(getResources().getString(R.string.error_order_id));
            return false;
        }
        return true;
    }

    /**
     * Loads the user's order history. A non-empty list shows the section, while a null response,
     * an empty list or a server error hides it; the error case also shows the server's message.
     * Each call observes the LiveData the view model returns for that call.
     */
    private void fetchRecentOrders() {
        if (Util.isNetworkAvailable(this)) {
            DialogUtil.showProgressDialog(this, false);
            viewModel.getOrderHistory().observe(this, new Observer<OrderHistoryResponse>() {
                @Override
                public void onChanged(OrderHistoryResponse response) {
                    // The dialog is hidden before any branch, so every outcome, including an
                    // exception caught below, leaves it closed.
                    DialogUtil.hideProgressDialog();
                    try {
                        if (response != null) {
                            if (response.errorResponseModel == null) {
                                if (response.orders != null && response.orders.size() > 0) {
                                    // Deeplink path: the first order in the list, in the order the
                                    // response gives, is tracked by id. The flag is reset before
                                    // the call, so later history responses only refresh the list.
                                    if (fromDeeplink) {
                                        fromDeeplink = false;
                                        trackOrderById(response.orders.get(0).id);
                                    }
                                    llRecentOrder.setVisibility(View.VISIBLE);
                                    showRecentOrders(response.orders);
                                } else {
                                    llRecentOrder.setVisibility(View.GONE);
                                }
                            } else {
                                llRecentOrder.setVisibility(View.GONE);
                                // The section is hidden before the server's error message is
                                // shown.
                                Util.showErrorMessage(TrackOtherOrderActivity.this, response.errorResponseModel.displayMsg, response.errorResponseModel.header);
                            }
                        } else {
                            llRecentOrder.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DominosLog.log(TrackOtherOrderActivity.class.getSimpleName(), e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Reports the screen view through both Util and the JFlEvents builder, passing the launching
     * intent's data URI as it is.
     */
    private void trackScreenView() {
        Util.sendScreenView(this, SCREEN_NAME, getIntent().getData(), false, false);
        JFlEvents.getInstance().screenBuilder()
                .track(SCREEN_NAME)
                .build();
    }

    /**
     * Builds a new vertical LinearLayoutManager and adapter on each call.
     */
    private void showRecentOrders(ArrayList<OrderResponse> orders) {
        recentOrdersAdapter = new TrackOtherOrderListAdapter(this, orders);
        rvRecentOrder.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvRecentOrder.setAdapter(recentOrdersAdapter);
    }

    /**
     * Required by OnDialogActionListener and left empty; the dialogs opened here pass their own
     * anonymous listeners.
     */
    @Override
    public void onDialogAction(int requestId, int action) {

    }


    /**
     * Order matters: setContentView must come before ButterKnife.bind so the views exist, and bind
     * must come before setupToolbar and addTextWatchers, which use the bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_other_order);
        ButterKnife.bind(this);
        viewModel = ViewModelProviders.of(this).get(TrackOtherOrderViewModel.class);
        setupToolbar();
        setUpToolBar(toolbar);
        addTextWatchers();
        fromDeeplink = getIntent().getBooleanExtra("is_from_deeplink", false);
    }

    /**
     * Handles the toolbar home arrow: logs a non-hardware back press, records this screen as
     * lastScreenName and finishes. The item is still passed to the superclass afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            try {
                ActionLogger.logBackPress(this, SCREEN_NAME, false, SCREEN_NAME, MyApplication.getInstance().lastScreenName);

                JFlEvents.getInstance().eventBuilder()
                        .setScreenName(SCREEN_NAME)
                        .setHardwareBack(false)
                        .sendBackEvent();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set after the logging so the back-press events still carry the previous
            // lastScreenName.
            MyApplication.getInstance().lastScreenName = SCREEN_NAME;
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on every return to the screen, so a logged-in user's history is requested again each
     * time; trackScreenView runs before super.onResume.
     */
    @Override
    protected void onResume() {
        trackScreenView();
        super.onResume();
        if (PrefsUtil.getBoolean(
                this,
                "is_login", false)
        )
            fetchRecentOrders();
    }


    private static final String SCREEN_NAME = "Track Other Order Screen";

    /**
     * Tracks an order whose id is already known; in this class it is called from the deeplink
     * branch of fetchRecentOrders.
     */
    public void trackOrderById(String orderId) {
        if (Util.isNetworkAvailable(this)) {
            DialogUtil.showProgressDialog(this, false);
            viewModel.trackOrderById(orderId).observe(this, new Observer<TrackOrderResponse>() {
                @Override
                public void onChanged(TrackOrderResponse trackOrderResponse) {
                    DialogUtil.hideProgressDialog();
                    try {
                        if (trackOrderResponse != null) {
                            if (trackOrderResponse.errorResponseModel == null) {
                                if (trackOrderResponse.tracker != null) {
                                    // Recorded before any tracking screen is opened, in every
                                    // branch that has a tracker.
                                    MyApplication.getInstance().lastScreenName = SCREEN_NAME;
                                    // Routing: delivery type "D" goes to next-gen tracking only
                                    // when the feature is enabled and the order is neither an
                                    // advanceOrder nor an irctcOrder; otherwise it opens
                                    // OrderStatusActivity. Every other type opens
                                    // TrackOrderActivity. Example: a "D" advance order with
                                    // next-gen enabled opens OrderStatusActivity.
                                    if (trackOrderResponse.orderSummary.deliveryType.equals("D")) {
                                        if (NextGenTrackingHelper.INSTANCE.isNextGenTrackingEnabled() && !trackOrderResponse.orderSummary.advanceOrder && !trackOrderResponse.orderSummary.irctcOrder)
                                            NextGenTrackingHelper.INSTANCE.openNextGenTracking(MyApplication.getInstance(), LeftNavEnum.ng_post_order.name(), trackOrderResponse.orderSummary.id, "track_other_order");
                                        else {
                                            startActivity(new Intent(TrackOtherOrderActivity.this, OrderStatusActivity.class)
                                                    .putExtra("order_status_response", trackOrderResponse)
                                                    .putExtra("is_from_home", false));
                                        }
                                    } else {
                                        startActivity(new Intent(TrackOtherOrderActivity.this, TrackOrderActivity.class)
                                                .putExtra("track_order_response", trackOrderResponse)
                                                .putExtra("is_from_home", false));
                                    }
                                } else {
                                    // A response with no error but no tracker is handled as not
                                    // found and shown with null message and header.
                                    Util.showTrackOrderByIdError(TrackOtherOrderActivity.this, null, null);
                                }
                            } else {
                                // On a server error its message is shown first, then a "No Order
                                // Found" event labelled "Dismiss" is logged. The logging has its
                                // own catch, so a logging failure only reaches the log.
                                Util.showTrackOrderByIdError(TrackOtherOrderActivity.this, trackOrderResponse.errorResponseModel.displayMsg,
                                        trackOrderResponse.errorResponseModel.header);

                                try {
                                    ActionLogger.logEvent(TrackOtherOrderActivity.this, "trackOrder", "Track Order", "No Order Found",
                                            "Dismiss", SCREEN_NAME, MyApplication.getInstance().lastScreenName);
                                    JFlEvents.getInstance().eventBuilder()
                                            .setCategory("Track Order")
                                            .setAction("No Order Found")
                                            .setLabel("Dismiss")
                                            .setScreenName(SCREEN_NAME)
                                            .track("trackOrder");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    DominosLog.log(TrackOtherOrderActivity.class.getSimpleName(), e.getMessage());
                                }
                            }
                        } else {
                            Util.showTrackOrderByIdError(TrackOtherOrderActivity.this, null, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DominosLog.log(TrackOtherOrderActivity.class.getSimpleName(), e.getMessage());
                    }

                }
            });
        }
    }

    /**
     * Sends the trimmed phone and order id that validateInputs has just checked. A null response
     * only closes the progress dialog; no message is shown.
     */
    private void trackOrderByInput() {
        if (Util.isNetworkAvailable(this)) {
            DialogUtil.showProgressDialog(this, false);
            viewModel.trackOtherOrder(etPhone.getText().toString().trim(), etOrderId.getText().toString().trim()).observe(this, new Observer<TrackOrderResponse>() {
                @Override
                public void onChanged(TrackOrderResponse trackOrderResponse) {
                    DialogUtil.hideProgressDialog();
                    if (trackOrderResponse != null) {
                        try {
                            if (trackOrderResponse.errorResponseModel == null) {
                                if (trackOrderResponse.tracker != null) {
                                    MyApplication.getInstance().lastScreenName = SCREEN_NAME;
                                    // Routing here differs from trackOrderById: an irctcOrder
                                    // opens TrackOrderActivity even with delivery type "D".
                                    // Next-gen tracking opens NextGenOrderTrackingActivity
                                    // directly with the full response instead of going through
                                    // NextGenTrackingHelper, and irctcOrder is not part of that
                                    // check.
                                    if (trackOrderResponse.orderSummary.irctcOrder || !trackOrderResponse.orderSummary.deliveryType.equals("D")) {
                                        startActivity(new Intent(TrackOtherOrderActivity.this, TrackOrderActivity.class)
                                                .putExtra("track_order_response", trackOrderResponse)
                                                .putExtra("is_from_home", false));
                                    } else {
                                        if (NextGenTrackingHelper.INSTANCE.isNextGenTrackingEnabled() && !trackOrderResponse.orderSummary.advanceOrder) {
                                            // True when the typed phone differs, ignoring case,
                                            // from the stored "pref_user_mobile". Example: stored
                                            // 9876543210 and typed 9123456789 gives true; typed
                                            // 9876543210 gives false.
                                            boolean isFromShareOrder = !etPhone.getText().toString().trim().equalsIgnoreCase(
                                                    PrefsUtil.getString(
                                                            MyApplication.getInstance(),
                                                            "pref_user_mobile", ""));
                                            startActivity(new Intent(TrackOtherOrderActivity.this, NextGenOrderTrackingActivity.class)
                                                    .putExtra("source", "track_other_order")
                                                    .putExtra("tracking_id", trackOrderResponse.orderSummary.id)
                                                    .putExtra("is_from_share_order", isFromShareOrder)
                                                    .putExtra("from_order_history", false)
                                                    .putExtra("order_status_response", trackOrderResponse));
                                        } else {
                                            // This fallback passes no "is_from_home" extra, unlike
                                            // the OrderStatusActivity launch in trackOrderById.
                                            startActivity(new Intent(TrackOtherOrderActivity.this, OrderStatusActivity.class)
                                                    .putExtra("order_status_response", trackOrderResponse));
                                        }
                                    }
                                } else {
                                    // Not-found without a server error uses showTrackOrderError
                                    // with null texts, not the by-id variant.
                                    Util.showTrackOrderError(TrackOtherOrderActivity.this, null, null);
                                }
                            } else {
                                // Here the "No Order Found" event, labelled "Got It", is logged
                                // before the error dialog is shown, the reverse of the order in
                                // trackOrderById.
                                try {
                                    ActionLogger.logEvent(TrackOtherOrderActivity.this, "trackOrder", "Track Order", "No Order Found",
                                            "Got It", SCREEN_NAME, MyApplication.getInstance().lastScreenName);
                                    JFlEvents.getInstance().eventBuilder()
                                            .setCategory("Track Order")
                                            .setAction("No Order Found")
                                            .setLabel("Got It")
                                            .setScreenName(SCREEN_NAME)
                                            .track("trackOrder");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    DominosLog.log(TAG, e.getMessage());
                                }


                                Util.showTrackOrderError(TrackOtherOrderActivity.this, trackOrderResponse.errorResponseModel.displayMsg, trackOrderResponse.errorResponseModel.header);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            DominosLog.log(TAG, e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Cancels the given order. A "SUCCESS" status, in any letter case, shows the server's header
     * and message, and the dialog's action refetches the history so the list reflects the
     * cancellation. Any other status shows a dialog with null title and message. A server error
     * shows its header and message. A null response only closes the progress dialog.
     */
    public void cancelOrder(OrderResponse order) {
        if (Util.isNetworkAvailable(this)) {
            DialogUtil.showProgressDialog(this, false);
            viewModel.cancelOrder(order).observe(this, new Observer<BaseResponseModel>() {
                @Override
                public void onChanged(BaseResponseModel baseResponseModel) {
                    DialogUtil.hideProgressDialog();
                    if (baseResponseModel != null) {
                        try {
                            if (baseResponseModel.errorResponseModel == null) {
                                if ("SUCCESS".equalsIgnoreCase(baseResponseModel.status)) {
                                    DialogUtil.showAlertDialog(TrackOtherOrderActivity.this, baseResponseModel.header, baseResponseModel.displayMsg, getResources().getString(R.string.text_ok),
                                            "", new OnDialogActionListener() {
                                                @Override
                                                public void onDialogAction(int requestId, int action) {
                                                    fetchRecentOrders();
                                                }
                                            }, 0, 0);
                                } else {
                                    DialogUtil.showAlertDialog(TrackOtherOrderActivity.this, null, null, getResources().getString(R.string.text_ok),
                                            "", new OnDialogActionListener() {
                                                @Override
                                                public void onDialogAction(int requestId, int action) {

                                                }
                                            }, 0, 0);
                                }
                            } else {
                                DialogUtil.showAlertDialog(TrackOtherOrderActivity.this,
                                        baseResponseModel.errorResponseModel.header,
                                        baseResponseModel.errorResponseModel.displayMsg,
                                        getResources().getString(R.string.text_ok),
                                        "", new OnDialogActionListener() {
                                            @Override
                                            public void onDialogAction(int requestId, int action) {

                                            }
                                        }, 0, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            DominosLog.log(TrackOtherOrderActivity.class.getSimpleName(), e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Hardware back: the same logging as the home arrow but flagged as hardware, then
     * lastScreenName is set before delegating to super.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        try {
            ActionLogger.logBackPress(this, SCREEN_NAME, true, SCREEN_NAME, MyApplication.getInstance().lastScreenName);
            JFlEvents.getInstance().eventBuilder()
                    .setScreenName(SCREEN_NAME)
                    .setHardwareBack(true)
                    .sendBackEvent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyApplication.getInstance().lastScreenName = SCREEN_NAME;
        super.onBackPressed();
    }
}
