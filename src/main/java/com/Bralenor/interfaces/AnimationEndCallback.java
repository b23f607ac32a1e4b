package com.Bralenor.interfaces;

/** Told an animation (an item flying into the cart) has finished. */
public interface AnimationEndCallback {
    void onAnimationFinished();
}
