/*
 * Fetches the cart's CMS modules from the repository and branches on the response status. A
 * success with a body is loaded. A failure, or a success without a body, goes to handleCmsModules
 * along with resetAppliedWallet. No network raises an internet-error bottom sheet.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.data.models.cmsModels.CartCMSModulesResponse
import com.Bralenor.rest.ResponseStatus
import kotlinx.coroutines.delay

internal suspend fun NextGenCartViewModel.fetchCartCMSModulesCoroutine(
    resetAppliedWallet: Boolean?
) {
    var it = this.cartRepository.fetchCmsModulesResult()
    when (it.status) {
        ResponseStatus.SUCCESS -> {
            val data = it.data as CartCMSModulesResponse?
            if (data != null) {
                this.loadCmsModules(data)
            } else {
                // A successful response without a body is treated as an error
                this.handleCmsModules(it, resetAppliedWallet)
            }
        }
        ResponseStatus.FAILURE -> {
            this.handleCmsModules(it, resetAppliedWallet)
        }
        ResponseStatus.NO_NETWORK -> {
            // Waits 300 ms before emitting the internet-error sheet; any other status is silently
            // ignored.
            delay(300L)
            this.uiEvents.emit(
                CartUIEvent.ShowErrorBottomSheet(
                    isInternetError = true
                )
            )
        }
        else -> Unit
    }
}
