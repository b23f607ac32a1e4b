/*
 * Collects a card number, expiry, CVV and save choice in a payment sheet and runs a loose check on
 * them. It passes them to a PaymentCallback as a Gson JsonObject, together with the option's
 * payment id. newInstance carries the option and cart in the fragment arguments. A submitted flag
 * set in the Pay handler tells onDestroyView whether to report cancel.
 */
package com.Bralenor.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.Bralenor.R;
import com.Bralenor.interfaces.PaymentCallback;
import com.Bralenor.models.cart.ServerCartItem;
import com.Bralenor.models.payment.PaymentOptions;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.JsonObject;

/**
 * A new card's details (number, expiry MM/YY, CVV, save it or not): Pay hands them to the callback
 * as the card request; closing the sheet without paying cancels.
 */
public class CardDetailBottomSheet extends BottomSheetDialogFragment {
    private PaymentCallback paymentCallback;
    private boolean submitted;

    /**
     * Both values go in as Serializable arguments, so they survive fragment re-creation;
     * PaymentOptions and ServerCartItem must be Serializable.
     */
    public static CardDetailBottomSheet newInstance(PaymentOptions paymentOption, ServerCartItem cartItem) {
        Bundle args = new Bundle();
        args.putSerializable("payment_option", paymentOption);
        args.putSerializable("cart_response", cartItem);
        CardDetailBottomSheet sheet = new CardDetailBottomSheet();
        sheet.setArguments(args);
        return sheet;
    }

    public void setPaymentCallback(PaymentCallback paymentCallback) {
        this.paymentCallback = paymentCallback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_pay_option, container, false);
        // requireArguments throws if no arguments were set. A missing key gives null, which the
        // code below turns into an empty title and a null payment id.
        PaymentOptions option = (PaymentOptions) requireArguments().getSerializable("payment_option");
        ((TextView) view.findViewById(R.id.tv_pay_option_title)).setText(option != null ? option.label : "");
        EditText number = view.findViewById(R.id.et_pay_card_number);
        EditText expiry = view.findViewById(R.id.et_pay_card_expiry);
        EditText cvv = view.findViewById(R.id.et_pay_card_cvv);
        CheckBox save = view.findViewById(R.id.cb_pay_save_card);
        // The same layout also serves the wallet sheet, which never touches these inputs, so they
        // are made visible explicitly here.
        number.setVisibility(View.VISIBLE);
        expiry.setVisibility(View.VISIBLE);
        cvv.setVisibility(View.VISIBLE);
        save.setVisibility(View.VISIBLE);
        view.findViewById(R.id.btn_pay_option).setOnClickListener(v -> {
            // Spaces are stripped before the length check, so "1234 5678 9012" counts as 12 digits
            // and passes. No other characters are removed.
            String digits = number.getText().toString().replace(" ", "");
            // Expiry must split into exactly two parts on '/'. "07/27" gives ["07","27"], while
            // "0727" and "07/27/1" fail. The digits of the parts are not checked.
            String[] monthYear = expiry.getText().toString().split("/");
            if (digits.length() < 12 || monthYear.length != 2 || cvv.getText().length() < 3) {
                Toast.makeText(getContext(), R.string.text_card_details_invalid, Toast.LENGTH_SHORT).show();
                return;
            }
            JsonObject request = new JsonObject();
            request.addProperty("cardNumber", digits);
            request.addProperty("cvv", cvv.getText().toString());
            request.addProperty("month", monthYear[0].trim());
            request.addProperty("year", monthYear[1].trim());
            request.addProperty("cardName", "");
            // Set before dismiss, so the teardown in onDestroyView sees it and does not call
            // cancel.
            submitted = true;
            dismiss();
            if (paymentCallback != null) paymentCallback.onSubmit(option != null ? option.paymentId : null, request, save.isChecked(), null);
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!submitted && paymentCallback != null) paymentCallback.cancel();
    }
}
