package com.Bralenor.nextGenCart.domain

/** Keeps the local cart (CartORM) in step with the server's. (NextGenCartViewModel takes it; the steps that use it come with its helpers.) */
class InsertCartItemInDbUsingCartResponseUseCase
