/*
 * Runs a multi-step feedback screen. The user picks a past order, or arrives with one passed as
 * the "last_order" extra, then chooses a category from groups loaded through FeedbackViewModel,
 * then a subcategory chip, optionally types a comment, and submits a JSON body built from the
 * order and that selection. showStep swaps which panels are visible for each step, and the numeric
 * code in the submit result picks which result page is shown. When the server answers
 * "PROCESSING", a loader appears and a status URL is polled every 3 seconds through
 * FeedbackStatusTimer, for up to 20 seconds after the submit; onResume can restart an overdue
 * poll. The selection indices and objects, the orders and groups lists shared with the two
 * adapters, and the polling flags are mutable fields read across many methods, and most user
 * actions also send a pair of analytics events through EventBuilder and JFlEvents.
 */
package com.Bralenor.activity.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Bralenor.utils.PrefsUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Bralenor.Constants;
import com.Bralenor.MyApplication;
import com.Bralenor.activity.BaseActivity;
import com.Bralenor.activity.MenuActivity;
import com.Bralenor.activity.WebviewActivity;
import com.Bralenor.activity.order.IrctcOrdersActivity;
import com.Bralenor.adapters.NewFeedbackOrderListAdapter;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.customviews.languagecustom.CustomEditText;
import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.models.ErrorResponseModel;
import com.Bralenor.models.feedback.Category;
import com.Bralenor.models.feedback.FeedbackSubmitResponse;
import com.Bralenor.models.feedback.Group;
import com.Bralenor.models.feedback.IssuesCategoriesFeedbackResponse;
import com.Bralenor.models.feedback.SubCategory;
import com.Bralenor.models.orders.IrctcOrderResponse;
import com.Bralenor.models.orders.OrderHistoryResponse;
import com.Bralenor.models.orders.OrderItems;
import com.Bralenor.models.orders.OrderResponse;
import com.Bralenor.utils.DateUtil;
import com.Bralenor.utils.DialogUtil;
import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.viewModel.FeedbackViewModel;
import com.airbnb.lottie.LottieAnimationView;
import com.dominos.bd.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import events.EventBuilder;
import listeners.FeedbackActionListener;
import listeners.FeedbackCategoryListener;

/**
 * Implements both listener interfaces so the adapters and the layout's click handlers can call
 * back into the activity; the overridden callbacks below, such as onCategoryChecked, onOrderChange
 * and onSelectedReasonSubmit, are the entry points for user actions.
 */
public class UCRFeedbackActivity extends BaseActivity implements FeedbackCategoryListener, FeedbackActionListener {

