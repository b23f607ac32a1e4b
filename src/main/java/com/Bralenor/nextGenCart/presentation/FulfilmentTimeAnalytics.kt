/*
 * Logs the fulfilment-time address event, named after the address module's advance date-time when
 * hasValue accepts it, or else after its order fulfilment time.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.data.models.cmsModels.CartAddressModule
import com.Bralenor.nextGenCart.events.AddressEventType
import com.Bralenor.utils.extension.NullSafeStrings.hasValue

class FulfilmentTimeAnalytics(
  private val viewModel: NextGenCartViewModel
) {
  suspend fun run() {
    val addressModule = viewModel.cmsModules.find { it is CartAddressModule } as CartAddressModule
    viewModel.nextGenCartEventsManager.logEvent(
      AddressEventType.FulfilmentTime, true,
      name = if (hasValue(addressModule.advanceDateTime)) addressModule.advanceDateTime.replace("/n", " ")
      else addressModule.orderFulfilmentTime
    )
  }
}
