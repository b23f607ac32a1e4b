package com.Bralenor.paymentnexgen.paymentmanager

/** An error to show: its header and message. */
data class ErrorParams(val header: String? = null, val message: String? = null)
