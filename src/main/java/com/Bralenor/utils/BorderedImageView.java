/*
 * Draws a circular outline over the normal image, centred in the view, whose width and colour can
 * be changed at runtime; each setter redraws the view.
 */
package com.Bralenor.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view with a round border of a set width and colour, drawn over the image. */
public class BorderedImageView extends AppCompatImageView {

    /**
     * Set to stroke style in the constructor, so only an outline is drawn.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BorderedImageView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderWidth(int width) {
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = borderPaint.getStrokeWidth();
        // The default stroke width is 0, so no ring is drawn until setBorderWidth is called.
        if (width > 0) {
            // The stroke is centred on the circle, so half the width is taken off each side: a
            // 100×80 view with width 4 gives radius 38, and the ring's outer edge lands exactly at
            // 40.
            float radius = (Math.min(getWidth(), getHeight()) - width) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, borderPaint);
        }
    }
}
