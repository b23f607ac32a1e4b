/*
 * Refreshes the wallet balance status for the previous cart's wallet store id, returning null
 * without any call when the cart or that store id is missing.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.paymentnexgen.repo.NexGenPaymentRepository

internal suspend fun NextGenCartViewModel.amazonWalletCoroutine(): Unit? {
    val cartItemsResponse = getPreviousCartItems() ?: return null
    val storeIdForAmazonWallet = cartItemsResponse.amazonWalletStoreId ?: return null
    NexGenPaymentRepository.getAndSetAmazonBalanceStatus(storeIdForAmazonWallet)
    return Unit
}
