/*
 * Connects the Cod sheet's layout to CodBottomSheet by casting each required view into the sheet's
 * field. Four views get a debouncing click listener that calls the sheet's single onViewClicked,
 * which must tell them apart by the View passed in. The binder also keeps those four views, so
 * unbind can remove their listeners after nulling the fields. The constructor must run on the
 * sheet's inflated root, and unbind may run only once.
 */
package com.Bralenor.activity.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import com.Bralenor.customviews.languagecustom.CustomTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dominos.bd.R;

/**
 * Binds the bottom_sheet_cod views and click handler onto the sheet's package-visible fields, as ButterKnife's
 * generated binding does (hand-written: no annotation processing here). unbind reverses this.
 */
public class CodBottomSheet_ViewBinding implements Unbinder {
    /**
     * Null after unbind; a second unbind throws on it.
     */
    private CodBottomSheet target;

    /**
     * Held only so unbind can clear their listeners; view_tv_cancel_progress has no matching field
     * in the sheet.
     */
    private View view_tv_cancel_progress;
    private View view_tv_confirm_order;
    private View view_tv_bottom_submit;
    private View view_resend_otp;

    /**
     * target is final so the anonymous listeners can capture it. Through them, these views keep
     * the sheet reachable until unbind removes them.
     */
    public CodBottomSheet_ViewBinding(final CodBottomSheet target, View source) {
        this.target = target;

        View view;
        // The description names both the field and the method, so the exception for a missing
        // tv_confirm_order reports both uses.
        view = Utils.findRequiredView(source, R.id.tv_confirm_order, "field 'tvConfirmOrder' and method 'onViewClicked'");
        target.tvConfirmOrder = Utils.castView(view, R.id.tv_confirm_order, "field 'tvConfirmOrder'", TextView.class);
        view_tv_confirm_order = view;
        // ButterKnife's DebouncingOnClickListener ignores clicks that arrive before a re-enable it
        // posts to the main thread. A quick double tap therefore normally calls onViewClicked
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llConfirmOrder = Utils.findRequiredViewAsType(source, R.id.ll_confirm_order, "field 'llConfirmOrder'", LinearLayout.class);
        target.llOtp = Utils.findRequiredViewAsType(source, R.id.ll_otp, "field 'llOtp'", LinearLayout.class);
        target.ivCod = Utils.findRequiredViewAsType(source, R.id.iv_cod, "field 'ivCod'", ImageView.class);
        target.tvCodText = Utils.findRequiredViewAsType(source, R.id.tv_cod_text, "field 'tvCodText'", TextView.class);
        target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_bottom_submit, "field 'tvSubmit' and method 'onViewClicked'");
        target.tvSubmit = Utils.castView(view, R.id.tv_bottom_submit, "field 'tvSubmit'", TextView.class);
        view_tv_bottom_submit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.etOTP = Utils.findRequiredViewAsType(source, R.id.et_otp, "field 'etOTP'", EditText.class);
        target.txtOtp = Utils.findRequiredViewAsType(source, R.id.txt_otp, "field 'txtOtp'", CustomTextView.class);
        // The two amount fields come from ids order_total and order_total_confirm, so here the
        // field names differ from the ids.
        target.mTotalOrderAmount = Utils.findRequiredViewAsType(source, R.id.order_total, "field 'mTotalOrderAmount'", CustomTextView.class);
        target.mConfirmAmount = Utils.findRequiredViewAsType(source, R.id.order_total_confirm, "field 'mConfirmAmount'", CustomTextView.class);
        target.mCount = Utils.findRequiredViewAsType(source, R.id.count, "field 'mCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.resend_otp, "field 'mResendOtp' and method 'onViewClicked'");
        target.mResendOtp = Utils.castView(view, R.id.resend_otp, "field 'mResendOtp'", TextView.class);
        view_resend_otp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlResendOtp = Utils.findRequiredViewAsType(source, R.id.rl_resend_otp, "field 'rlResendOtp'", RelativeLayout.class);
        // confirm_order is bound as a plain View and is a different id from the clickable
        // tv_confirm_order above.
        target.confirmOrder = Utils.findRequiredViewAsType(source, R.id.confirm_order, "field 'confirmOrder'", View.class);
        target.mTnCLayout = Utils.findRequiredViewAsType(source, R.id.ll_tnc, "field 'mTnCLayout'", LinearLayout.class);
        target.mTncCard = Utils.findRequiredViewAsType(source, R.id.tnc_card, "field 'mTncCard'", CardView.class);
        target.rlProgressImage = Utils.findRequiredViewAsType(source, R.id.rl_progress_image, "field 'rlProgressImage'", RelativeLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        // Bound only for its click, with no field, so the sheet can reach this view only through
        // the View passed to onViewClicked.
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
        CodBottomSheet target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are nulled first. The saved views below still hold their listeners until the
        // next steps detach them.
        target.tvConfirmOrder = null;
        target.llConfirmOrder = null;
        target.llOtp = null;
        target.ivCod = null;
        target.tvCodText = null;
        target.parent = null;
        target.tvSubmit = null;
        target.etOTP = null;
        target.txtOtp = null;
        target.mTotalOrderAmount = null;
        target.mConfirmAmount = null;
        target.mCount = null;
        target.mResendOtp = null;
        target.rlResendOtp = null;
        target.confirmOrder = null;
        target.mTnCLayout = null;
        target.mTncCard = null;
        target.rlProgressImage = null;
        target.progressBar = null;

        // Detaching each listener releases the captured sheet. These four fields are non-null
        // here, because a constructor that failed to set them would have thrown.
        view_tv_cancel_progress.setOnClickListener(null);
        view_tv_cancel_progress = null;

        view_tv_confirm_order.setOnClickListener(null);
        view_tv_confirm_order = null;

        view_tv_bottom_submit.setOnClickListener(null);
        view_tv_bottom_submit = null;

        view_resend_otp.setOnClickListener(null);
        view_resend_otp = null;
    }
}
