package com.Bralenor.sgoneclick.presentation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.Bralenor.databinding.SgOneClickWidgetBinding
import com.Bralenor.models.next_gen_home.SgOneClickWidgetData
import com.Bralenor.sgoneclick.data.actions.SgOneClickWidgetActions
import com.Bralenor.sgoneclick.presentation.viewholder.SgOneClickViewHolder

/** The one-click guarantee widgets, one row each (a row's position is its widget's index). */
class SgOneClickAdapter(private val onClick: (SgOneClickWidgetActions) -> Unit) : RecyclerView.Adapter<SgOneClickViewHolder>() {

    // One object for the adapter's life: the rows' holders read the widgets through it.
    private val data = SgOneClickWidgetData()

    fun submit(widgets: SgOneClickWidgetData) {
        data.sgOneClickWidgetResponse = widgets.sgOneClickWidgetResponse
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.sgOneClickWidgetResponse?.widgets()?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SgOneClickViewHolder =
        SgOneClickViewHolder(SgOneClickWidgetBinding.inflate(LayoutInflater.from(parent.context), parent, false), data, onClick)

    override fun onBindViewHolder(holder: SgOneClickViewHolder, position: Int) = holder.bind(position)
}
