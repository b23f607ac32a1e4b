/*
 * Pulses this view while the map moves, using one animator that scales it from 0.6 to full size
 * and fades it from opaque to 0.3 alpha over 900 ms, repeating with no end. Starting it again
 * reuses the same animator, and stopping it cancels the animation and puts the view back to full
 * size and opacity.
 */
package com.Bralenor.utils.map;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The pulsing circle under the map's pin while the map moves. */
public class MapRipple extends FrameLayout {
    private ObjectAnimator ripple;

    public MapRipple(Context context) {
        super(context);
    }

    public MapRipple(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRippleAnimation() {
        // The animator is created once, on the first start, and kept for later starts.
        if (ripple == null) {
            ripple = ObjectAnimator.ofPropertyValuesHolder(this,
                    PropertyValuesHolder.ofFloat(SCALE_X, 0.6f, 1f),
                    PropertyValuesHolder.ofFloat(SCALE_Y, 0.6f, 1f),
                    PropertyValuesHolder.ofFloat(ALPHA, 1f, 0.3f));
            ripple.setDuration(900);
            ripple.setRepeatCount(ValueAnimator.INFINITE);
        }
        // Skips start while the animation is already running, so a repeated call does not restart
        // the pulse midway.
        if (!ripple.isRunning()) {
            ripple.start();
        }
    }

    public void stopRippleAnimation() {
        if (ripple != null) {
            ripple.cancel();
        }
        // Cancel leaves the view at whatever scale and alpha it had reached, so these three resets
        // put the view back to its resting look.
        setScaleX(1f);
        setScaleY(1f);
        setAlpha(1f);
    }
}
