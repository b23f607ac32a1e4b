/*
 * Click handler that ignores which view was clicked and always closes its PaymentResultFragment
 * through the static close method.
 */
package lk.payhere.androidsdk.fragment;

import android.view.View;

public class CloseClickListener implements View.OnClickListener {

    private final PaymentResultFragment fragment;

    public CloseClickListener(PaymentResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        PaymentResultFragment.close(this.fragment);
    }
}
