package com.Bralenor.utils;

import android.view.View;

/**
 * Shows and hides a panel (root) with its content (container) sliding: expand shows the root and
 * slides the content up into place; collapse (and hideWithAnimation) slide the content down, then
 * hide the root and tell the listener.
 */
public final class ViewAnimationUtils {

    private static final long DURATION_MS = 250L;

    /** Told a collapse has finished (the root is hidden). */
    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    private ViewAnimationUtils() {
    }

    public static void expand(View container, View root) {
        root.setVisibility(View.VISIBLE);
        container.setVisibility(View.VISIBLE);
        container.post(() -> {
            container.setTranslationY(container.getHeight());
            container.animate().translationY(0).setDuration(DURATION_MS).start();
        });
    }

    public static void collapse(View container, View root, AnimationEndListener listener) {
        container.animate().translationY(container.getHeight()).setDuration(DURATION_MS).withEndAction(() -> {
            root.setVisibility(View.GONE);
            container.setTranslationY(0);
            if (listener != null) listener.onAnimationEnd();
        }).start();
    }

    public static void hideWithAnimation(View container, View root, AnimationEndListener listener) {
        collapse(container, root, listener);
    }
}
