/*
 * Clears the stored saving strip animation status through the cart repository.
 */
package com.Bralenor.nextGenCart.presentation

suspend fun NextGenCartViewModel.RemoveSavingStripAnimationStatusContinuation() {
    cartRepository.removeSavingStripAnimationStatus()
}
