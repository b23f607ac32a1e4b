package com.Bralenor.nextGenCart.domain

/*
 * The parts name two of the view model's use cases under further names: the cart's figures
 * (PrepareCartItemsRequestUseCase) and bringing the cart up to the server's (CartResponseProcessor).
 */
typealias CartCalculationUseCase = PrepareCartItemsRequestUseCase
typealias CartSyncUseCase = CartResponseProcessor
