package com.Bralenor.nextGenCart.domain

/** The tip offered on the cart. (NextGenCartViewModel takes it; the steps that use it come with its helpers.) */
class GetCartTipsUseCase
