package com.Bralenor.nextGenCart.domain

/** Builds the body of the cart calls from the cart's lines. (NextGenCartViewModel takes it; the steps that use it come with its helpers.) */
class PrepareCartItemsRequestUseCase
