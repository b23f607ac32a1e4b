package com.Bralenor.activity.fragment.next_gen_home

import androidx.recyclerview.widget.RecyclerView

/**
 * The next-gen home's list, whose rows are grouped in sections. Product cards ask it for the
 * section a row belongs to; the home list itself is not part of this build.
 */
abstract class NextGenHomeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /** The 0-based section of the row at position. */
    abstract fun getSectionPosition(position: Int): Int
}
