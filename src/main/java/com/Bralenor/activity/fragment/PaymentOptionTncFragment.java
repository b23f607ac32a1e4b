/*
 * Builds its page from the arguments each time the view is created: the title, one bulleted row
 * per term, a back icon and an Apply button. Back and Apply act only by reporting to the
 * PaymentFragmentListener. Apply hands back exactly the option and promo it was given, so the
 * listener decides what applying means.
 */
package com.Bralenor.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Bralenor.interfaces.PaymentFragmentListener;
import com.Bralenor.models.payment.PaymentOptions;
import com.Bralenor.models.payment.Promo;
import com.dominos.bd.R;

import java.util.ArrayList;

/**
 * The terms of a payment option's offer inside the payment options sheet. Arguments: "title",
 * "key_data" (the terms, one line each) and, for an offer that can be applied, "payment_option"
 * and "KEY_USE_EXPLICIT_PROMO" (the offer): then "Apply" applies it through the listener.
 */
public class PaymentOptionTncFragment extends Fragment {
    private PaymentFragmentListener listener;

    public void setListener(PaymentFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_option_tnc, container, false);
        Bundle args = getArguments();
        String title = args != null ? args.getString("title") : null;
        // Read as a Serializable and cast without a check, so the argument has to hold an
        // ArrayList of strings.
        ArrayList<String> lines = args != null ? (ArrayList<String>) args.getSerializable("key_data") : null;
        final PaymentOptions option = args != null ? (PaymentOptions) args.getSerializable("payment_option") : null;
        final Promo promo = args != null ? (Promo) args.getSerializable("KEY_USE_EXPLICIT_PROMO") : null;

        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        LinearLayout list = view.findViewById(R.id.ll_tnc_list);
        if (lines != null) {
            for (String line : lines) {
                TextView tv = new TextView(requireContext());
                tv.setText(getString(R.string.text_tnc_bullet, line));
                list.addView(tv);
            }
        }
        view.findViewById(R.id.iv_back).setOnClickListener(v -> {
            // Going back is left to the listener; with none set, the icon does nothing.
            if (listener != null) listener.onBackPressed();
        });
        View apply = view.findViewById(R.id.tv_apply_offer);
        // Both must be present. For example, a "payment_option" without a "KEY_USE_EXPLICIT_PROMO"
        // hides Apply, and so does the reverse.
        apply.setVisibility(option != null && promo != null ? View.VISIBLE : View.GONE);
        apply.setOnClickListener(v -> {
            // Attached even when the button is gone; a gone view receives no taps, and with no
            // listener a tap does nothing.
            if (listener != null) listener.onApplyOffer(option, promo);
        });
        return view;
    }
}
