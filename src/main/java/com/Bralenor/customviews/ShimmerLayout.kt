package com.Bralenor.customviews

import android.content.Context
import android.util.AttributeSet
import com.facebook.shimmer.ShimmerFrameLayout

/** A shimmering placeholder (Facebook Shimmer) started and stopped by the loading rows. */
class ShimmerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ShimmerFrameLayout(context, attrs) {
    fun startShimmerAnimation() = startShimmer()
    fun stopShimmerAnimation() = stopShimmer()
}
