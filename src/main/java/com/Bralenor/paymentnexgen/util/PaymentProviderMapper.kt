package com.Bralenor.paymentnexgen.util

import com.Bralenor.models.payment.PaymentOptions

/** The payment provider's kind of an option: CARD (cards, saved cards), NETBANKING, UPI, WALLET, or its own mode. */
object PaymentProviderMapper {
    fun convertPaymentOptionToProviderOption(option: PaymentOptions?): String? {
        if (option == null) return null
        if (option.card != null) return "CARD"
        return when (option.paymentMode?.uppercase()) {
            "CC", "DC", "CREDIT_CARD", "DEBIT_CARD", "SAVED_CARDS" -> "CARD"
            "NB" -> "NETBANKING"
            "UPI" -> "UPI"
            "WALLET" -> "WALLET"
            else -> option.paymentMode
        }
    }
}
