package com.Bralenor.paymentnexgen.util

import com.Bralenor.MyApplication
import com.Bralenor.paymentnexgen.data.NexGenPaymentParam
import com.Bralenor.utils.PrefsUtil

/*
 * What an order submission reads from the payment's parameters: the cart being paid for, its
 * price and whether a coupon on it stopped applying.
 */

/** The cart being paid for (the id the app keeps for its cart). */
fun getCartId(param: NexGenPaymentParam): String =
    PrefsUtil.getString(MyApplication.getInstance(), "pref_cart_id", "")

/** The price to submit: the cart's net price ("0" without a cart). */
fun getFinalPriceForSubmit(param: NexGenPaymentParam): String = param.cartItem?.netPrice ?: "0"

/** The cart's coupon came back with errors: it no longer applies. */
fun hasInvalidCoupon(param: NexGenPaymentParam): Boolean = !param.cartItem?.explicitPromo?.errors.isNullOrEmpty()

/** The payment's provider for its events ("" without one). */
fun getPaymentIdOrBlank(paymentProvider: String?): String = paymentProvider ?: ""
