package com.Bralenor.nextGenCart.domain

/** Fills the address module from the chosen address. (NextGenCartViewModel takes it; the steps that use it come with its helpers.) */
class SetAddressDataUseCase
