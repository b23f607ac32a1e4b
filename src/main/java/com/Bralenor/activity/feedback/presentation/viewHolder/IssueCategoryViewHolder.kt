/*
 * Renders one feedback issue group as a title over a single-selection chip row, with one chip per
 * category, and reports the tapped category through the callback the adapter supplies. Each bind
 * first clears the existing chips, so a recycled holder never keeps chips from the group it showed
 * before.
 */
package com.Bralenor.activity.feedback.presentation.viewHolder

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.Bralenor.models.feedback.Category as IssueCategoriesCategory
import com.Bralenor.models.feedback.Group as IssueCategoriesGroup
import com.Bralenor.databinding.IssueCategoryBinding
import com.Bralenor.utils.Util
import com.dominos.bd.R
import com.google.android.material.chip.Chip

class IssueCategoryViewHolder(
    private val binding: IssueCategoryBinding,
    private val onChipClick: (IssueCategoriesCategory) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    fun bindGroup(item: IssueCategoriesGroup) {
        binding.title.text = item.displayText
        binding.chipGroup.isSingleSelection = true
        binding.chipGroup.removeAllViews()
        // A null category list leaves the group with a title and no chips; an empty list does the
        // same.
        item.categories?.forEachIndexed { idx, cat ->
            val inflater = LayoutInflater.from(binding.root.context)
            val chip = inflater.inflate(
                R.layout.ucr_feedback_normal_chip_item,
                binding.chipGroup,
                false
            ) as Chip
            chip.text = Util.formatDisplayText(cat.displayText)
            chip.setOnClickListener {
                // The click looks the category up by its index in the group's list when the chip
                // is tapped.
                onChipClick(item.categories[idx])
            }
            binding.chipGroup.addView(chip)
        }
    }
}
