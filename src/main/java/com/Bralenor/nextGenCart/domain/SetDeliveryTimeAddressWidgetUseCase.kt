package com.Bralenor.nextGenCart.domain

/** The delivery time shown on the address module. (NextGenCartViewModel takes it; the steps that use it come with its helpers.) */
class SetDeliveryTimeAddressWidgetUseCase
