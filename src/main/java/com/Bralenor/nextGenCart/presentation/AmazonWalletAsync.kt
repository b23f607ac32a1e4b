package com.Bralenor.nextGenCart.presentation

import com.Bralenor.paymentnexgen.repo.NexGenPaymentRepository
import com.Bralenor.utils.extension.CartExtensions

suspend fun NextGenCartViewModel.amazonWalletAsync() {
    // Does nothing when there are no previous cart items or no phone number in them.
    val cartItems = getPreviousCartItems() ?: return
    val phNo = CartExtensions.getPhoneNumber(cartItems) ?: return
    NexGenPaymentRepository.getAndSetAmazonBalanceStatus(phNo)
}
