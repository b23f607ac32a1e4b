package com.Bralenor.nextGenCart.data.models

import com.Bralenor.models.payment.PaymentOptions

/** The payment option of the user's last paid order. */
class LastSuccessfulPaymentApiResponse(
    var paymentOption: PaymentOptions? = null
)
