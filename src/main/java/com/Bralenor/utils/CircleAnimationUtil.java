/*
 * Runs a two-stage fly-to-target effect on an overlay view placed over the window. start attaches
 * a bordered copy of the source's pixels at the source's screen position. A first AnimatorSet
 * halves its scale while its drawableRadius settles on half the larger target dimension. When that
 * set ends, a second set built from the overlay's new screen position moves it onto the target and
 * scales it to zero. Then release drops the bitmap and overlay and runs the callback. Sizes,
 * views, bitmap and overlay live in fields shared across these steps.
 */
package com.Bralenor.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.Bralenor.interfaces.AnimationEndCallback;

import java.lang.ref.WeakReference;

/**
 * Copies the source view into a bitmap, overlays it on the decor view, morphs it into a circle,
 * flies it to the target, shrinks it away, then removes it and calls the callback. Call attachTo,
 * setSourceView and setTargetView before start.
 */
public class CircleAnimationUtil {

    /**
     * Called from release at the very end; it is used without a null check, so attachTo must
     * supply it.
     */
    private AnimationEndCallback callback;

    /**
     * Length of the first stage, in which scale and radius change together.
     */
    private int animationDuration = 1000; //default animation duration (ms)
    /**
     * Length of the flight to the target; the 200 ms shrink runs after it.
     */
    private int moveDuration = 1000; //default move duration (ms)
    private int shrinkDuration = 200; //default shrink duration (ms)

    private View sourceView;
    private View targetView;
    /**
     * Read in setSourceView, so the source must already be laid out by then.
     */
    private float sourceHeight, sourceWidth; //selected source height, width
    /**
     * Taken from the target's pivot in setTargetView, not its real size; zeros fall back to 270 by
     * 70.
     */
    private float targetHeight, targetWidth; //selected target height, width
    /**
     * Created in attachImageView when null, reused otherwise, and set to null in release.
     */
    private BorderedImageView imageView;    //image to animate

    private int borderWidth; //imageview border width
    private int borderColor; //imageview border color

    /**
     * Snapshot of the source, recycled in release, so it cannot be drawn after the animation ends.
     */
    private Bitmap bitmap;

    private WeakReference<Activity> activityRef; //reference of activity using animations (to avoid memory leakage)
    /**
     * Gets the first stage's start and the second stage's end, not the end of the first stage.
     */
    private Animator.AnimatorListener endListener; //listener instance to monitor the event

    public CircleAnimationUtil() {
        borderWidth = 4;
        // Color 0 is fully transparent in Android's ARGB ints.
        borderColor = 0;
    }

    //create bitmap of the given view to use in animation
    private Bitmap captureView(View view, int w, int h) {
        BitmapDrawable background = new BitmapDrawable();
        // Draws the view at w by h into a new bitmap; a w or h of zero makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        background.setBounds(new Rect(0, 0, w, h));
        background.draw(c);
        view.draw(c);
        return bitmap;
    }

    //initialize animator set and build animation
    private AnimatorSet buildAnimatorSet() {
        // For a 100 by 40 target the final radius is 50, while the start radius is the full larger
        // source side, not half of it.
        float imageRadius = Math.max(targetWidth, targetHeight) / 2;
        float startDrawableRadius = Math.max(sourceWidth, sourceHeight);

        //transform image to a circle of target view
        ObjectAnimator drawableRadiusAnim =
                ObjectAnimator.ofFloat(imageView, "drawableRadius",
                        startDrawableRadius, imageRadius * 1.05f, imageRadius * 0.9f, imageRadius);
        // The radius keyframes overshoot to 105%, dip to 90% and then settle on the target radius.
        drawableRadiusAnim.setInterpolator(new AccelerateInterpolator());

        //pop out the circle
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, 1.0f, 0.5f, 0.5f);
        // Scale holds at 1 for the first third of the stage, drops to 0.5 over the middle third
        // and then holds; the later shrink starts from this 0.5.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0f, 1.0f, 0.5f, 0.5f);

