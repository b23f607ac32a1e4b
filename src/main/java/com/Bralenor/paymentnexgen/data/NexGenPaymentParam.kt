package com.Bralenor.paymentnexgen.data

import com.Bralenor.models.MyAddress
import com.Bralenor.models.UserDetail
import com.Bralenor.models.cart.ServerCartItem
import java.io.Serializable

/**
 * What a payment step needs to know about the order being paid: the screen it started from, the
 * cart, where it is delivered (address, the user's position and whether it came from GPS), who
 * orders, an advance order time, the concept, contact-less delivery and whether the app's wallet
 * is redeemed. The cart passes false/null for a retry and its transaction.
 */
data class NexGenPaymentParam(
    val screenName: String?,
    val cartItem: ServerCartItem?,
    val isRetryPayment: Boolean,
    val retryOrderTransactionId: String?,
    val userLatitude: Double,
    val userLongitude: Double,
    val selectedAddress: MyAddress,
    val userDetail: UserDetail?,
    val advanceTime: String?,
    val selectedConceptId: String?,
    val isZeroContactDelivery: Boolean,
    val gpsStatus: Boolean,
    val isRedeemDominoWallet: Boolean,
    val deliveryInstructions: String?
) : Serializable
