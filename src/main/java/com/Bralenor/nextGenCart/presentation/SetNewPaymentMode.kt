/*
 * Launches in the caller's scope a wallet status refresh, then applies the chosen payment option
 * and module props.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.models.payment.PaymentOptions
import com.Bralenor.nextGenCart.data.models.cmsModels.ModuleProps
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

fun NextGenCartViewModel.setNewPaymentMode(
    coroutineScope: CoroutineScope,
    paymentOption: PaymentOptions,
    moduleProps: ModuleProps
) {
    coroutineScope.launch {
        // Awaiting at once makes this sequential, so applyPaymentOption runs only after
        // amazonWalletAsync finishes.
        val amazonWalletStatusDeferred = async { amazonWalletAsync() }
        amazonWalletStatusDeferred.await()
        applyPaymentOption(paymentOption, moduleProps)
    }
}
