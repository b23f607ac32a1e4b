/*
 * Fills a fixed layout from its arguments. The coupon code and description each go through
 * showText, each T&C line becomes its own TextView appended to the list container, and the close
 * icon dismisses. Every argument is optional: with no Bundle all three values are null and no
 * lines are added.
 */
package com.Bralenor.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.Bralenor.utils.StringUtils;
import com.dominos.bd.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

/**
 * Terms and conditions of one offer. Arguments: "tncdata" (the T&C lines, one bullet each),
 * "coupon_code" and "coupon_desc" (shown above them, each hidden when empty).
 */
public class OfferTncBottomSheet extends BottomSheetDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_offer_tnc, container, false);
        Bundle args = getArguments();
        // Null when no lines were passed; the loop below is then skipped and the list stays empty.
        ArrayList<String> tncLines = args != null ? args.getStringArrayList("tncdata") : null;
        String couponCode = args != null ? args.getString("coupon_code") : null;
        String couponDesc = args != null ? args.getString("coupon_desc") : null;

        showText(view.findViewById(R.id.tv_tnc_coupon_code), couponCode);
        showText(view.findViewById(R.id.tv_tnc_coupon_desc), couponDesc);

        LinearLayout tncList = view.findViewById(R.id.ll_tnc_list);
        if (tncLines != null) {
            for (String line : tncLines) {
                TextView tv = new TextView(requireContext());
                // Each line goes through the bullet string resource, so a line such as "Valid once
                // per user" becomes one bulleted row, in the order given.
                tv.setText(getString(R.string.text_tnc_bullet, line));
                tv.setTextColor(ContextCompat.getColor(requireContext(), R.color.offers_text_secondary));
                tncList.addView(tv);
            }
        }
        view.findViewById(R.id.iv_tnc_close).setOnClickListener(v -> dismiss());
        return view;
    }

    /**
     * Shared by the code and description rows; visibility follows whether StringUtils judges the
     * text empty.
     */
    private static void showText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