    public static final String logTag = UCRFeedbackActivity.class.getSimpleName();
    /**
     * Step ids handed to showStep. A value that matches none of its cases reaches the default
     * branch and leaves every panel as it was.
     */
    public final int stepSelectOrder = 1;
    public final int stepSelectFeedback = 2;
    public final int stepSelectDetail = 3;
    public final int stepCredit = 5;
    public final int stepRefundNotValid = 6;
    public final int stepTicket = 7;
    public final int stepRefund = 8;
    /**
     * Indicator states for setStepIndicator. Their values, 11 and 12, do not overlap the step ids
     * 1 to 8, so passing the wrong kind of constant to either switch falls into its default branch
     * and does nothing.
     */
    public final int stepProgressDisabled = 11;
    public final int stepProgressEnabled = 12;
    @BindView(R.id.commentBox)
    CustomEditText commentBox;
    @BindView(R.id.mToolBar)
    Toolbar mToolBar;
    @BindView(R.id.mStepIndicatorsLayout)
    RelativeLayout mStepIndicatorsLayout;
    @BindView(R.id.mFeedbackLayoutParentForAllOtherLayouts)
    LinearLayout mFeedbackLayoutParentForAllOtherLayouts;
    @BindView(R.id.mFeedbackOrderList)
    RecyclerView mFeedbackOrderList;
    @BindView(R.id.recyclerViewSelectOneFeedback)
    RecyclerView recyclerViewSelectOneFeedback;
    @BindView(R.id.rlNoData)
    RelativeLayout rlNoData;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.tvDataDesc)
    TextView tvDataDesc;
    @BindView(R.id.tvAdd)
    TextView tvAdd;
    @BindView(R.id.tvExtra)
    TextView tvExtra;
    @BindView(R.id.ivNoDataIcon)
    ImageView ivNoDataIcon;
    @BindView(R.id.mSelectOrderLayoutParent)
    LinearLayout mSelectOrderLayoutParent;
    @BindView(R.id.mScrollView)
    NestedScrollView mScrollView;
    @BindView(R.id.commentTextCounter)
    CustomTextView commentTextCounter;
    @BindView(R.id.checkWallet)
    CustomTextView checkWallet;
    @BindView(R.id.subCategroryReasonChipGroup)
    ChipGroup subCategroryReasonChipGroup;
    @BindView(R.id.orderChangeBtn)
    CustomTextView orderChangeBtn;
    @BindView(R.id.totalItems)
    CustomTextView totalItems;
    @BindView(R.id.totalPrice)
    CustomTextView totalPrice;
    @BindView(R.id.exploreMenuParent)
    LinearLayout exploreMenuParent;
    @BindView(R.id.selectedChipOnSelectedFeedback)
    Chip selectedChipOnSelectedFeedback;
    @BindView(R.id.selectedOneFeedbackSubmitBtn)
    CustomTextView selectedOneFeedbackSubmitBtn;
    @BindView(R.id.ticketRegisterMessage)
    CustomTextView ticketRegisterMessage;
    @BindView(R.id.ticketRegisterTitle)
    CustomTextView ticketRegisterTitle;
    @BindView(R.id.ticket_number)
    CustomTextView ticket_number;
    @BindView(R.id.thankYouPageExploreBtnHolder)
    LinearLayout thankYouPageExploreBtnHolder;
    @BindView(R.id.thankyouExploreMenuBtn)
    CustomTextView thankyouExploreMenuBtn;
    @BindView(R.id.thankyouHeading)
    CustomTextView thankyouHeading;
    @BindView(R.id.thankyouSubHeading)
    CustomTextView thankyouSubHeading;
    @BindView(R.id.creditPageTitle)
    CustomTextView creditPageTitle;
    @BindView(R.id.creditPageMessage)
    CustomTextView creditPageMessage;
    @BindView(R.id.refundNotValidTitle)
    CustomTextView refundNotValidTitle;
    @BindView(R.id.refundNotValidOrderTime)
    CustomTextView refundNotValidOrderTime;
    @BindView(R.id.refundNotValidDeliveryTime)
    CustomTextView refundNotValidDeliveryTime;
    @BindView(R.id.refundInProcessTitle)
    CustomTextView refundInProcessTitle;
    @BindView(R.id.refundInProcessMessage)
    CustomTextView refundInProcessMessage;
    @BindView(R.id.stepLoginText)
    CustomTextView stepLoginText;
    @BindView(R.id.stepSubmitText)
    CustomTextView stepSubmitText;
    @BindView(R.id.orderNumber)
    CustomTextView orderNumber;
    @BindView(R.id.stepProgressLine)
    View stepProgressLine;
    @BindView(R.id.creditPageViewLine)
    View creditPageViewLine;
    @BindView(R.id.stepIndicatorsParent)
    CardView stepIndicatorsParent;
    @BindView(R.id.mViewMoreOrders)
    CustomTextView mViewMoreOrders;
    @BindView(R.id.loaderTitle)
    CustomTextView loaderTitle;
    @BindView(R.id.loaderSubTitle)
    CustomTextView loaderSubTitle;
    @BindView(R.id.selectedFeedbackUCRParent)
    ConstraintLayout selectedFeedbackUCRParent;
    @BindView(R.id.processingLoaderUCR)
    ConstraintLayout processingLoaderUCR;
    @BindView(R.id.selectOneFeedbackUCRParent)
    ConstraintLayout selectOneFeedbackUCRParent;
    @BindView(R.id.thankyouFeedbackUCRParent)
    ConstraintLayout thankyouFeedbackUCRParent;
    @BindView(R.id.thankyouCreditPage)
    ConstraintLayout thankyouCreditPage;
    @BindView(R.id.thankyouRefundPage)
    ConstraintLayout thankyouRefundPage;
    @BindView(R.id.thankyouRefundNotValidPage)
    ConstraintLayout thankyouRefundNotValidPage;
    @BindView(R.id.thankyouRegisterTicketPage)
    ConstraintLayout thankyouRegisterTicketPage;
    @BindView(R.id.loaderProgressAnimation)
    LottieAnimationView loaderProgressAnimation;
    /**
     * Number of finished status-timer runs since the last submit. onFeedbackSubmitted resets it to
     * 0, and the timer uses it modulo 3 to rotate the loader texts.
     */
    public int pollCount = 0;
    public NewFeedbackOrderListAdapter orderListAdapter;
    public SelectOneFeedbackRecycleViewAdapter selectOneAdapter;
    /**
     * This same list instance is handed to the feedback adapter in setUpFeedbackList, so it is
     * only cleared and refilled in place; assigning a new list would leave the adapter showing the
     * old one.
     */
    public ArrayList<Group> groups;
    public LinearLayoutManager orderLayoutManager;
    public FeedbackViewModel feedbackViewModel;
    /**
     * -1 means no order has been chosen. When there is no "last_order" extra, showSelectedOrder,
     * buildFeedbackJson and trackFeedbackSubmitted all index orders with it, so it must hold a
     * valid position by the time those run.
     */
    public int selectedOrderIndex = -1;
    /**
     * Collects every page of time-filtered order history. The order adapter holds this same list,
     * so new pages are appended with addAll rather than replacing the list.
     */
    public ArrayList<OrderResponse> orders;
    public OrderHistoryResponse orderHistory;
    /**
     * Set by filterOrdersByTime as soon as any order is dropped, and never reset. From then on
     * onOrderHistoryResult keeps the "view more" link hidden.
     */
    public boolean someOrdersFiltered = false;
    /**
     * The group and category indices point into groups, and the subcategory index points into
     * selectedCategory's list. -1 means nothing is selected, and all three are kept in step with
     * the selected objects declared below.
     */
    public int selectedGroupIndex = -1, selectedCategoryIndex = -1, selectedSubCategoryIndex = -1;
    public Group selectedGroup;
    public Category selectedCategory;
    public SubCategory selectedSubCategory;
    /**
     * False when the screen was opened with a "last_order" extra. It hides the change-order button
     * in showStep and skips the select-order back tracking in handleBack.
     */
    public boolean canChangeOrder = true;
    /**
     * Wall-clock time at which the submit answered "PROCESSING". onFeedbackPolled stops scheduling
     * new polls once 20000 ms have passed since then, and onResume only re-polls after that point.
     */
    public long submitTimeMillis;
    /**
     * Makes the "Description Attempted" event fire at most once per comment-box showing;
     * setCommentVisibility resets it each time the box is shown or hidden.
     */
    public boolean commentLengthReached = false;
    /**
     * True while a PROCESSING submit is being followed up. onResume reads it together with
     * pendingResponse to decide whether to poll again.
     */
    public boolean awaitingProcessing = false;
    /**
     * Holds the latest PROCESSING status response. pollFeedbackStatus clears it before each
     * request, so onResume cannot start a second request while one is in flight; it is set again
     * only when another PROCESSING answer arrives.
     */
    public FeedbackSubmitResponse pendingResponse;
    /**
     * The response whose result page is on screen. trackFtrSelected and trackNonFtrSubmit read its
     * title, so showFeedbackResult assigns it before calling them.
     */
    public FeedbackSubmitResponse submittedFeedback;

    /**
     * Sums the quantity of every item; for example, items with quantities 2 and 1 give 3, and an
     * empty list gives 0.
     */
    public static int totalQuantity(ArrayList<OrderItems> items) {
        int i = 0;
        for (OrderItems item : items) {
            i += item.quantity;
        }
        return i;
    }

    /**
     * Observer for the category response. It replaces the groups in place so the adapter's shared
     * list stays current; a response without data leaves the existing groups untouched.
     */
    private void populateGroups(IssuesCategoriesFeedbackResponse response) {
        if (response.getIssuesCategoriesFeedbackData() != null) {
            this.groups.clear();
            this.groups.addAll(response.getIssuesCategoriesFeedbackData().getGroups());
            if (this.selectOneAdapter != null) {
                this.selectOneAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Observer for the view model's loading flag, mapping true and false onto showing and hiding
     * the modal progress dialog.
     */
    private void showLoading(Boolean show) {
        if (show) {
            DialogUtil.showProgressDialog(this, false);
        } else {
            DialogUtil.hideProgressDialog();
        }
    }

    /**
     * Handles the result of getIrctcOrders. The progress dialog opened there is hidden first, on
     * every path. A successful, non-empty result opens IrctcOrdersActivity with the whole response
     * as "extra_data"; a null or empty result shows a "no orders" alert; a server error shows its
     * message. Every alert shown is also tracked as a popup event.
     */
    private void onIrctcOrdersResult(IrctcOrderResponse data) {
        DialogUtil.hideProgressDialog();
        try {
            if (data != null) {
                if (data.errorResponseModel == null) {
                    // All three conditions must hold: the status is "SUCCESS" in any letter case,
                    // and the result list is present and has at least one entry. Otherwise the
                    // branch below shows the "no orders" alert.
                    if (
                            "SUCCESS".equalsIgnoreCase(data.status) &&
                                    data.result != null &&
                                    data.result.size() > 0
                    ) {
                        // Records this screen as the source page on the application object before
                        // navigating, as every outbound navigation in this class does.
                        MyApplication.getInstance().page = "Feedback Screen";
                        startActivity(new Intent(this, IrctcOrdersActivity.class)
                                .putExtra("extra_data", data)
                        );
                    } else {
                        DialogUtil.showAlertDialog(
                                this,
                                this.getResources().getString(R.string.no_irctc_order_heading),
                                this.getResources().getString(R.string.no_irctc_order_message),
                                this.getResources().getString(R.string.text_ok),
                                "",
                                null,
                                0,
                                0
                        );
                        trackPopupShown(
                                this.getResources().getString(
                                        R.string.no_irctc_order_message
                                )
                        );
                    }
                } else {
                    // A server error takes priority over the status check and shows the server's
                    // own header and display message.
                    Util.showErrorDialog(this, data.errorResponseModel.displayMsg,
                            data.errorResponseModel.header);
                    trackPopupShown(data.errorResponseModel.displayMsg);
                }
            } else {
                DialogUtil.showAlertDialog(
                        this,
                        this.getResources().getString(R.string.no_irctc_order_heading),
                        this.getResources().getString(R.string.no_irctc_order_message),
                        this.getResources().getString(R.string.text_ok),
                        "",
                        null,
                        0,
                        0
                );
                trackPopupShown(
                        this.getResources().getString(
                                R.string.no_irctc_order_message
                        )
                );
            }
        } catch (Exception ex) {
            // Any exception thrown while building the dialogs is printed and logged under logTag,
            // so a bad response cannot crash the screen.
            ex.printStackTrace();
            DominosLog.log(logTag, ex.getMessage());
        }
    }

    /**
     * Observer for one page of order history. Orders that pass the time filter are appended to
     * orders, and the adapter is refreshed. The no-data view appears only when nothing has been
     * loaded yet, so an empty later page keeps the orders already shown.
     */
    private void onOrderHistoryResult(OrderHistoryResponse data) {
        if (data != null) {
            try {
                if (data.errorResponseModel == null) {
                    // Returns null for a null or empty list, so the size check on the next line
                    // also covers a response that has no orders at all.
                    ArrayList<OrderResponse> filteredOrders = filterOrdersByTime(data.orders);
                    if (filteredOrders != null && filteredOrders.size() > 0) {
                        orderHistory = data;
                        mFeedbackOrderList.setVisibility(View.VISIBLE);
                        rlNoData.setVisibility(View.GONE);
                        // When the screen was opened from an earlier feedback, the order whose id
                        // matches that extra is flagged, and every other order in this page is
                        // unflagged.
                        if (getIntent().hasExtra("previous_feedback_selected_order")) {
                            for (int i = 0; i < filteredOrders.size(); ++i) {
                                filteredOrders.get(i).isFeedbackSelected =
                                        filteredOrders.get(i).id
                                                .equals(
                                                        getIntent().getStringExtra(
                                                                "previous_feedback_selected_order"
                                                        )
                                                );
                            }
                        }
                        // Appended rather than replaced, so each "view more" page adds to the
                        // pages already shown.
                        orders.addAll(filteredOrders);
                        orderListAdapter.notifyDataSetChanged();
                        // Another page is offered only when the server sent a next link and no
                        // order has been dropped by the time filter.
                        if (data.link != null && !someOrdersFiltered) {
                            mViewMoreOrders.setVisibility(View.VISIBLE);
                        } else {
                            mViewMoreOrders.setVisibility(View.GONE);
                        }
                    } else {
                        mViewMoreOrders.setVisibility(View.GONE);
                        if (orders.size() == 0) {
                            showNoData();
                        }
                    }
                } else {
                    mViewMoreOrders.setVisibility(View.GONE);
                    if (orders.size() == 0) {
                        showNoData();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                DominosLog.log(UCRFeedbackActivity.class.getSimpleName(), e.getMessage());
            }
        }
        // Runs on every path, including a null response, so the progress dialog driven by the
        // loading flag always closes.
        this.feedbackViewModel.setLoading(false);
    }

    /**
     * Observer for one status poll. A "PROCESSING" answer schedules another poll through a
     * 3-second FeedbackStatusTimer, as long as an event id is present and fewer than 20000 ms have
     * passed since the submit. A "SUCCESS" answer carrying a code shows the result page. Every
     * other outcome hides the loader and shows an error dialog whose action finishes the activity.
     */
    private void onFeedbackPolled(FeedbackSubmitResponse response) {
        if (response != null && response.errorResponseModel == null) {
            if (response.status.equalsIgnoreCase("PROCESSING")) {
                pendingResponse = response;
                // Worked timing: if the submit happened at t and this answer arrives at t+12000,
                // then 12000 < 20000 and another timer starts. If it arrives at t+21000, the error
                // dialog is shown instead.
                if (response.getEventId() != null &&
                        (System.currentTimeMillis() - submitTimeMillis) < 20000) {
                    try {
                        new FeedbackStatusTimer(3000, 3000, response).start();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // On this path awaitingProcessing stays true and pendingResponse holds this
                    // answer, so onResume still meets its condition and can poll again after the
                    // dialog.
                    showProcessing(false);
                    Util.showErrorDialogWithAction(this, null, null, this::finish);
                }
            } else if (response.status.equalsIgnoreCase("SUCCESS") && response.getCode() != null) {
                awaitingProcessing = false;
                showProcessing(false);
                showFeedbackResult(response);
            } else {
                awaitingProcessing = false;
                showProcessing(false);
                Util.showErrorDialogWithAction(this, null, null, this::finish);
            }
        } else {
            // Covers both a null response and one carrying an error model; the server's message is
            // shown only when the error model is present.
            awaitingProcessing = false;
            showProcessing(false);
            if (response != null && response.errorResponseModel != null) {
                Util.showErrorDialogWithAction(
                        this,
                        response.errorResponseModel.displayMsg,
                        response.errorResponseModel.header,
                        this::finish
                );
            } else {
                Util.showErrorDialogWithAction(this, null, null, this::finish);
            }
        }
    }

    /**
     * Observer for the submit call. It hides the progress dialog and sends the submitted event
     * before looking at the response. A complete response with status "SUCCESS" shows its result
     * page, "PROCESSING" with an event id starts polling, and any other status still shows a
     * result page chosen by its code. A response missing status or code, or carrying an error,
     * shows an error dialog that finishes the activity; a null response changes nothing further.
     */
    private void onFeedbackSubmitted(FeedbackSubmitResponse response) {
        DialogUtil.hideProgressDialog();
        trackFeedbackSubmitted();
        // Status and code must both be present, because the branches below compare the status and
        // showFeedbackResult switches on the code.
        if (
                null != response &&
                        null != response.getStatus() &&
                        null != response.getCode() &&
                        response.errorResponseModel == null
        ) {
            if (response.getStatus().equalsIgnoreCase("SUCCESS")) {
                showFeedbackResult(response);
            } else if (
                    response.getStatus().equalsIgnoreCase("PROCESSING") &&
                            response.getEventId() != null
            ) {
                // The polling window is measured from this moment, and pollCount starts again at 0
                // so the loader titles begin with the first text.
                submitTimeMillis = System.currentTimeMillis();
                pollCount = 0;
                showProcessing(true);
                awaitingProcessing = true;
                pollFeedbackStatus(response);
            } else {
                // Any status other than "SUCCESS" or "PROCESSING", or "PROCESSING" without an
                // event id, still gets a result page chosen by its code.
                showFeedbackResult(response);
            }
        } else if (
                null != response
        ) {
            ErrorResponseModel error = response.errorResponseModel;
            Util.showErrorDialogWithAction(this, error != null ? error.displayMsg : null,
                    error != null ? error.header : null, this::finish);
        }
    }

    /**
     * Adapter callback. The chosen position is stored before showSelectedOrder runs, because that
     * method reads orders at selectedOrderIndex.
     */
    private void onOrderSelected(int position) {
        selectedOrderIndex = position;
        showSelectedOrder();
    }

    /**
     * Sent when a subcategory needs no description. The dimension joins category, subcategory and
     * a fixed note, using empty strings for any missing selection; for example "Taste::Description
     * Option Was Not There" when no subcategory is set.
     */
    public void trackSubmitWithoutDescription() {
        EventBuilder.newEvent("feedback_screen")
                .setAction("Select a Feedback - 2")
                .setCategory("UCR Feedback")
                .setLabel("Submit")
                .setScreenName("Feedback Screen")
                .setCustomDimension(
                        "ucrFeedback",
                        joinWithColon(
                                selectedCategory != null ? selectedCategory.getDisplayText() : "",
                                selectedSubCategory != null ? selectedSubCategory.getDisplayText() : "",
                                "Description Option Was Not There"
                        )
                )
                .send();
        JFlEvents.getInstance().getGeneralEvents().setCategory("UCR Feedback")
                .setAction("Select a Feedback - 2")
                .setLabel("Submit")
                .setScreenName("Feedback Screen")
                .setUcrFeedback(
                        joinWithColon(
                                selectedCategory != null ? selectedCategory.getDisplayText() : "",
                                selectedSubCategory != null ? selectedSubCategory.getDisplayText() : "",
                                "Description Option Was Not There"
                        )
                )
                .sendEvent("feedback_screen");
    }

    /**
     * Hides the whole scrolling content, not just the order list, so the empty-state layout is the
     * only thing visible below the toolbar.
     */
    public final void showNoData() {
        rlNoData.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.GONE);
    }

    /**
     * The dimension pairs the category text with the submitted result's title, so it must run
     * after submittedFeedback is assigned in showFeedbackResult.
     */
    public void trackFtrSelected() {
        EventBuilder.newEvent("feedback_screen")
                .setAction("Select a Feedback - 2")
                .setCategory("UCR Feedback")
                .setLabel("FTR")
                .setScreenName("Feedback Screen")
                .setCustomDimension(
                        "ucrFeedback",
                        joinWithColon(
                                selectedCategory != null ? selectedCategory.getDisplayText() : "",
                                submittedFeedback != null ? submittedFeedback.getTitle() : ""
                        )
                )
                .send();
        JFlEvents.getInstance().getGeneralEvents().setCategory("UCR Feedback")
                .setAction("Select a Feedback - 2")
                .setLabel("FTR")
                .setScreenName("Feedback Screen")
                .setUcrFeedback(
                        joinWithColon(
                                selectedCategory != null ? selectedCategory.getDisplayText() : "",
                                submittedFeedback != null ? submittedFeedback.getTitle() : ""
                        )
                )
                .sendEvent("feedback_screen");
    }

    /**
     * Adapter callback for toggling a category. Any chosen subcategory is cleared first and the
     * comment box hidden, because subcategories belong to the previous category. Unchecking clears
     * the whole selection; checking marks the new category, unmarks the previous one, stores both
     * indices and the objects, and moves on to the detail step. The adapter is then refreshed so
     * the checked states redraw.
     */
    @Override
    public void onCategoryChecked(int groupIndex, int categoryIndex, boolean unchecked) {
        // Needs both the old category and a valid old index, since the flag lives on the
        // subcategory object inside that category's list.
        if (selectedCategory != null && selectedSubCategoryIndex >= 0) {
            selectedCategory.getSubCategories().get(selectedSubCategoryIndex).setSelected(false);
        }
        selectedSubCategoryIndex = -1;
        selectedSubCategory = null;
        setCommentVisibility(View.GONE);
        if (unchecked) {
            groups.get(groupIndex).getCategories().get(categoryIndex).setSelected(false);
            // Chained assignment sets both the group and category indices to -1, the "nothing
            // selected" value.
            selectedCategoryIndex = selectedGroupIndex = -1;
            selectedGroup = null;
            selectedCategory = null;
            // Uses the passed indices rather than the fields, which were just reset to -1.
            trackCategorySelected(
                    false,
                    groups.get(groupIndex).getCategories().get(categoryIndex),
                    groups.get(groupIndex)
            );
        } else {
            trackCategorySelected(
                    true,
                    groups.get(groupIndex).getCategories().get(categoryIndex),
                    groups.get(groupIndex)
            );
            groups.get(groupIndex).getCategories().get(categoryIndex).setSelected(true);
            // Skipped on the first selection, when both indices are still -1 and there is no
            // previous category to unmark.
            if (selectedGroupIndex >= 0 && selectedCategoryIndex >= 0) {
                groups.get(selectedGroupIndex).getCategories().get(selectedCategoryIndex).setSelected(false);
            }
            selectedGroupIndex = groupIndex;
            selectedCategoryIndex = categoryIndex;
            // selectedGroup is assigned inside the expression, so the group and category objects
            // are set together from the same index pair.
            selectedCategory = (selectedGroup = groups.get(groupIndex)).getCategories().get(categoryIndex);
            showSelectedFeedback();
        }
        selectOneAdapter.notifyDataSetChanged();
    }

    /**
     * Appends each operand followed by a colon, then deletes the last colon. Example: ("Food",
     * "Cold") builds "Food:Cold:" and returns "Food:Cold". Empty strings keep their place, so ("",
     * "", "X") returns "::X".
     */
    public String joinWithColon(String... operands) {
        StringBuilder buffer = new StringBuilder();
        for (String operand : operands) {
            buffer.append(operand).append(":");
        }
        buffer.deleteCharAt(buffer.lastIndexOf(":"));
        return buffer.toString();
    }

    /**
     * Keeps the orders whose orderTimeStamp is greater than the cutoff that
     * Util.getTimestampBefore returns for the configured number of seconds. A null or empty input
     * gives null, and a missing config or a limit of 0 or less returns the input list itself,
     * unfiltered.
     */
    public ArrayList<OrderResponse> filterOrdersByTime(ArrayList<OrderResponse> orders) {
        if (orders != null && orders.size() > 0) {
            BaseConfigResponse configParams = Util.getBaseConfig(this);
            ArrayList<OrderResponse> filteredOrders = new ArrayList<>();
            // A limit of 0 or below turns filtering off entirely, so someOrdersFiltered stays
            // unchanged on that path.
            if (configParams != null && configParams.feedbackOrderShownLimitInSec > 0) {
                long limit = Util.getTimestampBefore(configParams.feedbackOrderShownLimitInSec);
                for (OrderResponse order : orders) {
                    // Orders at or before the cutoff are dropped, and the first drop sets
                    // someOrdersFiltered, which then stays true for the life of the activity.
                    if (order.orderTimeStamp > limit) {
                        filteredOrders.add(order);
                    } else {
                        someOrdersFiltered = true;
                    }
                }
                return filteredOrders;
            } else {
                return orders;
            }
        } else {
            return null;
        }
    }

    /**
     * isDeviceBack distinguishes the hardware back key from the toolbar home arrow in the event
     * label.
     */
    public void trackSelectOrderBack(boolean isDeviceBack) {
        EventBuilder.newEvent("feedback_screen")
                .setAction("Select a Feedback - 1")
                .setCategory("UCR Feedback")
                .setLabel(isDeviceBack ? "Device Back" : "App Back")
                .setScreenName("Feedback Screen")
                .send();
        JFlEvents.getInstance().getGeneralEvents().setCategory("UCR Feedback")
                .setAction("Select a Feedback - 1")
                .setLabel(isDeviceBack ? "Device Back" : "App Back")
                .setScreenName("Feedback Screen")
                .sendEvent("feedback_screen");
    }

    /**
     * Chooses which back event to send from the panel currently visible, checking the detail panel
     * first, then the category panel (only if the order can be changed), then the order list. It
     * then calls the base class's onBackPressed directly, which avoids looping back into this
     * class's override.
     */
    public final void handleBack(boolean isDeviceBack) {
        if (selectedFeedbackUCRParent.getVisibility() == View.VISIBLE) {
            trackSelectFeedbackBack(isDeviceBack);
        } else if (selectOneFeedbackUCRParent.getVisibility() == View.VISIBLE && canChangeOrder) {
            trackSelectOrderBack(isDeviceBack);
        } else if (mSelectOrderLayoutParent.getVisibility() == View.VISIBLE) {
            trackOrderBack(isDeviceBack);
        }
        super.onBackPressed();
    }

    public void trackSelectFeedbackBack(boolean isDeviceBack) {
        EventBuilder.newEvent("feedback_screen")
                .setAction("Select a Feedback - 2")
                .setCategory("UCR Feedback")
                .setLabel(isDeviceBack ? "Device Back" : "App Back")
                .setScreenName("Feedback Screen")
                .send();
        JFlEvents.getInstance().getGeneralEvents().setCategory("UCR Feedback")
                .setAction("Select a Feedback - 2")
                .setLabel(isDeviceBack ? "Device Back" : "App Back")
                .setScreenName("Feedback Screen")
                .sendEvent("feedback_screen");
    }

    /**
     * Fetches the category list only when the connectivity check passes; the result reaches
     * populateGroups through the observer registered in observeViewModel.
     */
    public void retryLoadOrders() {
        if (Util.checkInternetConnection(this, getResources().getString(R.string.no_internet))) {
            this.feedbackViewModel.fetchFeedbackCategories();
        }
    }

    /**
     * Requests one page of orders from link, with the loading flag driving the progress dialog.
     * Offline, the empty-state view is shown instead and no request is made.
     */
    public void loadOrders(String link) {
        if (Util.isInternetConnected(this)) {
            this.feedbackViewModel.setLoading(true);
            // A new observer is added on each call, so every "view more" page is delivered to
            // onOrderHistoryResult.
            this.feedbackViewModel.getOrderHistory(link).observe(this, this::onOrderHistoryResult);
        } else {
            this.showNoData();
        }
    }

    /**
     * Builds the submit body from the order (the "last_order" extra or orders at
     * selectedOrderIndex), the comment text, the user's details and the chosen category and
     * subcategory. Both selections must be non-null; an exception inside the try block is printed,
     * and null is returned.
     */
    public final JsonObject buildFeedbackJson() {
        OrderResponse orderResponse;
        orderResponse =
                getIntent().hasExtra("last_order")
                        ?
                        (OrderResponse) getIntent().getSerializableExtra("last_order")
                        :
                        orders.get(selectedOrderIndex);
        try {
            JsonObject body = new JsonObject();
            // An empty comment is sent as "" so the key is always present in the body.
            body.addProperty("comments", commentBox.getText() != null ? commentBox.getText().toString() : "");
            // User details come from the order when it has them, and otherwise from saved
            // preferences, with "" as the default for each missing value.
            if (orderResponse.userDetail != null) {
                body.addProperty("firstName", orderResponse.userDetail.firstName);
                body.addProperty("secondName", orderResponse.userDetail.lastName);
                body.addProperty("email", orderResponse.userDetail.email);
                body.addProperty("mobileNumber", orderResponse.userDetail.mobile);
            } else {
                body.addProperty(
                        "firstName",
                        PrefsUtil.getString(this, "pref_first_name", "")
                );
                body.addProperty(
                        "secondName",
                        PrefsUtil.getString(this, "pref_last_name", "")
                );
                body.addProperty(
                        "email",
                        PrefsUtil.getString(this, "pref_email", "")
                );
                body.addProperty(
                        "mobileNumber",
                        PrefsUtil.getString(this, "pref_user_mobile", "")
                );
            }
            body.addProperty("storeCode", orderResponse.store.id);
            body.addProperty("orderCity", orderResponse.store.city);
            // Integer division turns milliseconds into whole seconds sent as a string; for
            // example, 1234567890123 becomes "1234567890".
            body.addProperty("orderDate", "" + orderResponse.orderTimeStamp / 1000);
            body.addProperty("orderNumber", orderResponse.orderId);
            // The body carries the single chosen subcategory id inside an array.
            JsonArray subCategories = new JsonArray();
            subCategories.add(selectedSubCategory.getId());
            body.add("subcategories", subCategories);
            body.addProperty("category", selectedCategory.getId());
            return body;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Fills the thank-you heading from the selected category and subcategory, stores the response
     * for the tracking calls, and sends the non-FTR and FTR events when those fields are set. The
     * code then chooses the result page. selectedCategory, selectedSubCategory and the code must
     * all be non-null here.
     */
    public final void showFeedbackResult(FeedbackSubmitResponse response) {
        thankyouHeading.setText(selectedCategory.getDisplayText());
        thankyouSubHeading.setText(selectedSubCategory.getDisplayText());
        submittedFeedback = response;
        // The non-FTR event is keyed on the presence of a feedback id, and the FTR event on the
        // ftr flag being true, so a response can trigger both, either or neither.
        if (response.getFeedbackId() != null) {
            trackNonFtrSubmit();
        }
        if (response.getFtr() != null && response.getFtr()) {
            trackFtrSelected();
        }
        // The response code decides which result page is shown
        switch (response.getCode()) {
            // Code 6 shows the credit page with its divider line visible.
            case 6: {
                showStep(stepCredit);
                creditPageTitle.setText(response.getTitle());
                creditPageMessage.setText(response.getMessage());
                creditPageViewLine.setVisibility(View.VISIBLE);
                break;
            }
            // Codes 5 and 7 share the credit page but hide both the divider line and the wallet
            // link.
            case 5:
            case 7: {
                showStep(stepCredit);
                creditPageTitle.setText(response.getTitle());
                creditPageMessage.setText(response.getMessage());
                creditPageViewLine.setVisibility(View.GONE);
                checkWallet.setVisibility(View.GONE);
                break;
            }
            // Code 1 shows the refund-not-valid page. The order and delivery times are written
            // only when present, so empty values leave those labels as they were.
            case 1: {
                showStep(stepRefundNotValid);
                refundNotValidTitle.setText(response.getTitle());
                if (!StringUtils.isEmpty(response.getOrderDate())) {
                    refundNotValidOrderTime.setText(
                            "Order Time: " + DateUtil.formatDate(response.getOrderDate())
                    );
                }
                if (!StringUtils.isEmpty(response.getDeliveryDate())) {
                    refundNotValidDeliveryTime.setText(
                            "Delivery Time: " + DateUtil.formatDate(response.getDeliveryDate())
                    );
                }
                break;
            }
            // Codes 2 and 9 share the refund page with the server's title and message.
            case 2:
            case 9: {
                showStep(stepRefund);
                refundInProcessTitle.setText(response.getTitle());
                refundInProcessMessage.setText(response.getMessage());
                break;
            }
            // Code 14 shows the ticket page with the feedback id formatted into the ticket-number
            // text, so this code needs a non-null feedback id.
            case 14: {
                showStep(stepTicket);
                ticketRegisterMessage.setText(response.getMessage());
                ticketRegisterTitle.setText(response.getTitle());
                ticket_number.setVisibility(View.VISIBLE);
                ticket_number.setFormattedText(
                        this.getResources().getString(R.string.your_ticket_no_is),
                        new String[]{response.getFeedbackId().toString()}
                );
                break;
            }
            // Every other code also uses the ticket page, but with the ticket number hidden.
            default: {
                showStep(stepTicket);
                ticketRegisterMessage.setText(response.getMessage());
                ticketRegisterTitle.setText(response.getTitle());
                ticket_number.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Requests the status of a submit by appending its event id to Constants.tsgStatusUrl, and
     * delivers the answer to onFeedbackPolled. Offline, or on an exception, polling stops and
     * awaitingProcessing is cleared.
     */
    public final void pollFeedbackStatus(FeedbackSubmitResponse feedbackSubmitResponse) {
        // Cleared before the request so onResume sees no pending response while this poll is in
        // flight.
        pendingResponse = null;
        try {
            if (Util.isInternetConnected(this)) {
                String url = Constants.tsgStatusUrl + feedbackSubmitResponse.getEventId().toString();
                feedbackViewModel.getFeedbackStatus(url).observe(this, response -> onFeedbackPolled(response));
            } else {
                awaitingProcessing = false;
                showProcessing(false);
            }
        } catch (Exception ex) {
            awaitingProcessing = false;
            ex.printStackTrace();
        }
    }

    /**
     * Moves to the category step, fetches the categories, and shows the summary of the order: the
     * "last_order" extra or orders at selectedOrderIndex. Only the chosen order in the list is
     * flagged as selected, so the list highlights one order when it is shown again.
     */
    public void showSelectedOrder() {
        OrderResponse orderResponse;
        showStep(stepSelectFeedback);
        trackOrderSelected();
        // Categories are requested again on every order selection, which refills groups after
        // onOrderChange has cleared them.
        retryLoadOrders();
        if (getIntent().hasExtra("last_order")) {
            orderResponse = (OrderResponse) getIntent().getSerializableExtra("last_order");
        } else {
            orderResponse = orders.get(selectedOrderIndex);
            for (int i = 0, size = orders.size(); i < size; ++i) {
                if (i == selectedOrderIndex) {
                    orderResponse.isFeedbackSelected = true;
                } else {
                    orders.get(i).isFeedbackSelected = false;
                }
            }
        }
        String totalPriceText = this.getResources().getString(R.string.rupees) + " ";
        if (orderResponse != null) {
            // The net price is cast to int, dropping any fraction; 249.75 is shown as 249 after
            // the currency text and a space.
            totalPriceText += ((int) orderResponse.netPrice);
            int qty = totalQuantity(orderResponse.items);
            // The plural string is used only for more than one item, so 0 and 1 both use the
            // singular form.
            int title = (qty > 1) ? (R.string.items) : (R.string.item);
            totalItems.setFormattedText(this.getResources().getString(title), new String[]{String.valueOf(qty)});
            orderNumber.setFormattedText(this.getResources().getString(R.string.order_no_dot),
                    new String[]{orderResponse.store.orderId});
        }
        totalPrice.setText(totalPriceText);
    }

    /**
     * Moves to the detail step and shows the chosen category as a chip. Tapping the chip or its
     * close icon removes the category, and the subcategory chips are rendered for it.
     */
    public void showSelectedFeedback() {
        showStep(stepSelectDetail);
        selectedChipOnSelectedFeedback.setText(selectedCategory.getDisplayText());
        selectedChipOnSelectedFeedback.setOnClickListener(v -> onSelectedChipClick(v));
        selectedChipOnSelectedFeedback.setOnCloseIconClickListener(v -> onSelectedChipClose(v));
        renderSubCategoryChips();
    }

    /**
     * Toggles one subcategory; isDeselected is the chip's current selected state, so tapping a
     * selected chip clears it. Choosing one unmarks any previous choice. A subcategory flagged FTR
     * is submitted at once with no comment box; any other one shows the box. The chips are then
     * redrawn to show the new states.
     */
    public void onSubCategoryToggled(SubCategory selected, int index, boolean isDeselected) {
        // Empties the comment on every toggle, so text typed for one subcategory is never
        // submitted with another.
        clearComment();
        if (isDeselected) {
            trackSubCategorySelected(
                    false,
                    selectedCategory,
                    selected
            );
            selectedCategory.getSubCategories().get(index).setSelected(false);
            setCommentVisibility(View.GONE);
            selectedSubCategoryIndex = -1;
            selectedSubCategory = null;
        } else {
            trackSubCategorySelected(
                    true,
                    selectedCategory,
                    selected
            );
            selectedCategory.getSubCategories().get(index).setSelected(true);
            // The new subcategory is marked before the old one is unmarked, so the old index must
            // still refer to the previous choice at this point.
            if (selectedSubCategoryIndex >= 0) {
                selectedCategory.getSubCategories().get(selectedSubCategoryIndex).setSelected(false);
            }
            selectedSubCategoryIndex = index;
            selectedSubCategory = selected;
            if (selectedSubCategory.getIsFtr()) {
                // Passes a null view; onSelectedReasonSubmit does not use it and submits straight
                // away.
                onSelectedReasonSubmit(null);
                setCommentVisibility(View.GONE);
            } else {
                setCommentVisibility(View.VISIBLE);
            }
        }
        renderSubCategoryChips();
    }

    /**
     * Shows or hides the comment box, submit button and character counter together, and re-arms
     * the one-time "Description Attempted" event.
     */
    public final void setCommentVisibility(int visibility) {
        commentLengthReached = false;
        commentBox.setVisibility(visibility);
        selectedOneFeedbackSubmitBtn.setVisibility(visibility);
        commentTextCounter.setVisibility(visibility);
    }

    /**
     * Both arguments are dereferenced to build the dimension, so callers must pass a non-null
     * category and subcategory.
     */
    public void trackSubCategorySelected(boolean isSelected, Category category, SubCategory subCategory) {
        EventBuilder.newEvent("feedback_screen")
                .setAction("Select a Feedback - 2")
                .setCategory("UCR Feedback")
                .setLabel(isSelected ? "Detailed Feedback Selected" : "Detailed Feedback Unselected")
                .setScreenName("Feedback Screen")
                .setCustomDimension(
                        "ucrFeedback",
                        joinWithColon(
                                category.getDisplayText(),
                                subCategory.getDisplayText()
                        )
                )
                .send();
        JFlEvents.getInstance().getGeneralEvents().setCategory("UCR Feedback")
                .setAction("Select a Feedback - 2")
                .setLabel(isSelected ? "Detailed Feedback Selected" : "Detailed Feedback Unselected")
                .setScreenName("Feedback Screen")
                .setUcrFeedback(
                        joinWithColon(
                                category.getDisplayText(),
                                subCategory.getDisplayText()
                        )
                )
                .sendEvent("feedback_screen");
    }

    /**
     * Removes the current category through onCategoryChecked's uncheck path and returns to the
     * category list. Both selected indices must still be valid when it is called.
     */
    public final void deselectCategory() {
        trackDeletedFeedback();
        onCategoryChecked(selectedGroupIndex, selectedCategoryIndex, true);
        showStep(stepSelectFeedback);
    }

    /**
     * Shows a progress dialog before requesting orders; onIrctcOrdersResult hides it again.
     * Offline, only a message is shown.
     */
    @Override
    public void getIrctcOrders(View v) {
        if (Util.isInternetConnected(this)) {
            DialogUtil.showProgressDialog(this, false);
            feedbackViewModel.getIrctcOrders().observe(this, this::onIrctcOrdersResult);
        } else {
            DialogUtil.showMessage(
                    getResources().getString(R.string.no_internet),
                    this
            );
        }
    }

    /**
     * Loads the next page from the link stored with the last accepted history page; the click is
     * tracked even when there is no link.
     */
    @Override
    public void onViewMoreOrders(View v) {
        if (orderHistory != null && orderHistory.link != null) {
            loadOrders(orderHistory.link.href);
        }
        trackViewMore();
    }

    public void trackOrderBack(boolean isDeviceBack) {
        EventBuilder.newEvent("feedback_screen")
                .setAction("Select Order")
                .setCategory("UCR Feedback")
                .setLabel(isDeviceBack ? "Device Back" : "App Back")
                .setScreenName("Feedback Screen")
                .send();
        JFlEvents.getInstance().getGeneralEvents().setCategory("UCR Feedback")
                .setAction("Select Order")
                .setLabel(isDeviceBack ? "Device Back" : "App Back")
                .setScreenName("Feedback Screen")
                .sendEvent("feedback_screen");
    }

    /**
     * Sends the order id, category name, subcategory text and comment. Its try block keeps a
     * missing order or selection from interrupting the submit handling that follows in
     * onFeedbackSubmitted.
     */
    public final void trackFeedbackSubmitted() {
        try {
            OrderResponse orderResponse =
                    getIntent().hasExtra("last_order")
                            ? (OrderResponse) getIntent().getSerializableExtra("last_order")
                            : orders.get(selectedOrderIndex);
            String comment = commentBox.getText() != null ? commentBox.getText().toString() : "";
            EventBuilder.newEvent("Feedback Submitted")
                    .addAttribute("Order ID", orderResponse.orderId)
                    .addAttribute("Category", selectedCategory.getName())
                    .addAttribute("Type", selectedSubCategory.getDisplayText())
                    .addAttribute("Comment", comment)
                    .sendAttributes();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void trackOrderSelected() {
        EventBuilder.newEvent("feedback_screen")
                .setAction("Select Order")
                .setCategory("UCR Feedback")
                .setLabel("Select")
                .setScreenName("Feedback Screen")
                .send();
        JFlEvents.getInstance().getGeneralEvents().setCategory("UCR Feedback")
                .setAction("Select Order")
                .setLabel("Select")
                .setScreenName("Feedback Screen")
                .sendEvent("feedback_screen");
    }

    /**
     * Logs the text of any alert shown on this screen as the label of a popup event.
     */
    public void trackPopupShown(String popupText) {
        EventBuilder.newEvent("Popup")
                .setAction("Popup")
                .setCategory("Feedback Screen")
                .setLabel(popupText)
                .setScreenName("Feedback Screen")
                .send();
        JFlEvents.getInstance().getGeneralEvents().setCategory("Feedback Screen")
                .setAction("Popup")
                .setLabel(popupText)
                .setScreenName("Feedback Screen")
                .sendEvent("Popup");
    }

    public void trackDeletedFeedback() {
        EventBuilder.newEvent("feedback_screen")
                .setAction("Select a Feedback - 2")
                .setCategory("UCR Feedback")
                .setLabel("Deleted Selected Feedback")
                .setScreenName("Feedback Screen")
                .setCustomDimension("ucrFeedback", selectedCategory != null ? selectedCategory.getDisplayText() : "")
                .send();
        JFlEvents.getInstance().getGeneralEvents().setCategory("UCR Feedback")
                .setAction("Select a Feedback - 2")
                .setLabel("Deleted Selected Feedback")
                .setScreenName("Feedback Screen")
                .setUcrFeedback(selectedCategory != null ? selectedCategory.getDisplayText() : "")
                .sendEvent("feedback_screen");
    }

    public void trackFeedbackChange() {
        EventBuilder.newEvent("feedback_screen")
                .setAction("Select a Feedback - 1")
                .setCategory("UCR Feedback")
                .setLabel("Change")
                .setScreenName("Feedback Screen")
                .send();
        JFlEvents.getInstance().getGeneralEvents().setCategory("UCR Feedback")
                .setAction("Select a Feedback - 1")
                .setLabel("Change")
                .setScreenName("Feedback Screen")
                .sendEvent("feedback_screen");
    }

    public void trackDetailedFeedbackChange() {
        EventBuilder.newEvent("feedback_screen")
                .setAction("Select a Feedback - 2")
                .setCategory("UCR Feedback")
                .setLabel("Change")
                .setScreenName("Feedback Screen")
                .send();
        JFlEvents.getInstance().getGeneralEvents().setCategory("UCR Feedback")
                .setAction("Select a Feedback - 2")
                .setLabel("Change")
                .setScreenName("Feedback Screen")
                .sendEvent("feedback_screen");
    }

    public void trackViewMore() {
        EventBuilder.newEvent("feedback_screen")
                .setAction("Select Order")
                .setCategory("UCR Feedback")
                .setLabel("View More")
                .setScreenName("Feedback Screen")
                .send();
        JFlEvents.getInstance().getGeneralEvents().setCategory("UCR Feedback")
                .setAction("Select Order")
                .setLabel("View More")
                .setScreenName("Feedback Screen")
                .sendEvent("feedback_screen");
    }

    /**
     * Sends the group and category display texts joined with a colon as the dimension, for example
     * "Delivery:Late".
     */
    public void trackCategorySelected(boolean isSelected, Category category, Group group) {
        EventBuilder.newEvent("feedback_screen")
                .setAction("Select a Feedback - 1")
                .setCategory("UCR Feedback")
                .setLabel("Select")
                .setScreenName("Feedback Screen")
                .setCustomDimension(
                        "ucrFeedback",
                        joinWithColon(
                                group.getDisplayText(),
                                category.getDisplayText()
                        )
                )
                .send();
        JFlEvents.getInstance().getGeneralEvents().setCategory("UCR Feedback")
                .setAction("Select a Feedback - 1")
                .setLabel("Select")
                .setScreenName("Feedback Screen")
                .setUcrFeedback(
                        joinWithColon(
                                group.getDisplayText(),
                                category.getDisplayText()
                        )
                )
                .sendEvent("feedback_screen");
    }

    /**
     * The adapter receives the shared orders list and calls onOrderSelected with the tapped
     * position; the vertical, non-reversed manager lists orders top to bottom.
     */
    public final void setUpOrderList() {
        orderListAdapter = new NewFeedbackOrderListAdapter(
                this,
                position -> onOrderSelected(position),
                orders
        );
        orderLayoutManager = new LinearLayoutManager(
                this,
                RecyclerView.VERTICAL,
                false
        );
        mFeedbackOrderList.setLayoutManager(orderLayoutManager);
        mFeedbackOrderList.setAdapter(orderListAdapter);
    }

    /**
     * The order of these steps matters. Views are bound before anything touches them; both lists
     * are created before the adapters that share them; the observers are registered before the
     * first order or category request. Then the screen either jumps to the category step for a
     * passed "last_order" or starts loading the first page of orders.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Fills every @BindView field from the layout just set; any view access before this line
        // would meet null fields.
        ButterKnife.bind(this);
        awaitingProcessing = false;
        groups = new ArrayList<>();
        feedbackViewModel =
                ViewModelProviders.of(this).get(FeedbackViewModel.class);
        orders = new ArrayList<>();
        setUpToolbar();
        setUpToolBar(mToolBar);
        setUpNoDataView();
        setUpOrderList();
        setUpFeedbackList();
        observeViewModel();
        // With a passed order there is no order list to return to, so changing the order is turned
        // off before showSelectedOrder reads canChangeOrder in showStep.
        if (getIntent().hasExtra("last_order")) {
            canChangeOrder = false;
            showSelectedOrder();
        } else {
            canChangeOrder = true;
            loadOrders(Constants.ordersUrl);
        }
        // The comment watcher is attached once for the activity's lifetime, so later clearComment
        // calls also update the counter.
        setUpCommentWatcher();
        showOfferAppliedDialog();
    }

    /**
     * Tapping the selected-category chip removes it, the same as tapping its close icon.
     */
    private void onSelectedChipClick(View v) {
        deselectCategory();
    }

    private void onSelectedChipClose(View v) {
        deselectCategory();
    }

    /**
     * The chip's current selected state is passed as the deselect flag, so a tap on a selected
     * chip clears it, and a tap on any other chip selects it.
     */
    private void onSubCategoryChipClick(SubCategory selectSubCategory, int index, View v) {
        onSubCategoryToggled(selectSubCategory, index, selectSubCategory.isSelected());
    }

    private void onSubCategoryChipClose(SubCategory selectSubCategory, int index, View v) {
        onSubCategoryToggled(selectSubCategory, index, selectSubCategory.isSelected());
    }

    @Override
    public void onCheckWallet(View v) {

    }

    /**
     * Opens the menu screen and finishes this one, so going back from the menu does not return
     * here.
     */
    @Override
    public void onExploreMenu(View v) {
        MyApplication.getInstance().page = "Feedback Screen";
        startActivity(
                new Intent(this, MenuActivity.class)
        );
        this.finish();
    }

    /**
     * Returns to the order list. The change event depends on which panel was visible. groups is
     * emptied so the category list is blank until showSelectedOrder fetches the categories again.
     */
    @Override
    public void onOrderChange(View v) {
        if (selectOneFeedbackUCRParent.getVisibility() == View.VISIBLE) {
            trackFeedbackChange();
        } else if (selectedFeedbackUCRParent.getVisibility() == View.VISIBLE) {
            trackDetailedFeedbackChange();
        }
        orderListAdapter.notifyDataSetChanged();
        groups.clear();
        if (selectOneAdapter != null) {
            selectOneAdapter.notifyDataSetChanged();
        }
        showStep(stepSelectOrder);
    }

    /**
     * Hardware back goes through handleBack so it is tracked with the "Device Back" label.
     */
    @Override
    public void onBackPressed() {
        handleBack(true);
    }

    /**
     * The toolbar home arrow is tracked as "App Back" and then still passed to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            handleBack(false);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the screen-view event, then re-polls a processing submit if the 20000 ms window has
     * already passed, for example after the user returns from another app while the result was
     * pending.
     */
    @Override
    public void onResume() {
        sendScreenViewEvent("Feedback Screen");
        // pendingResponse is non-null only between a PROCESSING answer and the next poll, so this
        // never starts a second request while one is in flight.
        if (awaitingProcessing &&
                pendingResponse != null &&
                (System.currentTimeMillis() - submitTimeMillis) >= 20000) {
            pollFeedbackStatus(pendingResponse);
        }
        super.onResume();
    }

    /**
     * Sends the matching submit event, builds the body, and posts it to Constants.feedbacksV3Url
     * with onFeedbackSubmitted as the observer. selectedSubCategory must be set. A null body only
     * hides any progress dialog, and when offline nothing is sent.
     */
    @Override
    public void onSelectedReasonSubmit(View v) {
        if (selectedSubCategory.getIsFtr()) {
            trackSubmitWithoutDescription();
        } else {
            trackSubmitClicked(
                    commentBox.getText() != null && commentBox.getText().length() > 0
            );
        }
        // Built after the tracking calls, so the submit event is sent even when the body cannot be
        // built.
        JsonObject body = buildFeedbackJson();
        if (body != null) {
            if (Util.isInternetConnected(this)) {
                DialogUtil.showProgressDialog(this, false);
                feedbackViewModel.submitFeedback(body, Constants.feedbacksV3Url)
                        .observe(this, response -> onFeedbackSubmitted(response));
            }
        } else {
            DialogUtil.hideProgressDialog();
        }
    }

    /**
     * Opens the web view with the configured terms link and a fixed title; without a config
     * nothing opens, and exceptions are printed.
     */
    @Override
    public void onTermsAndConditionsClicked(View v) {
        try {
            BaseConfigResponse configParams = Util.getBaseConfig(this);
            if (configParams != null) {
                MyApplication.getInstance().page = "Feedback Screen";
                startActivity(
                        new Intent(this, WebviewActivity.class)
                                .putExtra("extra_data", configParams.tnclink)
                                .putExtra(
                                        "extra_title",
                                        "Terms & Conditions"
                                )
                );
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds every subcategory chip from scratch, choosing the selected or normal layout from
     * each subcategory's flag, so the chips always match the model after any toggle.
     */
    public final void renderSubCategoryChips() {
        subCategroryReasonChipGroup.removeAllViews();
        for (int i = 0; i < selectedCategory.getSubCategories().size(); ++i) {
            SubCategory subCategory = selectedCategory.getSubCategories().get(i);
            Chip chip;
            if (subCategory.isSelected()) {
                chip = (Chip) LayoutInflater.from(this)
                        .inflate(R.layout.ucr_feedback_selected_chip, null);
            } else {
                chip = (Chip) LayoutInflater.from(this)
                        .inflate(R.layout.ucr_feedback_normal_chip_item, null);
            }
            chip.setText(Util.formatDisplayText(subCategory.getDisplayText()));
            // A final copy of the loop index is made for the lambdas, so each chip reports its own
            // position.
            final int subCategoryIndex = i;
            chip.setOnClickListener(v -> onSubCategoryChipClick(subCategory, subCategoryIndex, v));
            chip.setOnCloseIconClickListener(v -> onSubCategoryChipClose(subCategory, subCategoryIndex, v));
            subCategroryReasonChipGroup.addView(chip);
        }
    }

    /**
     * The dimension ends with "Description Filled" or "Description Not Filled"; for example
     * "Food:Cold:Description Filled". Both events compute the same text.
     */
    public void trackSubmitClicked(boolean descriptionFilled) {
        EventBuilder.newEvent("feedback_screen")
                .setAction("Select a Feedback - 2")
                .setCategory("UCR Feedback")
                .setLabel("Submit")
                .setScreenName("Feedback Screen")
                .setCustomDimension(
                        "ucrFeedback",
                        joinWithColon(
                                selectedCategory != null ? selectedCategory.getDisplayText() : "",
                                selectedSubCategory != null ? selectedSubCategory.getDisplayText() : "",
                                descriptionFilled ? "Description Filled" : "Description Not Filled"
                        )
                )
                .send();
        JFlEvents.getInstance().getGeneralEvents().setCategory("UCR Feedback")
                .setAction("Select a Feedback - 2")
                .setLabel("Submit")
                .setScreenName("Feedback Screen")
                .setUcrFeedback(
                        joinWithColon(
                                selectedCategory != null ? selectedCategory.getDisplayText() : "",
                                selectedSubCategory != null ? selectedSubCategory.getDisplayText() : "",
                                !descriptionFilled ? "Description Not Filled" : "Description Filled"
                        )
                )
                .sendEvent("feedback_screen");
    }

    /**
     * Setting empty text also runs the comment watcher, which resets the counter to "0/250".
     */
    public final void clearComment() {
        commentBox.setText("");
    }

    /**
     * Puts the no-recent-orders texts and image into the shared empty-state layout and hides its
     * extra line.
     */
    public final void setUpNoDataView() {
        tvNoData.setText(getResources().getString(R.string.text_no_recent_orders));
        tvDataDesc.setText(getResources().getString(R.string.text_order_something));
        tvAdd.setText(getResources().getString(R.string.text_explore_menu));
        ivNoDataIcon.setImageResource(R.drawable.empty_order);
        tvExtra.setVisibility(View.GONE);
    }

    /**
     * Sets the loader texts for a rotation slot: 0 and 1 each have their own pair, and any other
     * value, such as 2 from pollCount % 3, uses the default pair.
     */
    public void setupTitle(int stateType) {
        switch (stateType) {
            case 0: {
                loaderTitle.setText(R.string.text_relax);
                loaderSubTitle.setText(R.string.while_we_confirm_status_text);
                break;
            }
            case 1: {
                loaderTitle.setText(R.string.hold_on_for_a_second_text);
                loaderSubTitle.setText(R.string.while_we_look_that_up_text);
                break;
            }
            default: {
                loaderTitle.setText(R.string.hold_on_text);
                loaderSubTitle.setText(R.string.we_are_finding_a_way_text);
                break;
            }
        }
    }

    /**
     * The adapter shares the groups list and reports category toggles to this activity; fixed size
     * is off because the list height changes as groups load.
     */
    public final void setUpFeedbackList() {
        selectOneAdapter = new SelectOneFeedbackRecycleViewAdapter(this, groups);
        selectOneAdapter.setListener(this);
        recyclerViewSelectOneFeedback.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewSelectOneFeedback.setHasFixedSize(false);
        recyclerViewSelectOneFeedback.setAdapter(selectOneAdapter);
    }

    /**
     * Shows exactly one step by setting the visibility of each panel it involves. Steps 1 to 3
     * show the grey indicator; the result steps (credit, refund-not-valid, refund and ticket) show
     * the enabled indicator, the explore button and the thank-you headings, with only their own
     * result page visible.
     */
    public final void showStep(int stateType) {
        switch (stateType) {
            // The order list step hides the whole parent of all other panels, so their individual
            // visibilities do not matter here.
            case stepSelectOrder: {
                setStepIndicator(stepProgressDisabled);
                thankYouPageExploreBtnHolder.setVisibility(View.GONE);
                mSelectOrderLayoutParent.setVisibility(View.VISIBLE);
                mFeedbackLayoutParentForAllOtherLayouts.setVisibility(View.GONE);
                break;
            }
            case stepSelectFeedback: {
                setStepIndicator(stepProgressDisabled);
                thankYouPageExploreBtnHolder.setVisibility(View.GONE);
                orderChangeBtn.setVisibility(canChangeOrder ? View.VISIBLE : View.GONE);
                thankyouHeading.setVisibility(View.GONE);
                thankyouSubHeading.setVisibility(View.GONE);
                mFeedbackLayoutParentForAllOtherLayouts.setVisibility(View.VISIBLE);
                mSelectOrderLayoutParent.setVisibility(View.GONE);
                selectOneFeedbackUCRParent.setVisibility(View.VISIBLE);
                selectedFeedbackUCRParent.setVisibility(View.GONE);
                thankyouFeedbackUCRParent.setVisibility(View.GONE);
                break;
            }
            case stepSelectDetail: {
                setStepIndicator(stepProgressDisabled);
                thankYouPageExploreBtnHolder.setVisibility(View.GONE);
                orderChangeBtn.setVisibility(canChangeOrder ? View.VISIBLE : View.GONE);
                thankyouHeading.setVisibility(View.GONE);
                thankyouSubHeading.setVisibility(View.GONE);
                mFeedbackLayoutParentForAllOtherLayouts.setVisibility(View.VISIBLE);
                mSelectOrderLayoutParent.setVisibility(View.GONE);
                selectOneFeedbackUCRParent.setVisibility(View.GONE);
                selectedFeedbackUCRParent.setVisibility(View.VISIBLE);
                thankyouFeedbackUCRParent.setVisibility(View.GONE);
                break;
            }
            // The result steps hide the change-order button whatever canChangeOrder holds, because
            // the submit has already gone through.
            case stepCredit: {
                setStepIndicator(stepProgressEnabled);
                thankYouPageExploreBtnHolder.setVisibility(View.VISIBLE);
                orderChangeBtn.setVisibility(View.GONE);
                thankyouHeading.setVisibility(View.VISIBLE);
                thankyouSubHeading.setVisibility(View.VISIBLE);
                mFeedbackLayoutParentForAllOtherLayouts.setVisibility(View.VISIBLE);
                mSelectOrderLayoutParent.setVisibility(View.GONE);
                selectOneFeedbackUCRParent.setVisibility(View.GONE);
                selectedFeedbackUCRParent.setVisibility(View.GONE);
                thankyouFeedbackUCRParent.setVisibility(View.VISIBLE);
                thankyouCreditPage.setVisibility(View.VISIBLE);
                thankyouRefundPage.setVisibility(View.GONE);
                thankyouRefundNotValidPage.setVisibility(View.GONE);
                thankyouRegisterTicketPage.setVisibility(View.GONE);
                break;
            }
            case stepRefundNotValid: {
                setStepIndicator(stepProgressEnabled);
                thankYouPageExploreBtnHolder.setVisibility(View.VISIBLE);
                orderChangeBtn.setVisibility(View.GONE);
                thankyouHeading.setVisibility(View.VISIBLE);
                thankyouSubHeading.setVisibility(View.VISIBLE);
                mFeedbackLayoutParentForAllOtherLayouts.setVisibility(View.VISIBLE);
                mSelectOrderLayoutParent.setVisibility(View.GONE);
                selectOneFeedbackUCRParent.setVisibility(View.GONE);
                selectedFeedbackUCRParent.setVisibility(View.GONE);
                thankyouFeedbackUCRParent.setVisibility(View.VISIBLE);
                thankyouCreditPage.setVisibility(View.GONE);
                thankyouRefundPage.setVisibility(View.GONE);
                thankyouRefundNotValidPage.setVisibility(View.VISIBLE);
                thankyouRegisterTicketPage.setVisibility(View.GONE);
                break;
            }
            case stepRefund: {
                setStepIndicator(stepProgressEnabled);
                thankYouPageExploreBtnHolder.setVisibility(View.VISIBLE);
                orderChangeBtn.setVisibility(View.GONE);
                thankyouHeading.setVisibility(View.VISIBLE);
                thankyouSubHeading.setVisibility(View.VISIBLE);
                mFeedbackLayoutParentForAllOtherLayouts.setVisibility(View.VISIBLE);
                mSelectOrderLayoutParent.setVisibility(View.GONE);
                selectOneFeedbackUCRParent.setVisibility(View.GONE);
                selectedFeedbackUCRParent.setVisibility(View.GONE);
                thankyouFeedbackUCRParent.setVisibility(View.VISIBLE);
                thankyouCreditPage.setVisibility(View.GONE);
                thankyouRefundPage.setVisibility(View.VISIBLE);
                thankyouRefundNotValidPage.setVisibility(View.GONE);
                thankyouRegisterTicketPage.setVisibility(View.GONE);
                break;
            }
            case stepTicket: {
                setStepIndicator(stepProgressEnabled);
                thankYouPageExploreBtnHolder.setVisibility(View.VISIBLE);
                orderChangeBtn.setVisibility(View.GONE);
                thankyouHeading.setVisibility(View.VISIBLE);
                thankyouSubHeading.setVisibility(View.VISIBLE);
                mFeedbackLayoutParentForAllOtherLayouts.setVisibility(View.VISIBLE);
                mSelectOrderLayoutParent.setVisibility(View.GONE);
                selectOneFeedbackUCRParent.setVisibility(View.GONE);
                selectedFeedbackUCRParent.setVisibility(View.GONE);
                thankyouFeedbackUCRParent.setVisibility(View.VISIBLE);
                thankyouCreditPage.setVisibility(View.GONE);
                thankyouRefundPage.setVisibility(View.GONE);
                thankyouRefundNotValidPage.setVisibility(View.GONE);
                thankyouRegisterTicketPage.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Colours the progress line and swaps the circle drawable on the submit step's label, from
     * grey for the selection steps to filled for the result steps.
     */
    public void setStepIndicator(int stepType) {
        switch (stepType) {
            case stepProgressDisabled: {
                stepProgressLine.setBackgroundColor(
                        getResources().getColor(R.color.feedback_circle_border)
                );
                stepSubmitText.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        getResources().getDrawable(R.drawable.feedback_circle_disabled),
                        null,
                        null
                );
                break;
            }
            case stepProgressEnabled: {
                stepProgressLine.setBackgroundColor(
                        getResources().getColor(R.color.feedback_circle_bg)
                );
                stepSubmitText.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        getResources().getDrawable(R.drawable.feedback_circle),
                        null,
                        null
                );
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * true hides the step indicators and all content and starts the animation; false restores
     * those views and cancels it. Each call is tracked only when the loader is shown.
     */
    public void showProcessing(boolean isShow) {
        if (isShow) {
            trackProcessingScreen();
            processingLoaderUCR.setVisibility(View.VISIBLE);
            stepIndicatorsParent.setVisibility(View.GONE);
            mFeedbackLayoutParentForAllOtherLayouts.setVisibility(View.GONE);
            mScrollView.setVisibility(View.GONE);
            loaderProgressAnimation.playAnimation();
        } else {
            processingLoaderUCR.setVisibility(View.GONE);
            stepIndicatorsParent.setVisibility(View.VISIBLE);
            mFeedbackLayoutParentForAllOtherLayouts.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.VISIBLE);
            loaderProgressAnimation.cancelAnimation();
        }
    }

    /**
     * Tracked from showProcessing each time the loader is shown.
     */
    public final void trackProcessingScreen() {
        EventBuilder.newEvent("ProcessingSG")
                .setAction("ProcessingSG")
                .setCategory("Feedback Screen")
                .setLabel("AUTO - SG Processing Screen")
                .setScreenName("Feedback Screen")
                .send();
        JFlEvents.getInstance().getGeneralEvents().setCategory("Feedback Screen")
                .setAction("ProcessingSG")
                .setLabel("AUTO - SG Processing Screen")
                .setScreenName("Feedback Screen")
                .sendEvent("ProcessingSG");
    }

    /**
     * Reads submittedFeedback for its title, so it runs only after showFeedbackResult has stored
     * the response.
     */
    public void trackNonFtrSubmit() {
        EventBuilder.newEvent("feedback_screen")
                .setAction("Select a Feedback - 2")
                .setCategory("UCR Feedback")
                .setLabel("Non FTR")
                .setScreenName("Feedback Screen")
                .setCustomDimension(
                        "ucrFeedback",
                        joinWithColon(
                                selectedCategory != null ? selectedCategory.getDisplayText() : "",
                                submittedFeedback != null ? submittedFeedback.getTitle() : ""
                        )
                )
                .send();
        JFlEvents.getInstance().getGeneralEvents().setCategory("UCR Feedback")
                .setAction("Select a Feedback - 2")
                .setLabel("Non FTR")
                .setScreenName("Feedback Screen")
                .setUcrFeedback(
                        joinWithColon(
                                selectedCategory != null ? selectedCategory.getDisplayText() : "",
                                submittedFeedback != null ? submittedFeedback.getTitle() : ""
                        )
                )
                .sendEvent("feedback_screen");
    }

    /**
     * Registers the category and loading observers once, tied to this activity's lifecycle, so
     * later fetches and loading changes reach populateGroups and showLoading.
     */
    public final void observeViewModel() {
        this.feedbackViewModel.getFeedbackCategories().observe(this, response -> this.populateGroups(response));
        this.feedbackViewModel.getLoading().observe(this, loading -> this.showLoading(loading));
    }

    public final void setUpToolbar() {
        mToolBar.setTitle(getResources().getString(R.string.feedback_screen_title));
        mToolBar.setTitleTextColor(ContextCompat.getColor(this, R.color.dom_white));
        mToolBar.setNavigationIcon(R.drawable.back_white);
    }

    /**
     * Only afterTextChanged does anything: it updates the counter and fires the one-time
     * description event.
     */
    public final void setUpCommentWatcher() {
        commentBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(
                    CharSequence s,
                    int start,
                    int before,
                    int count
            ) {

            }

            @Override
            public void beforeTextChanged(
                    CharSequence s,
                    int start,
                    int count,
                    int after
            ) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() >= 0) {
                    // Shows the current length against 250; for example, 12 characters give
                    // "12/250".
                    String progressText = s.length() + "/250";
                    commentTextCounter.setText(progressText);
                    // Fires only when the length is exactly 4. Typing "abcd" triggers it, but
                    // pasting ten characters into an empty box jumps from 0 to 10 and skips it.
                    if (s.length() == 4 && !commentLengthReached) {
                        commentLengthReached = true;
                        trackDescriptionAttempted();
                    }
                }
            }
        });
    }

    public void trackDescriptionAttempted() {
        EventBuilder.newEvent("feedback_screen")
                .setAction("Select a Feedback - 2")
                .setCategory("UCR Feedback")
                .setLabel("Description Attempted")
                .setScreenName("Feedback Screen")
                .send();
        JFlEvents.getInstance().getGeneralEvents().setCategory("UCR Feedback")
                .setAction("Select a Feedback - 2")
                .setLabel("Description Attempted")
                .setScreenName("Feedback Screen")
                .sendEvent("feedback_screen");
    }

    // Waits between status requests while the submitted feedback is still processing
    public class FeedbackStatusTimer extends CountDownTimer {

        /**
         * The PROCESSING response whose event id is polled again when the timer finishes.
         */
        FeedbackSubmitResponse feedbackSubmitResponse;

        /**
         * Created with 3000 ms for both duration and interval, which gives a single 3-second wait
         * before the next poll.
         */
        public FeedbackStatusTimer(long millisInFuture,
                                   long countDownInterval,
                                   FeedbackSubmitResponse feedbackSubmitResponse) {
            super(millisInFuture, countDownInterval);
            this.feedbackSubmitResponse = feedbackSubmitResponse;
        }

        /**
         * Counts the finished wait, then polls again with the same event id; the answer returns to
         * onFeedbackPolled, which may start a new timer.
         */
        @Override
        public void onFinish() {
            pollCount++;
            pollFeedbackStatus(this.feedbackSubmitResponse);
        }

        /**
         * Updates the loader texts using the poll count modulo 3; for example, after four polls 4
         * % 3 = 1 selects the second text pair.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            setupTitle(pollCount % 3);
        }
    }
}
