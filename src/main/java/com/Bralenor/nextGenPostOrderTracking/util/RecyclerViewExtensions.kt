package com.Bralenor.nextGenPostOrderTracking.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A list inside a scrolling page: it lays out all its rows and does not scroll itself. */
fun RecyclerView.disableScroll() {
    isNestedScrollingEnabled = false
    layoutManager = object : LinearLayoutManager(context) {
        override fun canScrollVertically(): Boolean = false
    }
}
