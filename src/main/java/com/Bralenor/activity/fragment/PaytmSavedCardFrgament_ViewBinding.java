/*
 * Connects a PaytmSavedCardFrgament to its inflated layout. The constructor looks up each required
 * view by id, stores it in the fragment's fields, and routes clicks on five views to
 * onViewClicked. unbind undoes this once by nulling the fields and removing those click listeners,
 * so that the views are no longer referenced.
 */
package com.Bralenor.activity.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Bralenor.customviews.languagecustom.CustomTextView;
import com.dominos.bd.R;

public class PaytmSavedCardFrgament_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; this null is what makes a second unbind fail.
     */
    private PaytmSavedCardFrgament target;

    /**
     * The clickable views are kept only so that unbind can detach their listeners.
     */
    private View changeView;

    private View backView;

    private View sendOtpView;

    private View otpSubmitView;

    private View resendOtpView;

    public PaytmSavedCardFrgament_ViewBinding(final PaytmSavedCardFrgament target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing from the layout or the view is not of the stated type; the
        // quoted text names the field in that message.
        target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
        target.etOtp = Utils.findRequiredViewAsType(source, R.id.et_otp, "field 'etOtp'", EditText.class);
        target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_send_otp, "field 'sendOtp' and method 'onViewClicked'");
        target.sendOtp = Utils.castView(view, R.id.tv_send_otp, "field 'sendOtp'", TextView.class);
        sendOtpView = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
        // handled, so a quick double tap on send does not request two OTPs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.change, "field 'change' and method 'onViewClicked'");
        target.change = Utils.castView(view, R.id.change, "field 'change'", TextView.class);
        changeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_otp_submit, "field 'otpSubmit' and method 'onViewClicked'");
        target.otpSubmit = Utils.castView(view, R.id.tv_otp_submit, "field 'otpSubmit'", TextView.class);
        otpSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.txtOtpLabel = Utils.findRequiredViewAsType(source, R.id.txt_otp, "field 'txtOtpLabel'", CustomTextView.class);
        view = Utils.findRequiredView(source, R.id.resend_otp, "field 'resendOtp' and method 'onViewClicked'");
        target.resendOtp = Utils.castView(view, R.id.resend_otp, "field 'resendOtp'", TextView.class);
        resendOtpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlOtpView = Utils.findRequiredViewAsType(source, R.id.rl_otp_view, "field 'rlOtpView'", RelativeLayout.class);
        target.rlResendOtp = Utils.findRequiredViewAsType(source, R.id.rl_resend_otp, "field 'rlResendOtp'", RelativeLayout.class);
        // The back view has no field in the fragment; only its click listener is wired.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        PaytmSavedCardFrgament target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etMobile = null;
        target.etOtp = null;
        target.count = null;
        target.sendOtp = null;
        target.change = null;
        target.otpSubmit = null;
        target.txtOtpLabel = null;
        target.resendOtp = null;
        target.rlOtpView = null;
        target.rlResendOtp = null;

        // Detaching the listeners drops their references to the fragment, which the anonymous
        // listeners hold through target.
        this.sendOtpView.setOnClickListener(null);
        this.sendOtpView = null;
        this.changeView.setOnClickListener(null);
        this.changeView = null;
        this.otpSubmitView.setOnClickListener(null);
        this.otpSubmitView = null;
        this.resendOtpView.setOnClickListener(null);
        this.resendOtpView = null;
        this.backView.setOnClickListener(null);
        this.backView = null;
    }
}
