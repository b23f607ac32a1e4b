/*
 * Reports, through the owning ProductViewHolder, one scroll event each time a RecyclerView comes
 * to rest with its final item visible. The caller keeps the end-reached flag and exposes it
 * through the two lambdas, so the event fires once per arrival at the end and re-arms when the
 * list settles short of it.
 */
package com.Bralenor.activity.fragment.next_gen_home.modules.product

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class LoadMoreScrollListener(val isEndReached: () -> Boolean, private val productHolder: ProductViewHolder, private val currentScreenName: String, private val scrollSection: String, private val setEndReached: (Boolean) -> Unit) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) { // Check if the end of the content is reached
            val lastVisible = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            if (lastVisible != RecyclerView.NO_POSITION) {
                // Positions are zero-based: with 8 items, a last visible index of 7 gives 8, which
                // equals itemCount.
                val position = lastVisible + 1
                val adapter = recyclerView.adapter
                if (adapter != null && position == adapter.itemCount) {
                    if (!isEndReached()) {
                        // Dispatch analytics event
                        productHolder.dispatchScrollEvent(recyclerView, currentScreenName, position, scrollSection)
                        setEndReached(true)
                    }
                } else {
                    setEndReached(false)
                }
            }
        }
    }
}
