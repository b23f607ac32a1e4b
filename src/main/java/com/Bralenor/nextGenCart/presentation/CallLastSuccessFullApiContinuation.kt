/*
 * Continuation that fetches the last payment data for the view model.
 */
package com.Bralenor.nextGenCart.presentation

suspend fun NextGenCartViewModel.CallLastSuccessFullApiContinuation() {
    fetchLastPaymentData()
}
