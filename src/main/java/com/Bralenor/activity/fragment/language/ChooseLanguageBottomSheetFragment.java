package com.Bralenor.activity.fragment.language;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.Bralenor.R;
import com.Bralenor.utils.PrefsUtil;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import listeners.LanguageSelectionListener;

/**
 * Bottom sheet listing the app's languages (English "en", Hindi "hi") with the chosen one checked.
 * Picking another language tells the listener its code and closes the sheet.
 */
public class ChooseLanguageBottomSheetFragment extends BottomSheetDialogFragment {
    public static final String ARG_SOURCE = "source";

    private LanguageSelectionListener listener;

    /** source names the screen that opens the sheet ("Homepage" …). */
    public static ChooseLanguageBottomSheetFragment newInstance(String source) {
        ChooseLanguageBottomSheetFragment fragment = new ChooseLanguageBottomSheetFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SOURCE, source);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(LanguageSelectionListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_language, container, false);
        RadioGroup group = view.findViewById(R.id.rgLanguage);
        String current = PrefsUtil.getString(requireContext(), "selected_language_code", "en");
        group.check("hi".equalsIgnoreCase(current) ? R.id.rbHindi : R.id.rbEnglish);
        // Set after the current language is checked, so only the user's pick is reported.
        group.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (listener != null) {
                listener.onLanguageSelected(checkedId == R.id.rbHindi ? "hi" : "en");
            }
            dismiss();
        });
        return view;
    }
}
