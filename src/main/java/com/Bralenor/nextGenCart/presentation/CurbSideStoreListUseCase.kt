package com.Bralenor.nextGenCart.presentation

import com.Bralenor.models.PickUpStation

/** The curbside stations of the chosen pick-up store, as the screen lists them. */
data class CurbSideStoreListUseCase(val stations: List<PickUpStation>?)
