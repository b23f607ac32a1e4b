/*
 * Lists the modules of one modules block, showing each module's title and text and reporting a tap
 * as ModuleClick. updateModuleList swaps in a whole new list, and getModuleList gives the list
 * that is bound now. A caller can diff the old list against the new one and notify the adapter
 * itself.
 */
package com.Bralenor.nextGenPostOrderTracking.presentation.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderModule
import com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow.OrderTrackingClickActions
import com.dominos.bd.R

/** The modules block's rows: each module's title and text; a tap reports the module. */
class PostOrderModulesAdapter(
    private val context: Context,
    private val recyclerView: RecyclerView,
    private val onClick: (OrderTrackingClickActions) -> Unit,
    modules: List<PostOrderModule>,
    private val sgCmsData: String?
) : RecyclerView.Adapter<PostOrderModulesAdapter.ModuleViewHolder>() {

    /**
     * Starts as the constructor's list and is only ever replaced whole here.
     */
    private var modules: List<PostOrderModule> = modules

    fun getModuleList(): List<PostOrderModule> = modules

    /** The new list; the caller dispatches the diff. */
    fun updateModuleList(list: List<PostOrderModule>) {
        // Nothing is notified here; rows keep showing the old modules until the caller dispatches
        // the change.
        modules = list
    }

    override fun getItemCount(): Int = modules.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleViewHolder =
        ModuleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_post_order_module, parent, false))

    override fun onBindViewHolder(holder: ModuleViewHolder, position: Int) {
        val module = modules[position]
        // A null title or text binds as empty, so a recycled holder never keeps the previous
        // module's words.
        holder.title.text = module.title ?: ""
        holder.text.text = module.text ?: ""
        // The text view is gone when the text is null or empty, so a module with only a title
        // takes one line.
        holder.text.visibility = if (module.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The listener captures this module, so it is set again on every bind to match what a
        // recycled holder now shows.
        holder.itemView.setOnClickListener { onClick(OrderTrackingClickActions.ModuleClick(module)) }
    }

    class ModuleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes an item layout without these ids fail as soon as a holder is made.
         */
        val title: TextView = view.findViewById<TextView>(R.id.module_title)!!
        val text: TextView = view.findViewById<TextView>(R.id.module_text)!!
    }
}
