/*
 * Connects a PaymentOptionFragment to its inflated layout in two phases. The constructor fills the
 * fragment's view fields and routes three views' clicks to its onViewClicked, and unbind clears
 * the same fields and listeners. The fragment's fields must be visible to this class and typed to
 * match the layout, and the fragment must stop using them once unbind has run. The three clickable
 * views are kept here only so unbind can detach their listeners.
 */
package com.Bralenor.activity.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.dominos.bd.R;

/**
 * Binds fragment_payment_option's views and click handlers onto PaymentOptionFragment's fields
 * (what ButterKnife.bind looks up by name); unbind reverses it.
 */
public class PaymentOptionFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null marks the binding as already released.
     */
    private PaymentOptionFragment target;
    /**
     * Held only so unbind can remove the click listener; the fragment's own field is cleared
     * separately.
     */
    private View backView;
    private View submitView;
    private View otherModeView;

    public PaymentOptionFragment_ViewBinding(final PaymentOptionFragment target, View source) {
        this.target = target;
        View view;
        // findRequiredView throws IllegalStateException with this description if the id is absent,
        // so a layout missing any bound id fails at bind time rather than on first use.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        // castView also checks the type, failing with the field name if iv_back is not an
        // ImageView.
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        backView = view;
        // DebouncingOnClickListener drops further taps on any debounced view until it re-enables
        // itself on the main thread, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All three clickable views share this one handler, so onViewClicked has to tell
                // them apart by the view's id.
                target.onViewClicked(p0);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rvPaymentOptions = Utils.findRequiredViewAsType(source, R.id.rv_payment_options, "field 'rvPaymentOptions'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_bottom_submit, "field 'tvBottomSubmit' and method 'onViewClicked'");
        target.tvBottomSubmit = Utils.castView(view, R.id.tv_bottom_submit, "field 'tvBottomSubmit'", TextView.class);
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // rl_progress_bar must be a ProgressBar in the layout, or binding fails here.
        target.rlProgressBar = Utils.findRequiredViewAsType(source, R.id.rl_progress_bar, "field 'rlProgressBar'", ProgressBar.class);
        // Likewise ll_main must be a RelativeLayout.
        target.llMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'llMain'", RelativeLayout.class);
        // Kept as a plain View, so any view type works for rl_bottom.
        target.rlBottom = Utils.findRequiredView(source, R.id.rl_bottom, "field 'rlBottom'");
        target.preferredBankOfferLayout = Utils.findRequiredViewAsType(source, R.id.preferred_bank_offer_Layout, "field 'preferredBankOfferLayout'", LinearLayout.class);
        target.prefferedBankOfferTitle = Utils.findRequiredViewAsType(source, R.id.preffered_bank_offer_title, "field 'prefferedBankOfferTitle'", CustomTextView.class);
        target.prefferedBankOfferSubtitle = Utils.findRequiredViewAsType(source, R.id.preffered_bank_offer_subtitle, "field 'prefferedBankOfferSubtitle'", CustomTextView.class);
        view = Utils.findRequiredView(source, R.id.payUsingOtherPaymentModeLayout, "field 'payUsingOtherPaymentModeLayout' and method 'onViewClicked'");
        target.payUsingOtherPaymentModeLayout = Utils.castView(view, R.id.payUsingOtherPaymentModeLayout, "field 'payUsingOtherPaymentModeLayout'", LinearLayout.class);
        otherModeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.payUsingOtherPaymentModeLayoutErrorText = Utils.findRequiredViewAsType(source, R.id.payUsingOtherPaymentModeLayoutErrorText, "field 'payUsingOtherPaymentModeLayoutErrorText'", CustomTextView.class);
        target.payUsingOtherPaymentModeBtnTitle = Utils.findRequiredViewAsType(source, R.id.payUsingOtherPaymentModeBtnTitle, "field 'payUsingOtherPaymentModeBtnTitle'", CustomTextView.class);
    }

    @Override
    public void unbind() {
        PaymentOptionFragment target = this.target;
        // A second unbind throws instead of touching the already-cleared view references below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so any later call fails at the check above.
        this.target = null;
        target.ivBack = null;
        target.tvTitle = null;
        target.rvPaymentOptions = null;
        target.tvBottomSubmit = null;
        target.rlProgressBar = null;
        target.llMain = null;
        target.rlBottom = null;
        target.preferredBankOfferLayout = null;
        target.prefferedBankOfferTitle = null;
        target.prefferedBankOfferSubtitle = null;
        target.payUsingOtherPaymentModeLayout = null;
        target.payUsingOtherPaymentModeLayoutErrorText = null;
        target.payUsingOtherPaymentModeBtnTitle = null;
        // Removing the listeners stops a late tap from reaching a fragment whose fields are now
        // null.
        backView.setOnClickListener(null);
        backView = null;
        submitView.setOnClickListener(null);
        submitView = null;
        otherModeView.setOnClickListener(null);
        otherModeView = null;
    }
}
