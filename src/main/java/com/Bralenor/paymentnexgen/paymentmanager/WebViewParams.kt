package com.Bralenor.paymentnexgen.paymentmanager

/** The payment web view's page: the transaction URL, the form to post to it and where payment completes. */
data class WebViewParams(
    val paymentId: String?,
    val isRedeemDominoWallet: Boolean,
    val processTransactionUrl: String?,
    val paymentCompleteUrl: String?,
    val encodedPostData: String?,
    val orderTransactionId: String?,
    val acsTemplate: String?
)
