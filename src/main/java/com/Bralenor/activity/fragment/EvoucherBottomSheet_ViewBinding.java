/*
 * Casts each required view of the sheet's root into the matching EvoucherBottomSheet field. Taps
 * on three views, tv_confirm_order, tv_bottom_submit and resend_otp, go through debouncing
 * listeners to the sheet's one onViewClicked. The binder also keeps those three views, so unbind
 * can detach their listeners after nulling every field. A lookup that finds no view, or one of
 * another class, throws during construction, so the layout and the fields must change together.
 */
package com.Bralenor.activity.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.Bralenor.customviews.languagecustom.CustomTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dominos.bd.R;

/**
 * Binds the bottomsheet_evoucher views and click handler onto the sheet's package-visible fields, as ButterKnife's
 * generated binding does (hand-written: no annotation processing here). unbind reverses this.
 */
public class EvoucherBottomSheet_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, so a second unbind sees null and throws.
     */
    private EvoucherBottomSheet target;

    /**
     * Saved only so unbind can reach them. The sheet also holds them as tvBottomSubmit,
     * tvConfirmOrder and resendOtp, but unbind nulls those fields first.
     */
    private View view_tv_bottom_submit;
    private View view_tv_confirm_order;
    private View view_resend_otp;

    /**
     * target is final because the three anonymous listeners capture it; until unbind they keep the
     * sheet reachable from its views.
     */
    public EvoucherBottomSheet_ViewBinding(final EvoucherBottomSheet target, View source) {
        this.target = target;

        View view;
        // Field names differ from the ids in case and wording, for example orderTotalAmount from
        // order_total. The R.id on each line, not the field name, is what must exist in the
        // layout.
        target.orderTotalAmount = Utils.findRequiredViewAsType(source, R.id.order_total, "field 'orderTotalAmount'", TextView.class);
        target.amountTotal = Utils.findRequiredViewAsType(source, R.id.amount_total, "field 'amountTotal'", TextView.class);
        target.etOtp = Utils.findRequiredViewAsType(source, R.id.et_otp, "field 'etOtp'", EditText.class);
        target.etEvoucherNumber = Utils.findRequiredViewAsType(source, R.id.et_evoucher_number, "field 'etEvoucherNumber'", EditText.class);
        // seprator is bound as a plain View, so any widget type under that id passes; the field
        // and the id share that spelling.
        target.seprator = Utils.findRequiredViewAsType(source, R.id.seprator, "field 'seprator'", View.class);
        target.dominosGiftDeduction = Utils.findRequiredViewAsType(source, R.id.dominos_gift_deduction, "field 'dominosGiftDeduction'", TextView.class);
        target.rlResendOtp = Utils.findRequiredViewAsType(source, R.id.rl_resend_otp, "field 'rlResendOtp'", RelativeLayout.class);
        target.rlOrderTotal = Utils.findRequiredViewAsType(source, R.id.rl_order_total, "field 'rlOrderTotal'", RelativeLayout.class);
        target.rlCash = Utils.findRequiredViewAsType(source, R.id.rl_cash, "field 'rlCash'", RelativeLayout.class);
        target.dominosGiftcardLayout = Utils.findRequiredViewAsType(source, R.id.dominos_giftcard_layout, "field 'dominosGiftcardLayout'", RelativeLayout.class);
        target.evoucherError = Utils.findRequiredViewAsType(source, R.id.evoucher_error, "field 'evoucherError'", TextView.class);
        // giftcardMoney and tvConfirmOrder are the only CustomTextView fields; the rest are
        // platform types. A layout that swaps between custom and platform classes must be matched
        // here.
        target.giftcardMoney = Utils.findRequiredViewAsType(source, R.id.giftcard_money, "field 'giftcardMoney'", CustomTextView.class);
        // castView checks the view already found against CustomTextView, so a single lookup serves
        // both the field and the click listener.
        view = Utils.findRequiredView(source, R.id.tv_confirm_order, "field 'tvConfirmOrder' and method 'onViewClicked'");
        target.tvConfirmOrder = Utils.castView(view, R.id.tv_confirm_order, "field 'tvConfirmOrder'", CustomTextView.class);
        view_tv_confirm_order = view;
        // Clicks that arrive before ButterKnife's posted re-enable are dropped, so rapid taps on
        // confirm normally call onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llEvoucherData = Utils.findRequiredViewAsType(source, R.id.ll_evoucher_data, "field 'llEvoucherData'", LinearLayout.class);
        target.llAmount = Utils.findRequiredViewAsType(source, R.id.ll_amount, "field 'llAmount'", LinearLayout.class);
        target.llEvoucherNumber = Utils.findRequiredViewAsType(source, R.id.ll_evoucher_number, "field 'llEvoucherNumber'", LinearLayout.class);
        target.llOtp = Utils.findRequiredViewAsType(source, R.id.ll_otp, "field 'llOtp'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_bottom_submit, "field 'tvBottomSubmit' and method 'onViewClicked'");
        target.tvBottomSubmit = Utils.castView(view, R.id.tv_bottom_submit, "field 'tvBottomSubmit'", TextView.class);
        view_tv_bottom_submit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.resend_otp, "field 'resendOtp' and method 'onViewClicked'");
        target.resendOtp = Utils.castView(view, R.id.resend_otp, "field 'resendOtp'", TextView.class);
        view_resend_otp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    }

    @Override
    public void unbind() {
        EvoucherBottomSheet target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.orderTotalAmount = null;
        target.amountTotal = null;
        target.etOtp = null;
        target.etEvoucherNumber = null;
        target.seprator = null;
        target.dominosGiftDeduction = null;
        target.rlResendOtp = null;
        target.rlOrderTotal = null;
        target.rlCash = null;
        target.dominosGiftcardLayout = null;
        target.evoucherError = null;
        target.giftcardMoney = null;
        target.tvConfirmOrder = null;
        target.llEvoucherData = null;
        target.llAmount = null;
        target.llEvoucherNumber = null;
        target.llOtp = null;
        target.tvBottomSubmit = null;
        target.resendOtp = null;
        target.count = null;

        // Removing the listeners releases the captured sheet from these views. The three saved
        // fields are set whenever unbind can run, because the constructor either assigned them all
        // or threw.
        view_tv_bottom_submit.setOnClickListener(null);
        view_tv_bottom_submit = null;

        view_tv_confirm_order.setOnClickListener(null);
        view_tv_confirm_order = null;

        view_resend_otp.setOnClickListener(null);
        view_resend_otp = null;
    }
}
