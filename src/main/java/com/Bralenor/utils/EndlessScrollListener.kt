/*
 * Scroll listener that calls loadMoreItems when the last item of a LinearLayoutManager list comes
 * into view, unless the subclass reports that it is loading or on its last page.
 */
package com.Bralenor.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class EndlessScrollListener(private val layoutManager: LinearLayoutManager?) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        if (layoutManager == null) {
            return
        }

        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

        // Check if the user is near the end of the list and load more items
        if (!isLastPage() && !isLoading() && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0) {
            // Example: 10 children shown from position 90 of 100 items gives 100 >= 100, so it
            // loads; a first position of -1, with nothing laid out, never loads.
            loadMoreItems()
        }
    }

    protected abstract fun isLastPage(): Boolean
    protected abstract fun isLoading(): Boolean
    protected abstract fun loadMoreItems()
}
