package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.data.models.cmsModels.CartAddressModule
import com.Bralenor.nextGenCart.events.AddressEventType

/**
 * Coroutine to track address view analytics event.
 * Finds the cart address module among the CMS modules and tracks the address view event.
 *
 * @param viewModel NextGenCartViewModel instance
 */
internal class AnalyticAddressCoroutine(
    private val viewModel: NextGenCartViewModel,
) {
    /**
     * Suspends to track address view analytics event.
     */
    suspend fun run() {
        // find gives null when no module is a CartAddressModule, and the cast then throws instead
        // of yielding null.
        val addressModel: CartAddressModule = viewModel.cmsModules.find { it is CartAddressModule }
            as CartAddressModule

        viewModel.nextGenCartEventsManager.trackAddressEvent(
            eventType = AddressEventType.ADDRESS_VIEW,
            shouldCleverTapEvent = true
        )
    }
}
