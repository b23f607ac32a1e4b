/*
 * Logs the address-section analytics event, but only after checking that the view model's CMS
 * modules include a CartAddressModule.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.data.models.cmsModels.CartAddressModule
import com.Bralenor.nextGenCart.events.AddressEventType

class AddressAnalyticsEvent(
    private val viewModel: NextGenCartViewModel
) {
  suspend fun run() {
    // Fails when no address module is present
    viewModel.cmsModules.find { it is CartAddressModule } as CartAddressModule
    // Reached only when the module lookup above succeeds.
    viewModel.nextGenCartEventsManager.logEvent(
      AddressEventType.AddressSection, true
    )
  }
}
