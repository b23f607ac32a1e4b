/* Stand-in for the PayHere Android SDK's payment-method screen (the SDK is not on Maven Central; billing): only the members the app calls. */
package lk.payhere.androidsdk.fragment;

import androidx.fragment.app.Fragment;

/**
 * The screen where the user picks how to pay; its pay button (PayClickListener) hands the method,
 * the payment request and the chosen option to the listener. Nothing is paid here.
 */
public class PaymentMethodFragment extends Fragment {

    public interface ActionListener {
        void onPayClicked(String paymentMethod, Object paymentRequest, String selectedOption);
    }

    private ActionListener listener;
    private String paymentMethod;
    /** The SDK's payment request, passed through unchanged. */
    private Object paymentRequest;
    private String selectedOption;

    public static PaymentMethodFragment newInstance(String paymentMethod, Object paymentRequest, ActionListener listener) {
        PaymentMethodFragment fragment = new PaymentMethodFragment();
        fragment.paymentMethod = paymentMethod;
        fragment.paymentRequest = paymentRequest;
        fragment.listener = listener;
        return fragment;
    }

    public void setSelectedOption(String selectedOption) {
        this.selectedOption = selectedOption;
    }

    public static ActionListener getListener(PaymentMethodFragment fragment) {
        return fragment.listener;
    }

    public static String getPaymentMethod(PaymentMethodFragment fragment) {
        return fragment.paymentMethod;
    }

    public static Object getPaymentRequest(PaymentMethodFragment fragment) {
        return fragment.paymentRequest;
    }

    public static String getSelectedOption(PaymentMethodFragment fragment) {
        return fragment.selectedOption;
    }
}
