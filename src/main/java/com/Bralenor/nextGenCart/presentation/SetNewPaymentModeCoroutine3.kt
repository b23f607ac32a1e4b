package com.Bralenor.nextGenCart.presentation

import com.Bralenor.models.payment.PaymentOptions
import com.Bralenor.nextGenCart.data.models.cmsModels.ModuleProps
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Runs only after the coroutineScope returns; a failure in the wallet call propagates and the
 * option is never applied.
 */
internal suspend fun NextGenCartViewModel.setNewPaymentModeCoroutine3(
    organicUpiPaymentOptions: PaymentOptions,
    this_setNewPaymentMode: ModuleProps
) {
    // Wait for the wallet work to finish before applying the selected payment option
    coroutineScope {
        val amazonDeferred = async { amazonWalletCoroutine() }
        amazonDeferred.await()
    }
    this.applyPaymentOption(organicUpiPaymentOptions, this_setNewPaymentMode)
}
