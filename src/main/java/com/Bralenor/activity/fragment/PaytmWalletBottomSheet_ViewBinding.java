/*
 * Wires the wallet sheet's views in one pass. The constructor looks up each id in the inflated
 * layout, stores the view in the sheet's matching field and routes four views' clicks to the
 * sheet's single onViewClicked. unbind empties those fields and detaches the four listeners, after
 * which the sheet must not touch any bound field. A missing id or a view of the wrong type stops
 * binding with an IllegalStateException naming the field, so the layout and the field types have
 * to stay in step.
 */
package com.Bralenor.activity.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.google.android.material.textfield.TextInputLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dominos.bd.R;

/**
 * Binds the paytm_wallet_bottomsheet views and click handler onto the sheet's package-visible fields, as ButterKnife's
 * generated binding does (hand-written: no annotation processing here). unbind reverses this.
 */
public class PaytmWalletBottomSheet_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind; unbind relies on its null state to refuse a second
     * call.
     */
    private PaytmWalletBottomSheet target;

    /**
     * References to the four clickable views, kept only so unbind can remove their listeners.
     */
    private View view_resend_otp;
    private View view_tv_bottom_submit;
    private View view_tv_cancel_progress;
    private View view_tv_confirm_order;

    public PaytmWalletBottomSheet_ViewBinding(final PaytmWalletBottomSheet target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType both finds and casts; the quoted text is what the exception shows
        // when either step fails.
        target.rlProgressImage = Utils.findRequiredViewAsType(source, R.id.rl_progress_image, "field 'rlProgressImage'", RelativeLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.rlHeader = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'rlHeader'", RelativeLayout.class);
        target.tvLinkStatus = Utils.findRequiredViewAsType(source, R.id.tv_link_status, "field 'tvLinkStatus'", TextView.class);
        target.cbSavedCard = Utils.findRequiredViewAsType(source, R.id.cb_saved_card, "field 'cbSavedCard'", CheckBox.class);
        target.llAccountDetails = Utils.findRequiredViewAsType(source, R.id.ll_account_details, "field 'llAccountDetails'", LinearLayout.class);
        target.llMobile = Utils.findRequiredViewAsType(source, R.id.ll_mobile, "field 'llMobile'", LinearLayout.class);
        target.llOtp = Utils.findRequiredViewAsType(source, R.id.ll_otp, "field 'llOtp'", LinearLayout.class);
        target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
        target.tvPaymentConfirm = Utils.findRequiredViewAsType(source, R.id.tv_payment_confirm, "field 'tvPaymentConfirm'", CustomTextView.class);
        target.llMakePayment = Utils.findRequiredViewAsType(source, R.id.ll_make_payment, "field 'llMakePayment'", LinearLayout.class);
        target.orderTotalConfirm = Utils.findRequiredViewAsType(source, R.id.order_total_confirm, "field 'orderTotalConfirm'", CustomTextView.class);
        target.tilEmail = Utils.findRequiredViewAsType(source, R.id.til_email, "field 'tilEmail'", TextInputLayout.class);
        target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
        target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
        target.tilMobile = Utils.findRequiredViewAsType(source, R.id.til_mobile, "field 'tilMobile'", TextInputLayout.class);
        target.orderTotal = Utils.findRequiredViewAsType(source, R.id.order_total, "field 'orderTotal'", CustomTextView.class);
        target.etOtp = Utils.findRequiredViewAsType(source, R.id.et_otp, "field 'etOtp'", EditText.class);
        target.txtOtp = Utils.findRequiredViewAsType(source, R.id.text_otp, "field 'txtOtp'", CustomTextView.class);
        // Looked up once and reused for both the field and the click handler, so both point at the
        // same view.
        view = Utils.findRequiredView(source, R.id.resend_otp, "field 'resendOtp' and method 'onViewClicked'");
        target.resendOtp = Utils.castView(view, R.id.resend_otp, "field 'resendOtp'", TextView.class);
        view_resend_otp = view;
        // Debounced: once a tap goes through, further taps on any debounced view are dropped until
        // the listener re-enables itself on the main thread.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every clickable view here ends in the same method, so the sheet has to branch on
                // v.getId().
                target.onViewClicked(v);
            }
        });
        target.rlResendOtp = Utils.findRequiredViewAsType(source, R.id.rl_resend_otp, "field 'rlResendOtp'", RelativeLayout.class);
        target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_bottom_submit, "field 'tvBottomSubmit' and method 'onViewClicked'");
        target.tvBottomSubmit = Utils.castView(view, R.id.tv_bottom_submit, "field 'tvBottomSubmit'", TextView.class);
        view_tv_bottom_submit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Confirm order and bottom submit are separate views with separate listeners, yet both
        // land in onViewClicked.
        view = Utils.findRequiredView(source, R.id.tv_confirm_order, "field 'tvConfirmOrder' and method 'onViewClicked'");
        target.tvConfirmOrder = Utils.castView(view, R.id.tv_confirm_order, "field 'tvConfirmOrder'", TextView.class);
        view_tv_confirm_order = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // tvCancel gets a field but no listener; the tappable cancel target is tv_cancel_progress
        // below.
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        // Only a click is bound here: tv_cancel_progress has no field in the sheet, so
        // view_tv_cancel_progress is its only reference.
        view = Utils.findRequiredView(source, R.id.tv_cancel_progress, "method 'onViewClicked'");
        view_tv_cancel_progress = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        PaytmWalletBottomSheet target = this.target;
        // Guards against a second unbind, which would otherwise call methods on the already-null
        // view references below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a repeated unbind fails at the check above.
        this.target = null;

        // Each field the constructor set is nulled, so the sheet holds no views once unbound.
        target.rlProgressImage = null;
        target.progressBar = null;
        target.rlHeader = null;
        target.tvLinkStatus = null;
        target.cbSavedCard = null;
        target.llAccountDetails = null;
        target.llMobile = null;
        target.llOtp = null;
        target.ivLogo = null;
        target.tvPaymentConfirm = null;
        target.llMakePayment = null;
        target.orderTotalConfirm = null;
        target.tilEmail = null;
        target.etEmail = null;
        target.etMobile = null;
        target.tilMobile = null;
        target.orderTotal = null;
        target.etOtp = null;
        target.txtOtp = null;
        target.resendOtp = null;
        target.rlResendOtp = null;
        target.count = null;
        target.tvBottomSubmit = null;
        target.tvConfirmOrder = null;
        target.tvCancel = null;

        // Each listener is removed before its reference is dropped, so a tap arriving afterwards
        // no longer reaches the sheet.
        view_resend_otp.setOnClickListener(null);
        view_resend_otp = null;

        view_tv_bottom_submit.setOnClickListener(null);
        view_tv_bottom_submit = null;

        view_tv_cancel_progress.setOnClickListener(null);
        view_tv_cancel_progress = null;

        view_tv_confirm_order.setOnClickListener(null);
        view_tv_confirm_order = null;
    }
}
