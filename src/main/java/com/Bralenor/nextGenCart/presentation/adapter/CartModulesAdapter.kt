/*
 * Drives a RecyclerView over the cart's modules. getItemViewType maps each module's runtime type
 * to a view type constant, onCreateViewHolder inflates the binding and builds the holder for that
 * constant, and onBindViewHolder checks the module's type again and casts the holder it gets back.
 * The three when blocks must list the same module types in step, so a new module kind needs a
 * constant and a branch in each. The adapter reads only its own list, which updateModules
 * replaces.
 */
package com.Bralenor.nextGenCart.presentation.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.Bralenor.databinding.CartItemsModuleBinding
import com.Bralenor.databinding.CartLineItemBinding
import com.Bralenor.databinding.CartLoyaltyBinding
import com.Bralenor.databinding.CartOutOfStockBinding
import com.Bralenor.databinding.CartPromoBannerBinding
import com.Bralenor.databinding.CartWalletBinding
import com.Bralenor.databinding.LayoutCrossSellBinding
import com.Bralenor.databinding.PlaceholderBinding
import com.Bralenor.databinding.RedeemYourPizzaBinding
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem
import com.Bralenor.nextGenCart.data.models.cmsModels.CartItemsCrossSellModule
import com.Bralenor.nextGenCart.data.models.cmsModels.CartListItemsModule
import com.Bralenor.nextGenCart.data.models.cmsModels.CartLoyaltyModule
import com.Bralenor.nextGenCart.data.models.cmsModels.CartOutOfStockModule
import com.Bralenor.nextGenCart.data.models.cmsModels.CartPromoBannerModule
import com.Bralenor.nextGenCart.data.models.cmsModels.CartWalletModule
import com.Bralenor.nextGenCart.data.models.cmsModels.Module
import com.Bralenor.nextGenCart.data.models.cmsModels.RedeemYourPizzaModule
import com.Bralenor.nextGenCart.presentation.widgets.CartCrossSellViewHolder
import com.Bralenor.nextGenCart.presentation.widgets.CartListItemsModuleViewHolder
import com.Bralenor.nextGenCart.presentation.widgets.CartLoyaltyViewHolder
import com.Bralenor.nextGenCart.presentation.widgets.CartOutOfStockViewHolder
import com.Bralenor.nextGenCart.presentation.widgets.CartPromoBannerViewHolder
import com.Bralenor.nextGenCart.presentation.widgets.CartWalletViewHolder
import com.Bralenor.nextGenCart.presentation.widgets.PlaceholderViewHolder
import com.Bralenor.nextGenCart.presentation.widgets.RedeemYourPizzaViewHolder

/**
 * Shows the cart's modules, each through its view holder (the cart lines through CartLineViewHolder);
 * a module without a widget here takes a placeholder row. Actions go to actionListener.
 */
class CartModulesAdapter(
    modules: List<Module>,
    private val actionListener: (ModuleAction) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A copy of the list passed in, so later changes to the caller's list do not reach the
     * adapter.
     */
    private val modules = ArrayList<Module>(modules)

    fun updateModules(newModules: List<Module>) {
        // The same list is emptied and refilled in place, so the size and positions read by the
        // methods below follow the new modules.
        modules.clear()
        modules.addAll(newModules)
    }

    override fun getItemCount(): Int = modules.size

    /**
     * The first matching branch wins, so branch order matters only if a module matches more than
     * one type. For example, a CartWalletModule at position 3 gives WALLET, which is 5;
     * onCreateViewHolder turns that into a CartWalletViewHolder, and onBindViewHolder then casts
     * it back.
     */
    override fun getItemViewType(position: Int): Int = when (modules[position]) {
        is ValidItem -> LINE
        is CartListItemsModule -> ITEMS
        is CartOutOfStockModule -> OUT_OF_STOCK
        is CartPromoBannerModule -> PROMO_BANNER
        is CartWalletModule -> WALLET
        is CartLoyaltyModule -> LOYALTY
        is RedeemYourPizzaModule -> REDEEM_PIZZA
        is CartItemsCrossSellModule -> CROSS_SELL
        else -> PLACEHOLDER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // Every holder except the placeholder gets actionListener, so taps anywhere in the
            // list reach the one listener the adapter was built with.
            LINE -> CartLineViewHolder(CartLineItemBinding.inflate(inflater, parent, false), actionListener)
            ITEMS -> CartListItemsModuleViewHolder(CartItemsModuleBinding.inflate(inflater, parent, false), actionListener)
            OUT_OF_STOCK -> CartOutOfStockViewHolder(CartOutOfStockBinding.inflate(inflater, parent, false), actionListener)
            PROMO_BANNER -> CartPromoBannerViewHolder(CartPromoBannerBinding.inflate(inflater, parent, false), actionListener)
            WALLET -> CartWalletViewHolder(CartWalletBinding.inflate(inflater, parent, false), actionListener)
            LOYALTY -> CartLoyaltyViewHolder(CartLoyaltyBinding.inflate(inflater, parent, false), actionListener)
            REDEEM_PIZZA -> RedeemYourPizzaViewHolder(RedeemYourPizzaBinding.inflate(inflater, parent, false), actionListener)
            CROSS_SELL -> CartCrossSellViewHolder(LayoutCrossSellBinding.inflate(inflater, parent, false), actionListener)
            else -> PlaceholderViewHolder(PlaceholderBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // No branch matches a module that fell back to PLACEHOLDER, so those rows are created but
        // never bound. Each cast holds because RecyclerView hands back a holder made for the view
        // type this position reported.
        when (val module = modules[position]) {
            is ValidItem -> (holder as CartLineViewHolder).bind(module)
            is CartListItemsModule -> (holder as CartListItemsModuleViewHolder).bind(module)
            is CartOutOfStockModule -> (holder as CartOutOfStockViewHolder).bind(module)
            is CartPromoBannerModule -> (holder as CartPromoBannerViewHolder).bind(module)
            is CartWalletModule -> (holder as CartWalletViewHolder).bind(module)
            is CartLoyaltyModule -> (holder as CartLoyaltyViewHolder).bind(module)
            is RedeemYourPizzaModule -> (holder as RedeemYourPizzaViewHolder).bind(module)
            is CartItemsCrossSellModule -> (holder as CartCrossSellViewHolder).bind(module)
        }
    }

    private companion object {
        /**
         * The values only need to be distinct; 0 is the fallback for any module not listed.
         */
        const val PLACEHOLDER = 0
        const val LINE = 1
        const val ITEMS = 2
        const val OUT_OF_STOCK = 3
        const val PROMO_BANNER = 4
        const val WALLET = 5
        const val LOYALTY = 6
        const val REDEEM_PIZZA = 7
        const val CROSS_SELL = 8
    }
}
