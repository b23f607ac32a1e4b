/*
 * Chooses the payment option the cart shows, using a last-successful-payment response and the
 * cached last-payment JSON in the cart repository. With a response, an empty cache lets the block
 * flag decide, and a blocked option matching the cache clears the selection. An eligible response
 * option is shown next, and otherwise the cached option or nothing is shown. Every path ends in
 * exactly one updatePaymentOptions call.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.models.payment.PaymentOptions
import com.Bralenor.nextGenCart.data.models.LastSuccessfulPaymentApiResponse
import com.Bralenor.utils.StringUtils
import com.Bralenor.utils.Util

internal suspend fun NextGenCartViewModel.lastPaymentDataCoroutine(
    response: LastSuccessfulPaymentApiResponse?,
    allowCachedReuse: Boolean,
) {
    if (response != null) {
        if (response.paymentOption != null && response.lastUsedCardDetails != null) {
            // The last used card is attached before any branch reads the option, so every later
            // call that passes this option carries the card.
            response.paymentOption?.card = response.lastUsedCardDetails
        }
        val lastPaymentJson = cartRepository.getLastPaymentJson()
        // With no cached payment there is nothing to compare, so the block flag alone decides, and
        // a null response option is passed on as is.
        if (StringUtils.isEmpty(lastPaymentJson)) {
            if (response.isPaymentOptionBlocked) {
                updatePaymentOptions(null, false)
            } else {
                updatePaymentOptions(response.paymentOption, true)
            }
            return
        }
        val responsePaymentOption = response.paymentOption
        // A blocked option that matches the cached last payment clears the selection.
        if (responsePaymentOption != null && !StringUtils.isEmpty(responsePaymentOption.paymentId)) {
            val notificationPaymentId = responsePaymentOption.paymentId
            val cachedLastPayment = Util.getGson().fromJson(
                cartRepository.getLastPaymentJson(),
                PaymentOptions::class.java,
            )
            // Ids are compared ignoring case, so "abc" and "ABC" count as the same payment.
            if (notificationPaymentId.equals(cachedLastPayment.paymentId, ignoreCase = true) &&
                response.isPaymentOptionBlocked
            ) {
                updatePaymentOptions(null, false)
                return
            }
        }
        // A non-empty option is shown only if the suspending eligibility check passes. Otherwise
        // control falls through to the cached-option branch below.
        if (responsePaymentOption != null && !StringUtils.isEmpty(responsePaymentOption.paymentId)) {
            val eligible = checkEligibilityAsync()
            if (eligible) {
                updatePaymentOptions(responsePaymentOption, true)
                return
            }
        }

        // A missing option clears the selection and drops any stored last payment, so later loads
        // can't reuse it.
        if (responsePaymentOption == null) {
            updatePaymentOptions(null, true)
            if (cartRepository.hasLastPayment()) {
                cartRepository.clearLastPaymentId("")
            }
        } else {
            // An option that failed eligibility or had an empty id is replaced by the cached last
            // payment.
            val cachedLastPayment = Util.getGson().fromJson(
                cartRepository.getLastPaymentJson(),
                PaymentOptions::class.java,
            )
            updatePaymentOptions(cachedLastPayment, false)
        }
        return
    }

    // No response: a stored payment is cleared when allowCachedReuse is false; otherwise any cached
    // JSON is shown.
    if (!allowCachedReuse && cartRepository.hasLastPayment()) {
        updatePaymentOptions(null, false)
        cartRepository.clearLastPaymentId("")
    } else {
        val lastPayment = cartRepository.getLastPaymentJson()
        if (StringUtils.isEmpty(lastPayment)) {
            updatePaymentOptions(null, false)
        } else {
            val cachedLastPayment = Util.getGson().fromJson(
                cartRepository.getLastPaymentJson(),
                PaymentOptions::class.java,
            )
            updatePaymentOptions(cachedLastPayment, false)
        }
    }

}
