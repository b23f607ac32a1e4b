package com.Bralenor.customviews.languagecustom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.Bralenor.utils.Util;

/**
 * A TextView whose formatted texts follow the chosen language.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows format (a String.format pattern such as "Order No. %1$s", taken in the chosen language)
     * filled with args in order.
     */
    public void setFormattedText(String format, String... args) {
        String localized = Util.getLocalizedText(getContext(), format);
        setText(String.format(localized != null ? localized : format, (Object[]) args));
    }

    /** Shows format (a text with %1$s-style places) filled with args. */
    public void setTextWithArgs(String format, String[] args) {
        setFormattedText(format, args);
    }
}
