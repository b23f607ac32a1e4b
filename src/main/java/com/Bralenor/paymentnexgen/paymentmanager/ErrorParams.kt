package com.Bralenor.paymentnexgen.paymentmanager

/** An error to show: its header and message, or the server's error and the payment option it came from. */
data class ErrorParams(
    val header: String? = null,
    val message: String? = null,
    val errorResponseModel: com.Bralenor.models.ErrorResponseModel? = null,
    val paymentId: String? = null
)
