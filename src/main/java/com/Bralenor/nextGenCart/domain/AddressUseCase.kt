package com.Bralenor.nextGenCart.domain

/** The cart's address steps. (NextGenCartViewModel takes it; the steps that use it come with its helpers.) */
class AddressUseCase
