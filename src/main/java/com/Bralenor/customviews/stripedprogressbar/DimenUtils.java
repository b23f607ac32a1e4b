package com.Bralenor.customviews.stripedprogressbar;

import android.graphics.Rect;
import android.view.View;

/**
 * View measurement helpers.
 */
public final class DimenUtils {

    private DimenUtils() {
    }

    /** The view's bounds on screen, in pixels. */
    public static Rect getViewRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
