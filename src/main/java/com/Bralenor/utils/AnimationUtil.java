package com.Bralenor.utils;

import android.app.Activity;
import android.view.View;

/** Brings the cart's bottom bar into view: it slides up from below its place (its visibility is the caller's). */
public final class AnimationUtil {

    private static final long DURATION_MS = 300L;

    private AnimationUtil() {
    }

    public static void animateIn(Activity activity, View view) {
        view.post(() -> {
            view.setTranslationY(view.getHeight());
            view.animate().translationY(0).setDuration(DURATION_MS).start();
        });
    }

    public static void animateBottomBar(Activity activity, View view) {
        animateIn(activity, view);
    }

    public static void animateView(Activity activity, View view) {
        animateIn(activity, view);
    }
}
