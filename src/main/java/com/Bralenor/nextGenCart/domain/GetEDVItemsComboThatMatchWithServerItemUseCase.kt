package com.Bralenor.nextGenCart.domain

/** Finds the deal combo matching a server line. (NextGenCartViewModel takes it; the steps that use it come with its helpers.) */
class GetEDVItemsComboThatMatchWithServerItemUseCase
