/*
 * Draws four square dots in a row, each the drawer_dot_size dimension, with half that size as the
 * gap after it. The first dot starts selected. setDotSelection repaints every dot, so only the
 * given index stays highlighted.
 */
package com.Bralenor.nextGenNavDrawer.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.dominos.bd.R

/** A row of four dots under the drawer's sign-up slides; the selected slide's dot is highlighted. */
class DotIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
        val size = resources.getDimensionPixelSize(R.dimen.drawer_dot_size)
        repeat(DOT_COUNT) {
            addView(View(context).apply {
                // For example, a size of 12px gives 12×12 dots with 6px after each one.
                layoutParams = LayoutParams(size, size).apply { marginEnd = size / 2 }
                setBackgroundResource(R.drawable.drawer_dot_unselected)
            })
        }
        setDotSelection(0)
    }

    /**
     * An index outside 0..3, such as -1, leaves every dot unselected.
     */
    fun setDotSelection(index: Int) {
        for (i in 0 until childCount) {
            getChildAt(i).setBackgroundResource(
                if (i == index) R.drawable.drawer_dot_selected else R.drawable.drawer_dot_unselected,
            )
        }
    }

    private companion object {
        const val DOT_COUNT = 4
    }
}
