/*
 * Binds the cart's loyalty card in one of two states. The enrolled state shows a points balance
 * and an optional add-items button. The not-enrolled state shows an enroll group with a subtitle,
 * points info and an optional count of enrolled users. Click listeners are set once in init and
 * read loyaltyModule, the module stored by the latest bind, so clicks carry real data only after
 * bind has run. The first bind on each holder instance reports a LoyaltyModuleViewed action. Once
 * all fields are bound, the whole card is hidden if loyalty is disabled in AppStorage.
 */
package com.Bralenor.nextGenCart.presentation.widgets

import androidx.core.content.ContextCompat
import com.Bralenor.databinding.CartLoyaltyBinding
import com.Bralenor.nextGenCart.data.models.cmsModels.CartLoyaltyModule
import com.Bralenor.nextGenCart.presentation.adapter.ModuleAction
import com.Bralenor.nextGenCart.util.ViewUtils
import com.Bralenor.utils.UtilKt
import com.Bralenor.utils.ViewVisibilityHelper
import com.Bralenor.utils.extension.hasValue
import com.Bralenor.localstorage.AppStorage

class CartLoyaltyViewHolder(
    private val binding: CartLoyaltyBinding,
    private val moduleActionListener: (ModuleAction) -> Unit
) : CartItemViewHolder(binding.root) {

    /**
     * Holds an empty module until the first bind, so clicks before then send default values.
     */
    private var loyaltyModule: CartLoyaltyModule = CartLoyaltyModule()
    /**
     * Scoped to the holder instance, so the viewed event fires once per instance, not once per
     * distinct module bound to it.
     */
    private var listenerNotified = false

    /**
     * Listeners live here and not in bind, so a rebind does not reassign them; they reach the
     * current data through loyaltyModule.
     */
    init {
        binding.btnEnroll.setOnClickListener { onEnrollClick() }
        binding.btnAddItems.setOnClickListener { onInfoClick() }
        binding.tvLoyaltyTitle.setOnClickListener { onRedeemClick() }
    }

    fun bind(module: CartLoyaltyModule) {
        loyaltyModule = module

        // Later binds skip the event even if enrollment or the info message has changed.
        if (!listenerNotified) {
            moduleActionListener(
                ModuleAction.LoyaltyModuleViewed(
                    module.isUserEnrolled,
                    UtilKt.formatDisplayText(module.loyaltyInfoMsg).toString()
                )
            )
            listenerNotified = true
        }

        bindBasicInfo(module)
        bindLoyaltyInfo(module)

        if (module.isUserEnrolled) {
            bindEnrolledState(module)
        } else {
            bindNotEnrolledState(module)
        }

        // Hide loyalty section if disabled
        if (!AppStorage.isLoyaltyEnabled()) {
            // This check runs last so it overrides the visibility set by the state methods above.
            ViewVisibilityHelper.hideView(binding.cvLoyalty)
        }
    }

    private fun bindBasicInfo(module: CartLoyaltyModule) {
        // Title
        if (module.moduleTitle.hasValue()) {
            binding.layoutHeader.tvTitle.text = module.moduleTitle.toString()
            ViewVisibilityHelper.showView(binding.layoutHeader.root)
        } else {
            ViewVisibilityHelper.hideView(binding.layoutHeader.root)
        }

        // Reward multiplier
        ViewVisibilityHelper.showIf(binding.tvRewardMultiplier, module.rewardMultiplier.hasValue())
        // The text is set even when the view is hidden; a multiplier of 2 renders as "2X".
        binding.tvRewardMultiplier.text = "${module.rewardMultiplier}X"

        // Loyalty title
        binding.tvLoyaltyTitle.text = UtilKt.formatDisplayText(module.moduleProps?.loyaltyTitle)
        // Only an explicit true makes the title clickable with a trailing info icon. A null
        // moduleProps or false clears the icon and the clickability.
        if (module.moduleProps?.loyaltyNavigation == true) {
            binding.tvLoyaltyTitle.isClickable = true
            val drawable = ContextCompat.getDrawable(
                binding.root.context,
                com.dominos.bd.R.drawable.ic_info
            )
            binding.tvLoyaltyTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null, drawable, null
            )
        } else {
            binding.tvLoyaltyTitle.isClickable = false
            binding.tvLoyaltyTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null, null, null
            )
        }
    }

    private fun bindLoyaltyInfo(module: CartLoyaltyModule) {
        // The info text's style follows showAddItems, the same flag that controls the add-items
        // button in the enrolled state.
        if (module.showAddItems) {
            ViewUtils.styleWithAddItems(binding.tvLoyaltyInfo)
        } else {
            ViewUtils.styleWithoutAddItems(binding.tvLoyaltyInfo)
        }

        // The separator shows and hides together with the info text.
        if (module.loyaltyInfoMsg.hasValue()) {
            binding.tvLoyaltyInfo.text = UtilKt.formatDisplayText(module.loyaltyInfoMsg)
            ViewVisibilityHelper.show(binding.tvLoyaltyInfo)
            ViewVisibilityHelper.show(binding.separator2)
        } else {
            ViewVisibilityHelper.hide(binding.tvLoyaltyInfo)
            ViewVisibilityHelper.hide(binding.separator2)
        }
    }

    private fun bindNotEnrolledState(module: CartLoyaltyModule) {
        // A null moduleProps counts as not disabled.
        val disableEnrolledUserCount =
            module.moduleProps?.disableEnrolledUserCount == true

        // The count shows only when it is not disabled and enrolledUsers has a value.
        ViewVisibilityHelper.showIf(
            binding.tvPoints,
            !disableEnrolledUserCount && module.enrolledUsers.hasValue()
        )

        ViewVisibilityHelper.hide(binding.btnAddItems)
        ViewVisibilityHelper.show(binding.grpNotEnrolled)

        // When moduleProps is null, these four texts keep whatever they held from the previous
        // bind.
        module.moduleProps?.let { props ->
            binding.tvLoyaltySubtitle.text = UtilKt.formatDisplayText(props.loyaltySubTitle)
            binding.tvPointsInfo.text = UtilKt.formatDisplayText(props.loyaltyPointsInfo)
            binding.tvPoints.text = UtilKt.formatDisplayText(module.enrolledUsers)
            binding.btnEnroll.text = UtilKt.formatDisplayText(props.loyaltyEnrollCTAtext)
        }
    }

    private fun bindEnrolledState(module: CartLoyaltyModule) {
        ViewVisibilityHelper.hide(binding.grpNotEnrolled)
        val loyaltyText = binding.root.context.getString(
            com.dominos.bd.R.string.lbl_your_points
        )
        // The localized label is used as a format pattern, and loyaltyPoints fills its
        // placeholder.
        binding.tvPoints.text = String.format(loyaltyText, module.loyaltyPoints)
        ViewVisibilityHelper.show(binding.tvPoints)

        binding.btnAddItems.text = UtilKt.formatDisplayText(module.moduleProps?.loyaltyAddItemCTAtext)
        // The enroll group is hidden above, and here the add-items button follows showAddItems.
        ViewVisibilityHelper.showIf(binding.btnAddItems, module.showAddItems)
    }

    // Click handlers
    private fun onEnrollClick() {
        moduleActionListener(ModuleAction.LoyaltyEnrollClicked(loyaltyModule))
    }

    private fun onInfoClick() {
        // The info message is flattened to a plain string for the action.
        moduleActionListener(
            ModuleAction.LoyaltyAddItemsClicked(
                UtilKt.formatDisplayText(loyaltyModule.loyaltyInfoMsg).toString()
            )
        )
    }

    private fun onRedeemClick() {
        moduleActionListener(ModuleAction.LoyaltyTitleClicked)
    }
}
