/*
 * Adds nothing to AppCompatEditText: each constructor passes its arguments straight to the
 * matching super constructor, so layouts can inflate it with or without a default style attribute.
 */
package com.Bralenor.customviews.languagecustom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/** The app's text field (like CustomTextView for labels). */
public class CustomEditText extends AppCompatEditText {
    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
