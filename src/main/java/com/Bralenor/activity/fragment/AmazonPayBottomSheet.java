/*
 * Shows a one-button payment sheet and reports the outcome to a PaymentSheetCallback. Tapping Pay
 * calls onSubmit with a fixed method code and a null second argument. Tearing the view down
 * without that tap calls cancel. The submitted flag links the click handler to onDestroyView, so a
 * tap is not followed by a cancel.
 */
package com.Bralenor.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.Bralenor.R;
import com.Bralenor.interfaces.PaymentSheetCallback;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/** Pay with the Amazon Pay wallet: Pay submits the order with it; closing without paying cancels. */
public class AmazonPayBottomSheet extends BottomSheetDialogFragment {
    private PaymentSheetCallback paymentListener;
    private boolean submitted;

    public void setPaymentListener(PaymentSheetCallback paymentListener) {
        this.paymentListener = paymentListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_pay_option, container, false);
        ((TextView) view.findViewById(R.id.tv_pay_option_title)).setText("Amazon Pay");
        view.findViewById(R.id.btn_pay_option).setOnClickListener(v -> {
            // Set before dismiss(), because dismissing tears the view down and onDestroyView must
            // already see the flag to skip cancel.
            submitted = true;
            dismiss();
            if (paymentListener != null) paymentListener.onSubmit("AMZPAY_WALLET", null);
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!submitted && paymentListener != null) paymentListener.cancel();
    }
}
