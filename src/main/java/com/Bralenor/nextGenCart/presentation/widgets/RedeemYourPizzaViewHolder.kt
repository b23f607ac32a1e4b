/*
 * Binds the redeem-your-pizza card: a header shown only when a title exists, the free item count,
 * the button texts and a rounded red background for the count. When showRedeemYourPizzaView is
 * false the card is gone and the row's height is 0. The select button emits
 * RedeemPizzaSelectClicked, and each bind of a shown card ends by emitting RedeemPizzaViewed.
 */
package com.Bralenor.nextGenCart.presentation.widgets

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.Bralenor.databinding.RedeemYourPizzaBinding
import com.Bralenor.nextGenCart.data.models.cmsModels.RedeemYourPizzaModule
import com.Bralenor.nextGenCart.presentation.adapter.ModuleAction
import com.Bralenor.nextGenCart.util.applyRoundedBackground
import com.Bralenor.utils.ViewVisibilityHelper.gone
import com.Bralenor.utils.ViewVisibilityHelper.visible
import com.dominos.bd.R

class RedeemYourPizzaViewHolder(
    private val binding: RedeemYourPizzaBinding,
    private val actionListener: (ModuleAction) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    private fun onSelectClick(view: View) {
        actionListener(ModuleAction.RedeemPizzaSelectClicked)
    }

    fun bind(moduleRedeemYourPizzaModule: RedeemYourPizzaModule) {
        if (moduleRedeemYourPizzaModule.moduleTitle.isNullOrEmpty()) {
            binding.moduleHeader.root.gone()
        } else {
            binding.moduleHeader.root.visible()
            binding.moduleHeader.tvModuleTitle.text = moduleRedeemYourPizzaModule.moduleTitle.toString()
        }

        if (moduleRedeemYourPizzaModule.showRedeemYourPizzaView) {
            // A recycled holder may still hold height 0 from a hidden bind, so the height is reset
            // here.
            itemView.updateLayoutParams<ViewGroup.LayoutParams> { height = WRAP_CONTENT }
            binding.reedeemCardview.visible()
            binding.pizzaCount.text = moduleRedeemYourPizzaModule.freeItemsCount.toString()
        } else {
            binding.reedeemCardview.gone()
            itemView.updateLayoutParams<ViewGroup.LayoutParams> { height = 0 }
        }

        // These texts and the listener are set on every bind, even when the card is hidden.
        binding.tvSelect.setOnClickListener(::onSelectClick)
        binding.tvRedeemYourPizza.text = moduleRedeemYourPizzaModule.moduleProps?.redeemYourPizzaText
        binding.tvSelect.text = moduleRedeemYourPizzaModule.moduleProps?.selectButtonText

        // The corner radius comes from the margin64 dimension resource, in pixels.
        binding.pizzaCount.applyRoundedBackground(
            ContextCompat.getColor(binding.root.context, R.color.dominos_red),
            cornerRadius = binding.root.context.getResources().getDimension(R.dimen.margin64)
        )

        // This is checked after all views are bound. Every rebind of a shown card emits the event
        // again.
        if (moduleRedeemYourPizzaModule.showRedeemYourPizzaView) {
            actionListener(ModuleAction.RedeemPizzaViewed)
        }
    }
}
