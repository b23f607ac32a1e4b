/*
 * Refreshes the cart after a module event. It pushes selected items to UtilKt, updates the
 * repository cart, then, when cart items exist, loads the valid items into cart config and
 * refreshes the UI.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.utils.DominosLog
import com.Bralenor.utils.UtilKt

class HandleModuleEventsCoroutine2(
    private val viewModel: NextGenCartViewModel,
) {
    suspend operator fun invoke() {
        try {
            viewModel.selectedItems?.let { currentLoyaltyRewardsApplied ->
                UtilKt.updateSelectedItems(currentLoyaltyRewardsApplied)
            }
        } catch (e: Exception) {
            // A failure is only logged, so the cart update below still runs.
            DominosLog.log(viewModel.storeId, e.message)
        }
        viewModel.cartRepository.updateCart()
        viewModel.getCartItems()?.let {
            viewModel.cartConfig.updateItems(it.validItems, viewModel.menuItemModels, viewModel.itemsByGroup)
            viewModel.updateUiState(resetLoading = true)
            viewModel.refreshCart()
        }
    }
}
