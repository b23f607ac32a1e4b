/*
 * Forwards the action's payment options to processPaymentOption with false, and null options
 * throw.
 */
package com.Bralenor.nextGenCart.presentation

private suspend fun NextGenCartViewModel.paymentOptionsActionCoroutine(action: CartAction.PaymentOptionsAction) {
    processPaymentOption(action.paymentOptions!!, false)
}
