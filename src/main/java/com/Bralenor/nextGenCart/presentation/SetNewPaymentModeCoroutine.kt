/*
 * Applies a new payment option after first checking the Paytm balance status, which is built from
 * the previous cart items.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.models.payment.PaymentOptions
import com.Bralenor.nextGenCart.data.models.cmsModels.ModuleProps
import com.Bralenor.paymentnexgen.repo.NexGenPaymentRepository
import com.Bralenor.utils.extension.getPaytmBalanceParam
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class SetNewPaymentModeCoroutine(
    private val viewModel: NextGenCartViewModel,
    private val options: PaymentOptions,
    private val props: ModuleProps,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val paytmWallet = scope.async {
            val generalPaymentInfo =
                viewModel.getPreviousCartItems()?.getPaytmBalanceParam() ?: return@async null

            NexGenPaymentRepository.getAndSetPaytmBalanceStatus(generalPaymentInfo)
        }
        // The option is applied only after the balance check finishes.
        paytmWallet.await()
        viewModel.applyPaymentOption(options, props)
    }
}
