package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.data.models.cmsModels.CartWalletModule

internal suspend fun NextGenCartViewModel.handleWalletModuleCoroutine() {
    // Defaults load before the checked state is read below.
    this.cartRepository.loadWalletDefaults()
    // Sync the wallet module's checked state with the repository, if the module is present
    (this.cmsModules.find { it is CartWalletModule } as CartWalletModule?)?.setWalletChecked(
        this.cartRepository.fetchWalletChecked()
    )
    // Runs even when no wallet module is present.
    this.launchUpdate()
}
