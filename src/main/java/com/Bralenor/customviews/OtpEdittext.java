package com.Bralenor.customviews;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Six one-digit boxes for an OTP. The callback hears when all six are filled (typed, or read from
 * the SMS with setAutoReadOtp) and when a box is emptied.
 */
public class OtpEdittext extends LinearLayout {
    public static final int LENGTH = 6;

    public interface Callback {
        default void onCleared() {
            inValid();
        }

        default void onOtpComplete(String otp, boolean fromAutoRead) {
            valid(otp, true);
        }

        /** The boxes hold a code to submit (complete: all of them filled). */
        default void valid(String otp, boolean complete) {
        }

        /** The boxes do not hold a code yet. */
        default void inValid() {
        }
    }

    private final EditText[] boxes = new EditText[LENGTH];
    private Callback callback;
    private boolean autoReading;

    public OtpEdittext(Context context) {
        super(context);
    }

    public OtpEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Creates the six boxes; typing a digit moves to the next box. */
    public void initFields() {
        removeAllViews();
        setOrientation(HORIZONTAL);
        for (int i = 0; i < LENGTH; i++) {
            EditText box = new EditText(getContext());
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            box.setFilters(new InputFilter[] {new InputFilter.LengthFilter(1)});
            box.setGravity(Gravity.CENTER);
            box.setEms(1);
            final int index = i;
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 1 && index < LENGTH - 1) {
                        boxes[index + 1].requestFocus();
                    }
                    if (!autoReading) {
                        check(false);
                    }
                }
            });
            boxes[i] = box;
            addView(box);
        }
    }

    /** The digits typed so far. */
    public String getOtp() {
        StringBuilder otp = new StringBuilder();
        for (EditText box : boxes) {
            if (box != null) otp.append(box.getText());
        }
        return otp.toString();
    }

    /** Fills the boxes with the code read from the SMS. */
    public void setAutoReadOtp(String otp) {
        autoReading = true;
        for (int i = 0; i < LENGTH; i++) {
            boxes[i].setText(i < otp.length() ? String.valueOf(otp.charAt(i)) : "");
        }
        autoReading = false;
        check(true);
    }

    private void check(boolean fromAutoRead) {
        if (callback == null) return;
        String otp = getOtp();
        if (otp.length() == LENGTH) {
            callback.onOtpComplete(otp, fromAutoRead);
        } else {
            callback.onCleared();
        }
    }

    /** The server's message about the code, on the boxes. */
    public void showError(String message) {
        if (boxes[0] != null) boxes[0].setError(message);
    }
}
