package com.Bralenor.nextGenCart.domain

/** Finds the local line of a server line that is not a deal. (NextGenCartViewModel takes it; the steps that use it come with its helpers.) */
class GetNonEDVItemBySKUIDChecksumUseCase
