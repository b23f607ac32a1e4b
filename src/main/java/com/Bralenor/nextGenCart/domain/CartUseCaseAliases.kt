package com.Bralenor.nextGenCart.domain

/*
 * The parts name two of the view model's use cases under further names: the cart's figures
 * (PrepareCartItemsRequestUseCase) and bringing the cart up to the server's (CartResponseProcessor).
 */
typealias CartCalculationUseCase = PrepareCartItemsRequestUseCase
typealias CartSyncUseCase = CartResponseProcessor

// next-gen coupons: the view model takes the step that writes the server cart into the local cart under this name
typealias CartConfig = InsertCartItemInDbUsingCartResponseUseCase
