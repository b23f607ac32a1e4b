/*
 * Continuation that removes the surprise gift via removeSurpriseGift.
 */
package com.Bralenor.nextGenCart.presentation

suspend fun NextGenCartViewModel.RemoveSurpriseGiftContinuation() {
    removeSurpriseGift()
}
