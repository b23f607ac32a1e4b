package com.Bralenor.nextGenCart.domain

/** Finds the local lines of a deal (EDV) line. (NextGenCartViewModel takes it; the steps that use it come with its helpers.) */
class GetEdvItemsBySkuIdChecksumUseCase
