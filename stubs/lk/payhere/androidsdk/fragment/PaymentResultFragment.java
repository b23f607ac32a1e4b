/* Stand-in for the PayHere Android SDK's payment-result screen (the SDK is not on Maven Central; billing): only the members the app calls. */
package lk.payhere.androidsdk.fragment;

import androidx.fragment.app.Fragment;

/** Shows the payment's result; continue goes to the listener, close removes the screen. */
public class PaymentResultFragment extends Fragment {

    public interface ResultListener {
        void onContinue();
    }

    private ResultListener listener;

    public static PaymentResultFragment newInstance(ResultListener listener) {
        PaymentResultFragment fragment = new PaymentResultFragment();
        fragment.listener = listener;
        return fragment;
    }

    public static ResultListener getListener(PaymentResultFragment fragment) {
        return fragment.listener;
    }

    public static void close(PaymentResultFragment fragment) {
        if (fragment.isAdded()) {
            fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
