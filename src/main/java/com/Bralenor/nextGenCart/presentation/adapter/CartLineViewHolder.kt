/*
 * Fills one cart line row from a ValidItem and turns its plus, minus and customise taps into
 * ModuleAction values for the listener.
 */
package com.Bralenor.nextGenCart.presentation.adapter

import com.Bralenor.databinding.CartLineItemBinding
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem
import com.Bralenor.nextGenCart.presentation.widgets.CartItemViewHolder
import com.Bralenor.utils.ViewVisibilityHelper

/** A line of the cart: veg mark, name, attributes, customisations, price, quantity and its buttons. */
class CartLineViewHolder(
    private val binding: CartLineItemBinding,
    private val actionListener: (ModuleAction) -> Unit
) : CartItemViewHolder(binding.root) {

    fun bind(item: ValidItem) {
        val context = binding.root.context
        setVegNonVegIcon(item, binding.ivVegNonVeg)
        setCartItemTitleAndQuantity(item, binding.tvTitle, binding.tvSubtitle, binding.tvQuantity)
        val attributes = buildAttributesText(item, binding.tvSubtitle)
        // Runs after setCartItemTitleAndQuantity, so the subtitle ends up holding the attributes
        // text; a null result leaves it empty and not shown.
        binding.tvSubtitle.text = attributes ?: ""
        ViewVisibilityHelper.showIf(binding.tvSubtitle, !attributes.isNullOrEmpty())
        bindPrices(context, item, binding.tvCurrentPrice, binding.tvRegularPrice)
        bindCustomizations(context, item, binding.tvAddedCustomizations, binding.tvReplacedCustomizations)
        bindCustomisation(item, binding.clCustomization, context.getString(com.dominos.bd.R.string.customise))
        // Listeners are set again on each bind, so a recycled row reports the item it now shows,
        // not an earlier one.
        binding.btnPlus.setOnClickListener { actionListener(ModuleAction.IncreaseQuantity(item)) }
        binding.btnMinus.setOnClickListener { actionListener(ModuleAction.DecreaseQuantity(item)) }
        binding.clCustomization.setOnClickListener { actionListener(ModuleAction.CustomizeItem(item)) }
    }
}
