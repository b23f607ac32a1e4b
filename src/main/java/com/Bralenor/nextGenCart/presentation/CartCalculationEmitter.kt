/*
 * Emits a ShowCartCalculation UI event carrying the view model's CartCalculationModule; if no such
 * module exists, the cast throws and nothing is emitted.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.data.models.cmsModels.CartCalculationModule

class CartCalculationEmitter(
    private val viewModel: NextGenCartViewModel
) {
  suspend fun run() {
    viewModel.uiEvents.emit(
      CartUIEvent.ShowCartCalculation(viewModel.cmsModules.find { it is CartCalculationModule } as CartCalculationModule)
    )
  }
}
