/*
 * Renders the cart wallet row from a CartWalletModule and its WalletDetails, and collapses the row
 * to zero height unless the user counts as logged in, delivery on train is off, the wallet status
 * is SUCCESS in any case and the payable balance is above zero. Login and train flags come from
 * shared preferences on every bind. A visible row loads its icons through Glide, formats the
 * subtitle and pay lines with amounts, and picks the checkbox image by selection state. It then
 * reports that state through WalletSelectionUpdated, and a tap reports WalletClicked.
 */
package com.Bralenor.nextGenCart.presentation.widgets

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.Bralenor.databinding.CartWalletBinding
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.WalletDetails
import com.Bralenor.nextGenCart.data.models.cmsModels.CartWalletModule
import com.Bralenor.nextGenCart.presentation.adapter.ModuleAction
import com.Bralenor.utils.PrefsUtil
import com.Bralenor.utils.Util
import com.Bralenor.utils.UtilKt
import com.Bralenor.utils.ViewVisibilityHelper.gone
import com.Bralenor.utils.ViewVisibilityHelper.visible
import com.Bralenor.utils.extension.hasValue
import com.bumptech.glide.Glide

class CartWalletViewHolder(
    private val binding: CartWalletBinding,
    private val actionListener: (ModuleAction) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    private val context = binding.root.context
    /**
     * Taken once, when the holder is built, from the item's layout params, or WRAP_CONTENT if none
     * are set yet. A recycled holder whose earlier bind set the height to 0 gets this value back.
     */
    private val defaultHeight = itemView.layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
    private fun onWalletClick(context: Context, cartWalletModule: CartWalletModule, view: View) {
        // The applied flag is read from preferences at tap time, not at bind time, so the event
        // carries the latest stored value.
        actionListener(
            ModuleAction.WalletClicked(
                PrefsUtil.getBoolean(context, "is_cart_wallet_applied", false),
                cartWalletModule
            )
        )
    }

    fun bind(cartWalletModule: CartWalletModule) {
        val context = binding.root.context
        val walletDetails: WalletDetails? = cartWalletModule.walletDetail

        walletDetails?.let { safeWalletDetails ->
            binding.clWallet.setOnClickListener { onWalletClick(context, cartWalletModule, it) }

            // Early exit conditions
            if (!PrefsUtil.getBoolean(context, "is_login", true) ||
                PrefsUtil.getBoolean(context, "isDeliverOnTrain", false) ||
                safeWalletDetails.status.isNullOrEmpty() ||
                !safeWalletDetails.status.equals("SUCCESS", ignoreCase = true) ||
                !(safeWalletDetails.balance > 0.0)
            ) {
                // "is_login" defaults to true, so a missing preference counts as logged in. For
                // example, status "success" with balance 0.0 passes the status check but fails the
                // balance check and lands here.
                itemView.updateLayoutParams<ViewGroup.LayoutParams> { height = 0 }
                binding.root.gone()
                return
            }

            // Undoes any earlier zero height left on this recycled holder.
            itemView.updateLayoutParams<ViewGroup.LayoutParams> { height = defaultHeight }
            binding.root.visible()

            // Module title
            cartWalletModule.moduleTitle?.takeIf { it.isNotEmpty() }?.let { title ->
                binding.moduleHeader.root.visible()
                // takeIf drops an empty title, so both null and empty reach the gone branch.
                binding.moduleHeader.tvModuleTitle.text = title.toString()
            } ?: binding.moduleHeader.root.gone()

            // Module props
            cartWalletModule.moduleProps?.let { moduleProps ->
                Glide.with(context).load(Util.getImageSource(moduleProps.leftIcon, context)).into(binding.ivLeftIcon)
                binding.tvTitle.text = moduleProps.title

                // Total Balance
                if (safeWalletDetails.totalBalance > 0.0) {
                    binding.tvSubTitle.visibility = View.VISIBLE
                    // If subTitle is null, the view is shown with null text.
                    binding.tvSubTitle.text = moduleProps.subTitle?.let {
                        UtilKt.formatWithAmount(it, safeWalletDetails.totalBalance)
                    }
                } else {
                    binding.tvSubTitle.visibility = View.GONE
                }
                // Payable Balance
                binding.tvPayTitle.text = moduleProps.payTitle?.let {
                    // Uses balance, the same value gated above zero earlier, not totalBalance.
                    UtilKt.formatWithAmount(it, safeWalletDetails.balance)
                }

                // Wallet Expiry Message
                if (safeWalletDetails.walletExpiryMsg.hasValue()) {
                    binding.tvExpiryMsg.visibility = View.VISIBLE
                    binding.tvExpiryMsg.setTextColor(Color.parseColor(moduleProps.expiryTextColorCode))
                    binding.tvExpiryMsg.text = safeWalletDetails.walletExpiryMsg
                } else {
                    binding.tvExpiryMsg.visibility = View.GONE
                }

                // Checkbox Icon (Selected or Not)
                val checkboxIcon = if (safeWalletDetails.selected == true) {
                    // Both null and false for selected give the unselected checkbox image.
                    Util.getImageSource(moduleProps.checkboxSelected, context)
                } else {
                    Util.getImageSource(moduleProps.checkbox, context)
                }
                Glide.with(context).load(checkboxIcon).into(binding.ivCheckbox)
            }

            // Fires only when selected is non-null, after the views are set. The early return
            // means a hidden row never reports.
            safeWalletDetails.selected?.let { isSelected ->
                actionListener(ModuleAction.WalletSelectionUpdated(isSelected, cartWalletModule))
            }
        } ?: run {
            // walletDetail or its selection state is missing, hide the view
            itemView.updateLayoutParams<ViewGroup.LayoutParams> { height = 0 }
            binding.root.gone()
        }
    }
}
