/*
 * Fills a simple sheet from the coupon arguments: a title, a message built from the sub-title and
 * description, and a button labelled with the coupon code that only closes the sheet.
 */
package com.Bralenor.activity.fragment.next_gen_home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.Bralenor.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/** The applied coupon's celebration: its code, title, sub-title and description (arguments). */
public class TransparentBottomSheetOffer extends BottomSheetDialogFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_simple_sheet, container, false);
        // Throws if the sheet was created without arguments.
        Bundle args = requireArguments();
        String title = args.getString("couponTitle");
        ((TextView) view.findViewById(R.id.tv_sheet_title)).setText(title != null ? title : args.getString("coupon", ""));
        String sub = args.getString("couponSubTitle", "");
        String desc = args.getString("coupondesc", "");
        ((TextView) view.findViewById(R.id.tv_sheet_message)).setText(sub + (sub.isEmpty() || desc.isEmpty() ? "" : "\n") + desc);
        Button ok = view.findViewById(R.id.btn_sheet_primary);
        ok.setText(args.getString("coupon", ""));
        ok.setOnClickListener(v -> dismiss());
        return view;
    }
}
