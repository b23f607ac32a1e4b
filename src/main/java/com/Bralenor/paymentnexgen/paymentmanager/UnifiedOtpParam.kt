package com.Bralenor.paymentnexgen.paymentmanager

import com.Bralenor.models.BaseResponseModel
import com.Bralenor.models.payment.PaymentWebResponse
import com.Bralenor.models.payment.UnifiedInitiateModel
import java.io.Serializable

/**
 * A unified card payment waiting for the bank's OTP: the amount, the transaction, the provider,
 * the gateway's answer and the confirmed order, and the next actions (submit the OTP, resend it,
 * the bank's page to redirect to, the status to poll) with the redirect's form and the OTP length.
 */
data class UnifiedOtpParam(
    val priceToPay: String?,
    val orderTransactionId: String?,
    val providerOption: String?,
    val initiateOrderPaymentResponse: PaymentWebResponse?,
    val confirmOrderBatchResponse: BaseResponseModel?,
    val paymentCompletionUrl: String?,
    val isRedeemDominoWallet: Boolean,
    val unifiedPaymentResponse: UnifiedInitiateModel?,
    val submit: UnifiedInitiateModel.Action?,
    val resend: UnifiedInitiateModel.Action?,
    val redirect: UnifiedInitiateModel.Action?,
    val poll: UnifiedInitiateModel.Action?,
    val base64Encoded: UnifiedInitiateModel.Base64Encoded?,
    val encodedFormData: String?,
    val validationLength: Int
) : Serializable
