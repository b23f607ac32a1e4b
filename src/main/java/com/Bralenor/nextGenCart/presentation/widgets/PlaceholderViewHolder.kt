/*
 * Shows a row that has no data and no behaviour of its own.
 */
package com.Bralenor.nextGenCart.presentation.widgets

import androidx.recyclerview.widget.RecyclerView
import com.Bralenor.databinding.PlaceholderBinding

class PlaceholderViewHolder(
    binding: PlaceholderBinding
) : RecyclerView.ViewHolder(binding.root)
