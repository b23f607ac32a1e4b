package com.Bralenor.nextGenCart.domain

/** The delivery guarantee sheet's content. (NextGenCartViewModel takes it; the steps that use it come with its helpers.) */
class SetDeliveryGuaranteeBottomSheetUseCase
