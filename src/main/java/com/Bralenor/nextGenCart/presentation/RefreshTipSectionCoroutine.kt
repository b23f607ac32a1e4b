/*
 * Redraws the tip section by flipping the module's refresh flag and stopping its tip animation. It
 * then publishes a UI state with the current modules and a flipped tipsUpdated value, so the state
 * differs even when the module list does not.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.data.models.cmsModels.CartTipsModule

class RefreshTipSectionCoroutine(
    private val module: CartTipsModule,
    private val viewModel: NextGenCartViewModel
) {
    suspend fun run() {
        module.toRefresh = !module.toRefresh
        module.showTipAnimation = false
        viewModel.uiState.value = viewModel.uiState.value.copy(
            cartModules = viewModel.cmsModules, isLoading = false,
            tipsUpdated = !viewModel.uiState.value.tipsUpdated,
            scrollToTop = false
        )
    }
}
