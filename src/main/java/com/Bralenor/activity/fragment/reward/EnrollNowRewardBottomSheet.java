/*
 * Shows the rewards title and an "Enrol now" button in the shared simple-sheet layout. The button
 * closes the sheet and then calls the EnrollListener set through setListener.
 */
package com.Bralenor.activity.fragment.reward;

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

/** Invites the user to enrol in the rewards program; "Enrol now" tells the listener. */
public class EnrollNowRewardBottomSheet extends BottomSheetDialogFragment {
    /**
     * The host implements this interface to learn that the user chose to enrol.
     */
    public interface EnrollListener {
        void onEnrollClicked();
    }

    private EnrollListener listener;

    public static EnrollNowRewardBottomSheet newInstance() {
        return new EnrollNowRewardBottomSheet();
    }

    public void setListener(EnrollListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_simple_sheet, container, false);
        ((TextView) view.findViewById(R.id.tv_sheet_title)).setText(R.string.title_enroll_reward);
        Button enroll = view.findViewById(R.id.btn_sheet_primary);
        enroll.setText(R.string.text_enroll_now);
        // The sheet is dismissed before the listener runs. With no listener set, the button only
        // closes the sheet.
        enroll.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onEnrollClicked();
        });
        return view;
    }
}
