/*
 * Binds a cart module that lists in-stock items, shown in a card that holds a nested RecyclerView.
 * Every action from the nested adapter and from both "add more items" controls goes to the one
 * moduleActionListener. bind works in a fixed order: it sets the header, forces wrap-content
 * height, sets margins through updateCardMargins, then fills or clears the nested list. The nested
 * adapter is built once and reused on later binds with a fresh list. An empty list detaches the
 * adapter and hides the card.
 */
package com.Bralenor.nextGenCart.presentation.widgets

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.Bralenor.databinding.CartItemsModuleBinding
import com.Bralenor.nextGenCart.data.models.cmsModels.CartListItemsModule
import com.Bralenor.nextGenCart.data.models.cmsModels.Module
import com.Bralenor.nextGenCart.data.utils.NextGenCartVwoUtils
import com.Bralenor.nextGenCart.presentation.adapter.CartModulesAdapter
import com.Bralenor.nextGenCart.presentation.adapter.ModuleAction
import com.Bralenor.utils.ViewVisibilityHelper
import com.Bralenor.utils.extensionFunctions.dpToPx

class CartListItemsModuleViewHolder(
    private val binding: CartItemsModuleBinding,
    private val moduleActionListener: (ModuleAction) -> Unit
) : RecyclerView.ViewHolder(binding.root)  {

    fun bind(cartListItemsModule: CartListItemsModule) {

        // Module title header
        if (cartListItemsModule.moduleTitle.isNullOrEmpty() || NextGenCartVwoUtils.isPixelReductionVariant()){
            // The pixel-reduction variant hides the header even when a title is present.
            ViewVisibilityHelper.hide(binding.layoutHeader.root)
        } else {
            ViewVisibilityHelper.show(binding.layoutHeader.root)
            binding.layoutHeader.tvTitle.text = cartListItemsModule.moduleTitle.toString()
        }

        // Forces the row to follow its content height, whatever height an earlier bind left on
        // this item view.
        itemView.layoutParams = itemView.layoutParams.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        updateCardMargins(cartListItemsModule)

        // A new LinearLayoutManager is assigned on every bind.
        binding.rvInStockItems.apply {
            layoutManager = LinearLayoutManager(binding.root.context)
        }
        // Copies into a new mutable list so a null listValidModules becomes an empty list and the
        // adapter never holds the module's own list.
        val validItemsList = mutableListOf<Module>().apply {
            cartListItemsModule.listValidModules?.let { addAll(it) }
        }

        if (validItemsList.size > 0) {
            ViewVisibilityHelper.show(binding.cardInStockItems)
            // The first non-empty bind creates the adapter. Later binds push the new list through
            // updateModules and then redraw the whole list.
            if (binding.rvInStockItems.adapter == null) {
                binding.rvInStockItems.adapter =
                    CartModulesAdapter(validItemsList) { moduleActionListener(it) }
            } else {
                (binding.rvInStockItems.adapter as CartModulesAdapter).updateModules(validItemsList)
                binding.rvInStockItems.adapter?.notifyDataSetChanged()
            }
        } else {
            // Dropping the adapter means the next non-empty bind builds a new one instead of
            // casting a stale one.
            binding.rvInStockItems.adapter = null
            ViewVisibilityHelper.hide(binding.cardInStockItems)
        }

        binding.tvAddMoreItems.setOnClickListener {
            moduleActionListener(ModuleAction.AddMoreItemsClicked)
        }

        binding.btnAddMoreItems.setOnClickListener {
            moduleActionListener(ModuleAction.AddMoreItemsClicked)
        }

        binding.tvAddMoreItems.text =
            cartListItemsModule.moduleProps?.addMoreItemsText
    }

    /**
     * In the variant, the root top margin is 16dp only when the promo banner is hidden and at
     * least one valid module exists; otherwise it is 0, and the card margin is always 0. For
     * example, banner hidden with 3 items gives a 16dp root margin, and banner visible gives 0.
     * Outside the variant, only the card margin changes, to 12dp, and the root margin keeps
     * whatever value it had.
     */
    private fun updateCardMargins(cartListItemsModule: CartListItemsModule) {
        if (NextGenCartVwoUtils.isPixelReductionVariant()) {
            val hasValidModules = !cartListItemsModule.listValidModules.isNullOrEmpty()
            val shouldShowRoundedCorners = !cartListItemsModule.isPromoBannerVisible && hasValidModules
            // in variant add a top margin when promoBannerModule is not visible and there is at least one inStock item
            if(shouldShowRoundedCorners) {
                (binding.root.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = 16f.dpToPx() //add top margin when promoBannerModule is not visible
                }.also {
                    // Reassigning the mutated params through the setter makes the view request a
                    // new layout so the margin takes effect.
                    binding.root.layoutParams = it
                }
            } else {
                (binding.root.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = 0f.dpToPx()
                }.also {
                    binding.root.layoutParams = it
                }
            }
            // No top margin on the in-stock card in this variant
            (binding.cardInStockItems.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = 0  // 0 margin top
            }.also {
                binding.cardInStockItems.layoutParams = it
            }
        } else {
            // Original variant top margin
            (binding.cardInStockItems.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = 12f.dpToPx()  // 12dp margin top
            }.also {
                binding.cardInStockItems.layoutParams = it
            }
        }
    }
}
