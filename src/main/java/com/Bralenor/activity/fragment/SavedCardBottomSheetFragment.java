/*
 * Runs a one-step saved-card payment. onCreateView shows the card from the arguments and a CVV
 * field. The Pay click checks the CVV length, builds a JSON request and sends it through the
 * PaymentCallback. onDestroyView reports cancel when the view goes away without that. The
 * submitted flag ties the two paths together, so a paid sheet does not also report a cancel.
 */
package com.Bralenor.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.Bralenor.R;
import com.Bralenor.interfaces.PaymentCallback;
import com.Bralenor.models.payment.PaymentOptions;
import com.Bralenor.utils.Util;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.JsonObject;

/**
 * Pays with a saved card (the "payment_option" argument's card): asks its CVV; Pay hands the card
 * id, its first digits and the CVV to the callback; closing the sheet without paying cancels.
 */
public class SavedCardBottomSheetFragment extends BottomSheetDialogFragment {
    private PaymentCallback paymentCallback;
    /**
     * Set by Pay before dismissing; onDestroyView reads it to decide whether the close counts as a
     * cancel.
     */
    private boolean submitted;

    public void setPaymentCallback(PaymentCallback paymentCallback) {
        this.paymentCallback = paymentCallback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_pay_option, container, false);
        // Throws if the arguments are missing; the option and its card are required, since the
        // lines below dereference both.
        PaymentOptions option = (PaymentOptions) requireArguments().getSerializable("payment_option");
        ((TextView) view.findViewById(R.id.tv_pay_option_title)).setText(
                option.card.issuerDisplayName + " " + Util.formatCardNumber(option.card.cardNumber));
        EditText cvv = view.findViewById(R.id.et_pay_card_cvv);
        cvv.setVisibility(View.VISIBLE);
        view.findViewById(R.id.btn_pay_option).setOnClickListener(v -> {
            // Fewer than three characters is rejected with a toast and the sheet stays open: "12"
            // is refused, while "123" or "1234" goes through as typed.
            if (cvv.getText().length() < 3) {
                Toast.makeText(getContext(), R.string.text_card_details_invalid, Toast.LENGTH_SHORT).show();
                return;
            }
            JsonObject request = new JsonObject();
            request.addProperty("cardId", option.card.cardId);
            // Takes the first six characters of the card number, or the whole number if it is
            // shorter: "123456789012" gives "123456", and "1234" stays "1234".
            request.addProperty("binData", option.card.cardNumber.length() >= 6 ? option.card.cardNumber.substring(0, 6) : option.card.cardNumber);
            request.addProperty("cvv", cvv.getText().toString());
            // Set before dismiss, so the onDestroyView that follows does not also send cancel.
            submitted = true;
            dismiss();
            if (paymentCallback != null) paymentCallback.onSubmit(option.paymentId, request, false, null);
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs whenever the view is torn down, so any close other than Pay, such as swiping the
        // sheet away, ends in cancel.
        if (!submitted && paymentCallback != null) paymentCallback.cancel();
    }
}
