/*
 * Binds the cart's out-of-stock module. When the module lists invalid items, the card title gives
 * their count and a nested list shows each item. When it lists none, the row collapses to zero
 * height and the card is hidden. Each non-empty bind builds a new OutOfStockItemsAdapter, which
 * renders each item's name, attributes and veg or non-veg icon. The button forwards the module's
 * invalid item list to moduleActionListener.
 */
package com.Bralenor.nextGenCart.presentation.widgets

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.Bralenor.databinding.CartOutOfStockBinding
import com.Bralenor.databinding.OutOfStockItemBinding
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem
import com.Bralenor.nextGenCart.data.models.cmsModels.CartOutOfStockModule
import com.Bralenor.nextGenCart.domain.CartTextFormatter
import com.Bralenor.nextGenCart.presentation.adapter.ModuleAction
import com.Bralenor.utils.ViewVisibilityHelper
import com.dominos.bd.R

class CartOutOfStockViewHolder(
    private val binding: CartOutOfStockBinding,
    private val moduleActionListener: (ModuleAction) -> Unit
) : RecyclerView.ViewHolder(binding.root){

    fun bind(cartOutOfStockModule: CartOutOfStockModule) {
        val context = binding.root.context

        val invalidItems = cartOutOfStockModule.listInvalidCartItems

        if (!invalidItems.isNullOrEmpty()) {
            // The count fills the placeholder in the localized message; 2 invalid items pass 2.
            binding.tvOutOfStockTitle.text = String.format(
                context.getString(R.string.msg_some_items_out_of_stock),
                invalidItems.size
            )
            // A new adapter is created on every non-empty bind rather than updating an existing
            // one.
            val outOfStockItemsList = OutOfStockItemsAdapter(invalidItems)

            binding.rvOutOfStockItems.layoutManager = LinearLayoutManager(context)
            binding.rvOutOfStockItems.adapter = outOfStockItemsList
            ViewVisibilityHelper.show(binding.cardOutOfStockItems)
            // Restores content height, because an empty bind on this item view may have set it to
            // 0.
            itemView.layoutParams = itemView.layoutParams.apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        } else {
            // Update ViewHolder Height
            itemView.layoutParams = itemView.layoutParams.apply {
                // Zero height collapses the row so it takes no space in the parent list while the
                // holder stays attached.
                height = 0
            }
            ViewVisibilityHelper.hide(binding.cardOutOfStockItems)
        }

        binding.btnOutOfStockItems.setOnClickListener {
            // Sends the list exactly as the module holds it, which can be null or empty when the
            // card was collapsed.
            moduleActionListener(ModuleAction.OutOfStockItemsClicked(cartOutOfStockModule.listInvalidCartItems))
        }
    }

    /**
     * Renders a fixed list; its count is the list size, and no method here changes the list.
     */
    class OutOfStockItemsAdapter(private val items: List<ValidItem>) : RecyclerView.Adapter<OutOfStockItemsAdapter.OutOfStockItemViewHolder>() {

        class OutOfStockItemViewHolder(val binding: OutOfStockItemBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onBindViewHolder(holder: OutOfStockItemViewHolder, position: Int) {
            val item = items[position]
            item.let { model  ->
                holder.binding.apply {
                    // A missing metadata object or name shows as empty text.
                    tvItemName.text = model.productMetadata?.name ?: ""

                    val attributes = model.productMetadata?.productAttributes
                    // The subtitle shows only when attributes exist; a null or empty list hides
                    // it.
                    if (!attributes.isNullOrEmpty()) {
                        CartTextFormatter.bindProductAttributes(attributes, tvItemSubtitle)
                        ViewVisibilityHelper.show(tvItemSubtitle)
                    } else {
                        ViewVisibilityHelper.hide(tvItemSubtitle)
                    }

                    // Only an explicit true shows the non-veg icon; null and false both show the
                    // veg icon.
                    if (model.isNonVeg == true) {
                        ivVegIndicator.setImageResource(R.drawable.ic_non_veg)
                    } else {
                        ivVegIndicator.setImageResource(R.drawable.ic_veg)
                    }
                }
            }
        }
        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): OutOfStockItemViewHolder {
            val itemView = OutOfStockItemBinding.inflate(LayoutInflater.from(parent.context))
            return OutOfStockItemViewHolder(itemView)
        }
    }
}
