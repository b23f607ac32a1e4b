/*
 * On click, reads the payment method, payment request and selected option from its
 * PaymentMethodFragment through static accessors, and hands all three to that fragment listener's
 * onPayClicked.
 */
package lk.payhere.androidsdk.fragment;

import android.view.View;

public class PayClickListener implements View.OnClickListener {

    private final PaymentMethodFragment fragment;

    public PayClickListener(PaymentMethodFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        PaymentMethodFragment.getListener(this.fragment).onPayClicked(PaymentMethodFragment.getPaymentMethod(fragment),
                PaymentMethodFragment.getPaymentRequest(fragment), PaymentMethodFragment.getSelectedOption(fragment));
    }
}
