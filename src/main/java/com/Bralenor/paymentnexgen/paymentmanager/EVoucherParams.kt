package com.Bralenor.paymentnexgen.paymentmanager

import java.io.Serializable

/**
 * An order being paid with an e-voucher: the order's transaction, the payment option and its
 * provider, the voucher's number and what is to be paid.
 */
data class EVoucherParams(
    val orderTransactionId: String?,
    val paymentId: String?,
    val paymentProvider: String?,
    val eVoucherCode: String?,
    val amount: String?
) : Serializable
