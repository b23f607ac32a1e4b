/*
 * Applies a fixed Typeface to the paint used both to draw and to measure spanned text, so measured
 * widths match what is drawn. Style bits that the old typeface had but the new one lacks are faked
 * with bold rendering or a text skew.
 */
package com.Bralenor.customviews;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A style span to change the text typeface.
 */
public class CustomTypeFaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public CustomTypeFaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    private static void applyTypeface(Paint paint, Typeface tf) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();
        // Keeps only the bits that the old style has and the new typeface lacks; for example, old
        // BOLD_ITALIC (3) and new BOLD (1) give 3 & ~1 = 2, so only italic is faked.
        int newStyle = oldStyle & ~tf.getStyle();

        if ((newStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((newStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(tf);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }
}