        AnimatorSet animatorSet = new AnimatorSet();
        // A duration set on the AnimatorSet overrides each child's own duration.
        animatorSet.setDuration(animationDuration);
        animatorSet.playTogether(scaleXAnim, scaleYAnim, drawableRadiusAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (endListener != null)
                    endListener.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The second stage is built only now, because it aims from the overlay's position
                // after the first stage.
                int[] sCoord = new int[2];
                int[] tCoord = new int[2];

                imageView.getLocationOnScreen(sCoord);
                targetView.getLocationOnScreen(tCoord);

                // end positions: move the shrunk circle onto the centre of the target view
                float y = imageView.getY() + tCoord[1] - (sCoord[1] + ((sourceHeight * 0.5f - imageRadius * 2f * 0.5f) / 2)) + ((targetHeight * 0.5f) - (imageRadius * 0.5f));
                float startY = imageView.getY();

                // Same formula along x, using widths and screen x coordinates.
                float xDis = imageView.getX() + tCoord[0] - (sCoord[0] + ((sourceWidth * 0.5f - imageRadius * 2f * 0.5f) / 2)) + ((targetWidth * 0.5f) - (imageRadius * 0.5f));
                float startX = imageView.getX();


                Animator xAnim = ObjectAnimator.ofFloat(imageView, "x", startX, xDis);
                // Ease-out curve 1 - (t - 1)^2: an input of 0.5 gives 0.75, so x runs ahead of the
                // linear y and the path bends.
                xAnim.setInterpolator(new TimeInterpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        return (float) (-(Math.pow((input - 1), 2f)) + 1);
                    }
                });

                Animator yAnim = ObjectAnimator.ofFloat(imageView, "y", startY, y);
                yAnim.setInterpolator(new LinearInterpolator());

                AnimatorSet moveAnimatorSet = new AnimatorSet();
                moveAnimatorSet.playTogether(xAnim, yAnim);
                moveAnimatorSet.setDuration(moveDuration);

                AnimatorSet dismissAnimatorSet = new AnimatorSet();
                // Shrinks from the 0.5 scale left by the first stage down to 0, so the overlay
                // vanishes on the target.
                ObjectAnimator dismissY = ObjectAnimator.ofFloat(imageView, "scaleY", 0.5f, 0f);
                ObjectAnimator dismissX = ObjectAnimator.ofFloat(imageView, "scaleX", 0.5f, 0f);
                dismissAnimatorSet.setDuration(shrinkDuration);
                dismissAnimatorSet.playTogether(dismissX, dismissY);

                AnimatorSet sequenceAnimatorSet = new AnimatorSet();
                // Move first, then shrink, one after the other.
                sequenceAnimatorSet.playSequentially(moveAnimatorSet, dismissAnimatorSet);
                sequenceAnimatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // endListener sees this sequence's end; release then removes the overlay
                        // and runs callback.
                        if (endListener != null)
                            endListener.onAnimationEnd(animation);

                        release();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                sequenceAnimatorSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        return animatorSet;
    }

    private boolean attachImageView() { //attach image view to view

        // If the activity is gone, nothing is attached, but true is still returned, so start
        // always goes on to build the animation.
        if (activityRef.get() != null) {
            ViewGroup decorView = (ViewGroup) activityRef.get().getWindow().getDecorView();
            bitmap = captureView(sourceView, sourceView.getWidth(), sourceView.getHeight());
            // An existing overlay is reused; a new one is made only after release has cleared the
            // field.
            if (imageView == null) {
                imageView = new BorderedImageView(activityRef.get());
            }
            imageView.setImageBitmap(bitmap);
            imageView.setBorderWidth(borderWidth);
            imageView.setBorderColor(borderColor);

            int[] coord = new int[2];
            sourceView.getLocationOnScreen(coord);
            // The overlay takes the source's size and is offset by the source's screen
            // coordinates.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(sourceView.getWidth(), sourceView.getHeight());
            lp.setMargins(coord[0], coord[1], 0, 0);

            // Adding only a parentless view avoids addView's rejection of a child that already has
            // a parent.
            if (imageView.getParent() == null)
                decorView.addView(imageView, lp);
        }


        return true;
    }

    /**
     * Recycles the snapshot, detaches and forgets the overlay, then runs callback, which must be
     * non-null by now.
     */
    private void release() {

        bitmap.recycle();
        bitmap = null;
        if (imageView.getParent() != null) {
            ViewGroup parent = (ViewGroup) imageView.getParent();
            parent.removeView(imageView);
        }
        imageView = null;
        callback.onAnimationFinished();

    }

    private CircleAnimationUtil setTargetSize(float tW, float tH) {
        // Zero in either dimension, as with the pivot of a view not yet laid out, falls back to
        // 270 by 70.
        if (tW == 0 || tH == 0) {
            targetWidth = 270;
            targetHeight = 70;
        } else {
            targetWidth = tW;
            targetHeight = tH;
        }

        return this;
    }

    private CircleAnimationUtil setSourceSize(float sW, float sH) {
        sourceWidth = sW;
        sourceHeight = sH;

        return this;
    }

    public CircleAnimationUtil attachTo(Activity activity, AnimationEndCallback animationEndCallback) { //attach to activity
        activityRef = new WeakReference<>(activity);
        callback = animationEndCallback;
        return this;
    }

    public CircleAnimationUtil setAnimationListener(Animator.AnimatorListener listener) { //set animator listener
        endListener = listener;
        return this;
    }

    public CircleAnimationUtil setTargetView(View tV) {  //set target view (movement to final destination)
        targetView = tV;
        // Half of pivotX becomes the width and pivotY the height; with the default centred pivot,
        // a 200 by 80 view gives 50 by 40.
        setTargetSize(tV.getPivotX() / 2, targetView.getPivotY());
        return this;
    }

    public CircleAnimationUtil setMoveDuration(int moveDuration) {  //set move duration
        this.moveDuration = moveDuration;
        return this;
    }

    public CircleAnimationUtil setSourceView(View sV) { //set source (initial image location) view
        sourceView = sV;
        // Sizes are read now for the animation math, while attachImageView later captures the
        // source at its size at that moment.
        setSourceSize(sV.getWidth(), sourceView.getHeight());
        return this;
    }

    public void start() {
        // Only the first stage starts here; its end listener builds and starts the second.
        if (attachImageView())
            buildAnimatorSet().start();
    }

}
