/*
 * Refreshes the Amazon balance status for the previous cart's phone number, returning early when
 * the cart or number is null.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.paymentnexgen.repo.NexGenPaymentRepository

suspend fun NextGenCartViewModel.amazonWalletAsync() {
    val cartItems = getPreviousCartItems() ?: return
    val phNo = cartItems.phoneNumber ?: return
    NexGenPaymentRepository.getAndSetAmazonBalanceStatus(phNo)
}
