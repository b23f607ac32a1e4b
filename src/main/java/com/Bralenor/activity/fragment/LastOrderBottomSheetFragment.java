/*
 * Builds a two-button sheet from a duplicate-order response. newInstance packs the response and a
 * flag into the arguments, and onCreateView reads the response back and wires both buttons to act.
 * act closes the sheet before passing the chosen number to whoever called setOnActionListener. The
 * listener lives only in a field, so it must be set on this instance before the user can tap, and
 * a sheet the system rebuilds from its arguments starts with none.
 */
package com.Bralenor.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.Bralenor.R;
import com.Bralenor.models.cart.DuplicateOrderResponse;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The cart repeats an order placed a short while ago: the server's message, then "track that
 * order" (action 1) or "place this order too" (action 2) for the listener.
 */
public class LastOrderBottomSheetFragment extends BottomSheetDialogFragment {
    public interface OnActionListener {
        /**
         * Receives 1 from the track button and 2 from the order button; no other value is sent.
         */
        void onAction(int userAction);
    }

    private OnActionListener listener;

    public static LastOrderBottomSheetFragment newInstance(DuplicateOrderResponse response, boolean isTipChecked) {
        Bundle args = new Bundle();
        args.putSerializable("duplicate_order", response);
        args.putBoolean("is_tip_checked", isTipChecked);
        LastOrderBottomSheetFragment sheet = new LastOrderBottomSheetFragment();
        sheet.setArguments(args);
        return sheet;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_simple_sheet, container, false);
        // A missing or null response leaves the message empty instead of failing.
        DuplicateOrderResponse response = (DuplicateOrderResponse) requireArguments().getSerializable("duplicate_order");
        ((TextView) view.findViewById(R.id.tv_sheet_title)).setText(R.string.title_last_order);
        ((TextView) view.findViewById(R.id.tv_sheet_message)).setText(response != null ? response.duplicateOrderMessage : "");
        Button track = view.findViewById(R.id.btn_sheet_primary);
        Button order = view.findViewById(R.id.btn_sheet_secondary);
        track.setText(R.string.text_track_last_order);
        order.setText(R.string.text_continue_order);
        // Set visible here so both choices show, whatever the layout declares for this button.
        order.setVisibility(View.VISIBLE);
        track.setOnClickListener(v -> act(1));
        order.setOnClickListener(v -> act(2));
        return view;
    }

    private void act(int action) {
        // Dismisses first, so the sheet is already closing when the listener reacts; with no
        // listener a tap only closes it.
        dismiss();
        if (listener != null) listener.onAction(action);
    }
}
