/*
 * Shows drawer modules as rows of titles and reports taps through a callback. bind copies the
 * given modules into the adapter's own list, keeps the callback, redraws every row and scrolls
 * back to the top. A row's title is read only when the module's data is a WidgetResponseData; any
 * other data gives a blank title. A tap looks up the row's position when it happens, so the
 * position and module passed on match the list as it is at that moment.
 */
package com.Bralenor.nextGenNavDrawer.presentation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.Bralenor.models.WidgetResponseData
import com.Bralenor.nextGenNavDrawer.data.NextGenLeftNavModuleData
import com.Bralenor.nextGenNavDrawer.data.clickactions.NextGenNavDrawerClickActions
import com.dominos.bd.R
import javax.inject.Inject

/** The drawer's menu rows: one per item module, showing the item's title. */
class NextGenNavDrawerAdapter @Inject constructor() :
    RecyclerView.Adapter<NextGenNavDrawerAdapter.ItemViewHolder>() {

    /**
     * Filled only by bind; the caller's list is copied in, so later changes to that list do not
     * reach the rows.
     */
    private val items = ArrayList<NextGenLeftNavModuleData>()
    private var onClick: ((NextGenNavDrawerClickActions) -> Unit)? = null

    /** Replaces the rows with [data]; a tap on a row is passed to [onClick] as NavDrawerItemClick. */
    fun bind(
        context: Context,
        recyclerView: RecyclerView?,
        data: ArrayList<NextGenLeftNavModuleData>,
        onClick: (NextGenNavDrawerClickActions) -> Unit,
    ) {
        // Replaced on each bind; taps made before the first bind are dropped because the callback
        // is still null.
        this.onClick = onClick
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
        // Scrolls only when this adapter is attached to the given view; a null view, or one
        // showing another adapter, is left where it is.
        if (recyclerView?.adapter === this) recyclerView.scrollToPosition(0)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.next_gen_nav_drawer_item, parent, false),
        )

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val module = items[position]
        holder.title.text = (module.data as? WidgetResponseData)?.title ?: ""
        holder.itemView.setOnClickListener {
            // This is NO_POSITION while the row is being removed or laid out, and such taps are
            // ignored. Otherwise it is the 0-based adapter position.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                onClick?.invoke(NextGenNavDrawerClickActions.NavDrawerItemClick(pos, items[pos]))
            }
        }
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Throws when the row is created if the layout has no nav_item_title view.
         */
        val title: TextView = view.findViewById<TextView>(R.id.nav_item_title)!!
    }
}
