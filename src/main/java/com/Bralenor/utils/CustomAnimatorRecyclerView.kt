/*
 * Item animator that slides an item added at layout position 0 up into place by animating its
 * translationY toward 0, and hands adds at any other position to DefaultItemAnimator's own
 * handling.
 */
package com.Bralenor.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

class CustomAnimatorRecyclerView : DefaultItemAnimator() {
    /**
     * Only layout position 0 gets the 1000 ms accelerate-decelerate run from dpToPx(16) to 0, then
     * dispatchAddFinished(holder). Other positions keep the default behaviour.
     */
    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        if (holder.layoutPosition == 0) {
            val anim = ValueAnimator.ofFloat(UtilKt.dpToPx(16).toFloat(), 0f)
            anim.duration = 1000
            anim.interpolator = AccelerateDecelerateInterpolator()
            anim.addUpdateListener { holder.itemView.translationY = it.animatedValue as Float }
            anim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Reporting the add as finished lets the RecyclerView release the holder; the
                    // view is left at translationY 0.
                    dispatchAddFinished(holder)
                }
            })
            anim.start()
            // Returning true asks RecyclerView to call runPendingAnimations, even though this
            // animation has already started.
            return true
        }
        return super.animateAdd(holder)
    }
}
