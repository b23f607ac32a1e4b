package com.Bralenor.nextGenCart.presentation.widgets

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.Bralenor.databinding.CartPromoBannerBinding
import com.Bralenor.nextGenCart.data.models.cmsModels.CartPromoBannerModule
import com.Bralenor.nextGenCart.data.utils.NextGenCartVwoUtils
import com.Bralenor.nextGenCart.presentation.adapter.ModuleAction
import com.Bralenor.utils.Util
import com.Bralenor.utils.UtilKt
import com.Bralenor.utils.ViewVisibilityHelper.hide
import com.Bralenor.utils.ViewVisibilityHelper.setVisibleOrHide
import com.Bralenor.utils.ViewVisibilityHelper.show
import com.Bralenor.utils.extension.hasValue
import com.Bralenor.utils.extensionFunctions.dpToPx

/**
 * Displays a promo banner with an optional navigation CTA.
 */
class CartPromoBannerViewHolder(
    private val binding: CartPromoBannerBinding,
    private val actionListener: (ModuleAction) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Starts as an empty module, so a click before the first bind finds no navAction and does
     * nothing.
     */
    private var promoBannerModule: CartPromoBannerModule = CartPromoBannerModule()

    init {
        // Set once per holder. The click reads promoBannerModule at click time, so it always acts
        // on the module from the latest bind.
        binding.promoBanner.clBannerContent.setOnClickListener(::onNavClick)
    }

    /**
     * Handles the banner click when a navigation action is set.
     */
    private fun onNavClick(view: View) {
        // A banner without a navAction ignores clicks.
        promoBannerModule.navAction?.let { action ->
            val bannerTitle = UtilKt.formatText(promoBannerModule.title).toString()
            actionListener(ModuleAction.PromoBannerNavClick(action, bannerTitle))
        }
    }

    /**
     * This function applies correct spacing to the banner
     * based on the VWO variant and whether a valid item is present.
     *
     * @param promoBannerModule The banner module (used to check if a valid item is present)
     */
    private fun applyLayoutPadding(promoBannerModule: CartPromoBannerModule) {
        // Case 1: Pixel reduction variant
        if (NextGenCartVwoUtils.isPixelReductionVariant()) {

            binding.promoBanner.root.apply {
                // Ensure there's no extra bottom margin
                val params = layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = 0
                // Reassigning layoutParams makes the view request a new layout. Changing the
                // margin on the params object alone would not.
                layoutParams = params
            }

            // A valid item below the banner gets 14dp of bottom padding instead of 8dp.
            if (promoBannerModule.isValidItemPresent) {
                binding.promoBanner.clBannerContent.setPadding(0, dpToPx(8f), 0, dpToPx(14f))

            } else {
                binding.promoBanner.clBannerContent.setPadding(0, dpToPx(8f), 0, dpToPx(8f))
            }
        }

        // Case 2: Default behaviour
        else {
            binding.promoBanner.root.apply {
                // Apply default bottom margin
                val params = layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = dpToPx(4f)
                layoutParams = params
            }

            // Default padding
            binding.promoBanner.clBannerContent.setPadding(0, dpToPx(8f), 0, dpToPx(8f))
        }
    }

    /**
     * Binds content and styling.
     */
    private fun bindBanner(promoBannerModule: CartPromoBannerModule) {
        // Both branches set the margin and the padding, so spacing from an earlier bound module
        // never carries over to a recycled holder.
        applyLayoutPadding(promoBannerModule)
        binding.run {
            promoBanner.tvTitle.text = UtilKt.formatText(promoBannerModule.title)
            promoBanner.ivNav.setVisibleOrHide(promoBannerModule.navAction.hasValue())
            Util.loadImage(promoBannerModule.iconUrl, promoBanner.ivIcon)
            Util.loadImage(promoBannerModule.navCTAIcon, promoBanner.ivNav)
            promoBanner.root.background = promoBannerModule.background
        }
    }

    /**
     * Binds section title and banner visibility.
     */
    fun bind(cartPromoBannerModule: CartPromoBannerModule) {
        // Stored before the visibility checks so that onNavClick reads this module.
        promoBannerModule = cartPromoBannerModule
        // Section title
        if (cartPromoBannerModule.moduleTitle.hasValue() && !NextGenCartVwoUtils.isPixelReductionVariant()) {
            binding.moduleHeader.tvModuleTitle.text = cartPromoBannerModule.moduleTitle.toString()
            binding.moduleHeader.root.show()
        } else
            binding.moduleHeader.root.hide()

        // Banner visibility
        if (cartPromoBannerModule.showBanner && cartPromoBannerModule.title.hasValue()) {
            binding.promoBanner.root.show()
            // Sent on every bind that shows the banner, so a rebind of the same module sends it
            // again.
            actionListener(ModuleAction.PromoBannerViewed(UtilKt.formatText(cartPromoBannerModule.title).toString()))
            bindBanner(cartPromoBannerModule)
        } else {
            binding.promoBanner.root.hide()
        }
    }
}
