/*
 * Lets DiffUtil compare two snapshots of a module list by position. Both lists are fixed at
 * construction; identity comes from each module's type alone and content from the modules' equals.
 */
package com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow.diffutil

import androidx.recyclerview.widget.DiffUtil
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderModule

/** Modules are the same item when their type matches, the same content when equal. */
class PostOrderTrackingInnerDiffUtil(
    private val oldList: List<PostOrderModule>,
    private val newList: List<PostOrderModule>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size
    override fun getNewListSize(): Int = newList.size
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].type == newList[newItemPosition].type
    /**
     * Only asked for pairs already matched by type; false makes DiffUtil rebind that row in place.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newList[newItemPosition]
}
