/*
 * Derives the cart toolbar from the cart response and the CMS modules. It first picks the toolbar
 * type. When an address module exists, it then sets a subtitle from that module and passes the
 * toolbar state to getToolbarStateLive.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.data.models.cmsModels.CartAddressModule
import com.Bralenor.nextGenCart.domain.CartResponseInfo
import com.Bralenor.activity.fragment.next_gen_home.utils.NextGenHomeFulfilmentType
import com.Bralenor.utils.UtilKt
import com.Bralenor.utils.extension.isNotNullOrEmpty

internal fun setUpToolBarStateJob(viewModel: NextGenCartViewModel, cartDataInfo: CartResponseInfo) {
    NextGenCartViewModel.getToolbarState(viewModel)
        .setToolbarType(
            if (cartDataInfo.hideAddress == true && cartDataInfo.hideDeliveryTime == true) {
                ToolbarType.Minimal
            } else {
                if (cartDataInfo.isCartEmpty) ToolbarType.EmptyCart
                else ToolbarType.Default
            }
        )
    // indexOfLast picks the last address module if there are several. With none, the subtitle and
    // the getToolbarStateLive call are skipped, and only the toolbar type is set.
    val addressIndex = NextGenCartViewModel.getCmsModules(viewModel).indexOfLast { it is CartAddressModule }
    if (addressIndex >= 0) {
        val addressModule = NextGenCartViewModel.getCmsModules(viewModel)[addressIndex] as CartAddressModule
        // A nonempty advanceDateTime takes precedence over the fulfilment-type wording below.
        if (addressModule.advanceDateTime.isNotNullOrEmpty()) {
            NextGenCartViewModel.getToolbarState(viewModel).setSubtitle(
                NextGenCartViewModel.getAddressLabel(viewModel, addressModule)
            )
        } else {
            NextGenCartViewModel.getToolbarState(viewModel).setSubtitle(
                when (UtilKt.getFulfilmentType()) {
                    NextGenHomeFulfilmentType.DineIn -> "Dine in " + addressModule.orderFulfilmentTime
                    NextGenHomeFulfilmentType.Delivery -> {
                        // For delivery, the subtitle is null when the guarantee is enabled but no
                        // tsgLabel exists, and empty when the guarantee is off.
                        if (addressModule.serviceGuaranteeEnable) {
                            addressModule.moduleProps?.tsgLabel?.let {
                                UtilKt.formatTsgLabel(it, addressModule.orderFulfilmentTime)
                            }
                        } else ""
                    }

                    NextGenHomeFulfilmentType.DriveNPick -> "Drive-n-pick " + addressModule.orderFulfilmentTime
                    NextGenHomeFulfilmentType.Pickup -> "Pickup " + addressModule.orderFulfilmentTime

                }
            )
        }
        NextGenCartViewModel.getToolbarStateLive(viewModel).m(NextGenCartViewModel.getToolbarState(viewModel))
    }
}
