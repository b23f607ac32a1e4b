package com.Bralenor.nextGenCart.presentation

/**
 * Coroutine to handle payment option selection and processing.
 * Updates loading state, checks if payment offer is selected, retrieves selected payment option from offers
 * repository, sets payment mode and image URL, and updates payment options.
 *
 * @param viewModel NextGenCartViewModel instance
 */
internal class PaymentOptionCoroutine(
    private val viewModel: NextGenCartViewModel,
) {
    /**
     * Suspends to process payment option selection and update cart state with selected payment details.
     */
    suspend fun run() {
        // Loading is flagged before the offer check, so it is set even when no payment offer is
        // selected.
        viewModel.launchUpdate(isLoading = true)

        if (viewModel.getOffersRepository().isPaymentOfferSelected()) {
                viewModel.getOffersRepository().getSelectedPaymentOption()?.let {
                val paymentDetails = it
                // The repository's object is changed in place: paymentMode takes the paymentId
                // value and img_url takes imgUrl.
                paymentDetails.paymentMode = paymentDetails.paymentId
                paymentDetails.img_url = paymentDetails.imgUrl

                viewModel.updatePaymentOptions(paymentDetails,  false)
            }
        }
    }
}
