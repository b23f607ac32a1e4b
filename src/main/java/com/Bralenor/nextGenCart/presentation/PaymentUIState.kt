/*
 * Holds the payment strip's state as one immutable value, changed by copying it with new fields.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.models.payment.PaymentOptions
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.CartItemsResponse

/** The cart's payment strip: the chosen payment option and the strip's texts and art. */
data class PaymentUIState(
    val paymentOption: PaymentOptions? = null,
    val cartItemsResponse: CartItemsResponse? = null,
    val animationShowOnPaymentSelection: String? = null,
    val bottomStripText: String? = null,
    val bottomStripIconUrl: String? = null,
    val bottomStripBackgroundColor: String? = null,
    val bottomStripIconLottieUrl: String? = null,
    val shouldSendBottomStripInPaymentInfo: Boolean = false,
    val shouldApplyLoyaltyPointsOffer: Boolean = false,
    val isPixelReductionVariant: Boolean = false
) {
    /**
     * Read from paymentOption each time, with no field of its own, so it is outside the
     * constructor and takes no part in equals, copy or toString.
     */
    val selectedPaymentOption: PaymentOptions?
        get() = paymentOption
}
