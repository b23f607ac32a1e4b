/*
 * Suspending wrapper that asks the repository to update the saving strip status.
 */
package com.Bralenor.nextGenCart.presentation

internal suspend fun NextGenCartViewModel.setSavingStripAnimationStatusCoroutine() {
    this.cartRepository.updateSavingStripStatus()
}
