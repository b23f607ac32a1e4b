package com.Bralenor.nextGenCart.presentation

import com.Bralenor.MyApplication
import com.Bralenor.utils.StringUtils
import com.Bralenor.utils.Util

/*
Refreshes the cart items or the payment method, depending on the base config, the last successful payment method and the eligibility check
 */
private suspend fun NextGenCartViewModel.lastSuccessfulPaymentMethodCoroutine() {
    val config = Util.getBaseConfig()
    // A null config falls through to the checks below. When the flag is set, the last-method
    // lookup and eligibility check are skipped.
    if (config != null && config.callLastSuccessfullApi == true) {
        refreshCartItems()
        return
    }
    val lastMethod = cartRepository.fetchLastSuccessfulPaymentMethod()
    if (!StringUtils.isBlank(lastMethod) || MyApplication.instance().checkPaymentEligibility) {
        val eligible = checkEligibilityAsync()
        if (eligible) {
            refreshCartItems()
        } else {
            refreshPaymentMethod()
        }
        return
    }
    // Reached only when the last method is blank and the eligibility flag is off.
    refreshCartItems()
}
