/*
 * Click handler that fetches the listener of its PaymentResultFragment and calls onContinue,
 * whatever view was clicked.
 */
package lk.payhere.androidsdk.fragment;

import android.view.View;

public class ContinueClickListener implements View.OnClickListener {

    private final PaymentResultFragment fragment;

    public ContinueClickListener(PaymentResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        PaymentResultFragment.getListener(this.fragment).onContinue();
    }
}
