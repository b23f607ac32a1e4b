/*
 * Finds each view the feedback activity uses under a root view and writes it into the activity
 * field of the same name; unbind nulls all of those fields again. Every lookup is required, so
 * ButterKnife's Utils throws an IllegalStateException naming the field when an id is absent or its
 * view is not of the requested class. Construction must therefore come after the content view is
 * set. The binder holds the activity in target until unbind, which may run once; a second call
 * throws.
 */
package com.Bralenor.activity.feedback;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.Bralenor.customviews.languagecustom.CustomEditText;
import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dominos.bd.R;

/**
 * Binds the views of activity_feedback to the fields of UCRFeedbackActivity (each field's id is
 * its own name). The buttons reach the screen through android:onClick in the layout.
 */
public class UCRFeedbackActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null here to detect a repeated call.
     */
    private UCRFeedbackActivity target;

    /**
     * Searches from the window's decor view, so the whole window hierarchy is searched, toolbar
     * included. Call this after setContentView, so the ids already exist.
     */
    public UCRFeedbackActivity_ViewBinding(UCRFeedbackActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup below stands alone, so their order does not matter. The first missing or
     * mistyped id throws: the fields before it stay assigned on the activity, and those after it
     * stay untouched.
     */
    public UCRFeedbackActivity_ViewBinding(UCRFeedbackActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType finds the id under source and casts it to the class given. Here
        // the layout must declare CustomEditText, or a subclass, for commentBox.
        target.commentBox = Utils.findRequiredViewAsType(source, R.id.commentBox, "field 'commentBox'", CustomEditText.class);
        target.mToolBar = Utils.findRequiredViewAsType(source, R.id.mToolBar, "field 'mToolBar'", Toolbar.class);
        // mStepIndicatorsLayout is cast to RelativeLayout, while stepIndicatorsParent further down
        // is a CardView. Each cast must match the class declared for its own id.
        target.mStepIndicatorsLayout = Utils.findRequiredViewAsType(source, R.id.mStepIndicatorsLayout, "field 'mStepIndicatorsLayout'", RelativeLayout.class);
        target.mFeedbackLayoutParentForAllOtherLayouts = Utils.findRequiredViewAsType(source, R.id.mFeedbackLayoutParentForAllOtherLayouts, "field 'mFeedbackLayoutParentForAllOtherLayouts'", LinearLayout.class);
        // Both lists are bound only as RecyclerView; this binder sets no adapter or layout manager
        // on them.
        target.mFeedbackOrderList = Utils.findRequiredViewAsType(source, R.id.mFeedbackOrderList, "field 'mFeedbackOrderList'", RecyclerView.class);
        target.recyclerViewSelectOneFeedback = Utils.findRequiredViewAsType(source, R.id.recyclerViewSelectOneFeedback, "field 'recyclerViewSelectOneFeedback'", RecyclerView.class);
        // rlNoData through ivNoDataIcon are platform widget types, so any TextView or ImageView
        // subclass in the layout satisfies the cast.
        target.rlNoData = Utils.findRequiredViewAsType(source, R.id.rlNoData, "field 'rlNoData'", RelativeLayout.class);
        target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
        target.tvDataDesc = Utils.findRequiredViewAsType(source, R.id.tvDataDesc, "field 'tvDataDesc'", TextView.class);
        target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tvAdd, "field 'tvAdd'", TextView.class);
        target.tvExtra = Utils.findRequiredViewAsType(source, R.id.tvExtra, "field 'tvExtra'", TextView.class);
        target.ivNoDataIcon = Utils.findRequiredViewAsType(source, R.id.ivNoDataIcon, "field 'ivNoDataIcon'", ImageView.class);
        target.mSelectOrderLayoutParent = Utils.findRequiredViewAsType(source, R.id.mSelectOrderLayoutParent, "field 'mSelectOrderLayoutParent'", LinearLayout.class);
        // NestedScrollView is the AndroidX class, so a platform ScrollView under this id would
        // fail the cast.
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.mScrollView, "field 'mScrollView'", NestedScrollView.class);
        target.commentTextCounter = Utils.findRequiredViewAsType(source, R.id.commentTextCounter, "field 'commentTextCounter'", CustomTextView.class);
        target.checkWallet = Utils.findRequiredViewAsType(source, R.id.checkWallet, "field 'checkWallet'", CustomTextView.class);
        // The field name matches the layout id as spelled, subCategrory. Renaming the field means
        // changing this R.id reference as well, or the id in the layout.
        target.subCategroryReasonChipGroup = Utils.findRequiredViewAsType(source, R.id.subCategroryReasonChipGroup, "field 'subCategroryReasonChipGroup'", ChipGroup.class);
        target.orderChangeBtn = Utils.findRequiredViewAsType(source, R.id.orderChangeBtn, "field 'orderChangeBtn'", CustomTextView.class);
        target.totalItems = Utils.findRequiredViewAsType(source, R.id.totalItems, "field 'totalItems'", CustomTextView.class);
        target.totalPrice = Utils.findRequiredViewAsType(source, R.id.totalPrice, "field 'totalPrice'", CustomTextView.class);
        target.exploreMenuParent = Utils.findRequiredViewAsType(source, R.id.exploreMenuParent, "field 'exploreMenuParent'", LinearLayout.class);
        // This single Chip is bound apart from the ChipGroup above, so the layout must declare a
        // Chip, or a subclass, for this id.
        target.selectedChipOnSelectedFeedback = Utils.findRequiredViewAsType(source, R.id.selectedChipOnSelectedFeedback, "field 'selectedChipOnSelectedFeedback'", Chip.class);
        target.selectedOneFeedbackSubmitBtn = Utils.findRequiredViewAsType(source, R.id.selectedOneFeedbackSubmitBtn, "field 'selectedOneFeedbackSubmitBtn'", CustomTextView.class);
        // From here to thankyouSubHeading every field is a CustomTextView, apart from the
        // LinearLayout holder. A layout that swaps one of them to a plain TextView makes this
        // constructor throw.
        target.ticketRegisterMessage = Utils.findRequiredViewAsType(source, R.id.ticketRegisterMessage, "field 'ticketRegisterMessage'", CustomTextView.class);
        target.ticketRegisterTitle = Utils.findRequiredViewAsType(source, R.id.ticketRegisterTitle, "field 'ticketRegisterTitle'", CustomTextView.class);
        // ticket_number is the only snake_case field; its id and field name match as written.
        target.ticket_number = Utils.findRequiredViewAsType(source, R.id.ticket_number, "field 'ticket_number'", CustomTextView.class);
        target.thankYouPageExploreBtnHolder = Utils.findRequiredViewAsType(source, R.id.thankYouPageExploreBtnHolder, "field 'thankYouPageExploreBtnHolder'", LinearLayout.class);
        target.thankyouExploreMenuBtn = Utils.findRequiredViewAsType(source, R.id.thankyouExploreMenuBtn, "field 'thankyouExploreMenuBtn'", CustomTextView.class);
        target.thankyouHeading = Utils.findRequiredViewAsType(source, R.id.thankyouHeading, "field 'thankyouHeading'", CustomTextView.class);
        target.thankyouSubHeading = Utils.findRequiredViewAsType(source, R.id.thankyouSubHeading, "field 'thankyouSubHeading'", CustomTextView.class);
        // The credit, refund-not-valid and refund-in-process texts are bound together from one
        // source, so the views for every one of those pages must exist in the same layout.
        target.creditPageTitle = Utils.findRequiredViewAsType(source, R.id.creditPageTitle, "field 'creditPageTitle'", CustomTextView.class);
        target.creditPageMessage = Utils.findRequiredViewAsType(source, R.id.creditPageMessage, "field 'creditPageMessage'", CustomTextView.class);
        target.refundNotValidTitle = Utils.findRequiredViewAsType(source, R.id.refundNotValidTitle, "field 'refundNotValidTitle'", CustomTextView.class);
        target.refundNotValidOrderTime = Utils.findRequiredViewAsType(source, R.id.refundNotValidOrderTime, "field 'refundNotValidOrderTime'", CustomTextView.class);
        target.refundNotValidDeliveryTime = Utils.findRequiredViewAsType(source, R.id.refundNotValidDeliveryTime, "field 'refundNotValidDeliveryTime'", CustomTextView.class);
        target.refundInProcessTitle = Utils.findRequiredViewAsType(source, R.id.refundInProcessTitle, "field 'refundInProcessTitle'", CustomTextView.class);
        target.refundInProcessMessage = Utils.findRequiredViewAsType(source, R.id.refundInProcessMessage, "field 'refundInProcessMessage'", CustomTextView.class);
        target.stepLoginText = Utils.findRequiredViewAsType(source, R.id.stepLoginText, "field 'stepLoginText'", CustomTextView.class);
        target.stepSubmitText = Utils.findRequiredViewAsType(source, R.id.stepSubmitText, "field 'stepSubmitText'", CustomTextView.class);
        target.orderNumber = Utils.findRequiredViewAsType(source, R.id.orderNumber, "field 'orderNumber'", CustomTextView.class);
        // findRequiredView does no cast, so stepProgressLine and creditPageViewLine accept any
        // View type. Their fields must be declared as View or a supertype.
        target.stepProgressLine = Utils.findRequiredView(source, R.id.stepProgressLine, "field 'stepProgressLine'");
        target.creditPageViewLine = Utils.findRequiredView(source, R.id.creditPageViewLine, "field 'creditPageViewLine'");
        target.stepIndicatorsParent = Utils.findRequiredViewAsType(source, R.id.stepIndicatorsParent, "field 'stepIndicatorsParent'", CardView.class);
        target.mViewMoreOrders = Utils.findRequiredViewAsType(source, R.id.mViewMoreOrders, "field 'mViewMoreOrders'", CustomTextView.class);
        // The loader texts and the Lottie animation are bound as separate fields; this binder
        // never starts or stops the animation.
        target.loaderTitle = Utils.findRequiredViewAsType(source, R.id.loaderTitle, "field 'loaderTitle'", CustomTextView.class);
        target.loaderSubTitle = Utils.findRequiredViewAsType(source, R.id.loaderSubTitle, "field 'loaderSubTitle'", CustomTextView.class);
        // Eight ConstraintLayout roots are bound together here; this binder never changes their
        // visibility.
        target.selectedFeedbackUCRParent = Utils.findRequiredViewAsType(source, R.id.selectedFeedbackUCRParent, "field 'selectedFeedbackUCRParent'", ConstraintLayout.class);
        target.processingLoaderUCR = Utils.findRequiredViewAsType(source, R.id.processingLoaderUCR, "field 'processingLoaderUCR'", ConstraintLayout.class);
        target.selectOneFeedbackUCRParent = Utils.findRequiredViewAsType(source, R.id.selectOneFeedbackUCRParent, "field 'selectOneFeedbackUCRParent'", ConstraintLayout.class);
        target.thankyouFeedbackUCRParent = Utils.findRequiredViewAsType(source, R.id.thankyouFeedbackUCRParent, "field 'thankyouFeedbackUCRParent'", ConstraintLayout.class);
        target.thankyouCreditPage = Utils.findRequiredViewAsType(source, R.id.thankyouCreditPage, "field 'thankyouCreditPage'", ConstraintLayout.class);
        target.thankyouRefundPage = Utils.findRequiredViewAsType(source, R.id.thankyouRefundPage, "field 'thankyouRefundPage'", ConstraintLayout.class);
        target.thankyouRefundNotValidPage = Utils.findRequiredViewAsType(source, R.id.thankyouRefundNotValidPage, "field 'thankyouRefundNotValidPage'", ConstraintLayout.class);
        target.thankyouRegisterTicketPage = Utils.findRequiredViewAsType(source, R.id.thankyouRegisterTicketPage, "field 'thankyouRegisterTicketPage'", ConstraintLayout.class);
        // LottieAnimationView comes from the Lottie library, so the layout must use that class, or
        // a subclass, for this id.
        target.loaderProgressAnimation = Utils.findRequiredViewAsType(source, R.id.loaderProgressAnimation, "field 'loaderProgressAnimation'", LottieAnimationView.class);
    }

    @Override
    public void unbind() {
        // Copies target to a local before clearing the field. The rest of unbind can still reach
        // the activity, while the binder already counts as unbound.
        UCRFeedbackActivity target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field drops the activity's references to its views, so they are not
        // kept alive through the activity after unbind. Any field read after this is null.
        target.commentBox = null;
        target.mToolBar = null;
        target.mStepIndicatorsLayout = null;
        target.mFeedbackLayoutParentForAllOtherLayouts = null;
        target.mFeedbackOrderList = null;
        target.recyclerViewSelectOneFeedback = null;
        target.rlNoData = null;
        target.tvNoData = null;
        target.tvDataDesc = null;
        target.tvAdd = null;
        target.tvExtra = null;
        target.ivNoDataIcon = null;
        target.mSelectOrderLayoutParent = null;
        target.mScrollView = null;
        target.commentTextCounter = null;
        target.checkWallet = null;
        target.subCategroryReasonChipGroup = null;
        target.orderChangeBtn = null;
        target.totalItems = null;
        target.totalPrice = null;
        target.exploreMenuParent = null;
        target.selectedChipOnSelectedFeedback = null;
        target.selectedOneFeedbackSubmitBtn = null;
        target.ticketRegisterMessage = null;
        target.ticketRegisterTitle = null;
        target.ticket_number = null;
        target.thankYouPageExploreBtnHolder = null;
        target.thankyouExploreMenuBtn = null;
        target.thankyouHeading = null;
        target.thankyouSubHeading = null;
        target.creditPageTitle = null;
        target.creditPageMessage = null;
        target.refundNotValidTitle = null;
        target.refundNotValidOrderTime = null;
        target.refundNotValidDeliveryTime = null;
        target.refundInProcessTitle = null;
        target.refundInProcessMessage = null;
        target.stepLoginText = null;
        target.stepSubmitText = null;
        target.orderNumber = null;
        target.stepProgressLine = null;
        target.creditPageViewLine = null;
        target.stepIndicatorsParent = null;
        target.mViewMoreOrders = null;
        target.loaderTitle = null;
        target.loaderSubTitle = null;
        target.selectedFeedbackUCRParent = null;
        target.processingLoaderUCR = null;
        target.selectOneFeedbackUCRParent = null;
        target.thankyouFeedbackUCRParent = null;
        target.thankyouCreditPage = null;
        target.thankyouRefundPage = null;
        target.thankyouRefundNotValidPage = null;
        target.thankyouRegisterTicketPage = null;
        // This binder set no click listeners, so unbind is finished once the fields are cleared.
        target.loaderProgressAnimation = null;
    }
}
