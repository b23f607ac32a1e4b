package com.Bralenor.nextGenCart.presentation.widgets

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.Bralenor.activity.fragment.next_gen_home.modules.product.cross_sell.CrossSellAdapter
import com.Bralenor.activity.fragment.next_gen_home.utils.HomePageAction
import com.Bralenor.databinding.LayoutCrossSellBinding
import com.Bralenor.models.MenuItemModel
import com.Bralenor.nextGenCart.data.models.cmsModels.CartItemsCrossSellModule
import com.Bralenor.nextGenCart.presentation.adapter.ModuleAction

/**
 * The cross-sell module: its title and the items offered, through the product card's CrossSellAdapter
 * (name, price, Add). Until the module holds its items it asks for them; an Add goes to actionListener.
 */
class CartCrossSellViewHolder(
    private val binding: LayoutCrossSellBinding,
    private val actionListener: (ModuleAction) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(module: CartItemsCrossSellModule) {
        // asked for after the list has laid out (not while it binds)
        val products = module.listOfProducts ?: return run { binding.root.post { actionListener(ModuleAction.CrossSellLoad) } }
        val items = products.map { product ->
            MenuItemModel().also {
                it.id = product.skuId
                it.name = product.productMetadata?.name
                it.price = product.calculations?.firstOrNull { c -> c.key == "regular_price" }?.value?.toFloatOrNull() ?: 0f
            }
        }
        binding.tvCrossSellTitle.text = module.moduleTitle
        binding.rvCrossSell.layoutManager = LinearLayoutManager(binding.root.context)
        binding.rvCrossSell.adapter = CrossSellAdapter(
            { action -> if (action is HomePageAction.CartUpdate) actionListener(ModuleAction.CrossSellAdd(action.menuItem.id)) },
            binding.root.context as Activity, bindingAdapterPosition, MenuItemModel(), items, "Cart", false
        )
        binding.root.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
    }
}
