package com.Bralenor.nextGenCart.data.models.cmsModels

/** The cart's totals: its figures from the cart answer. */
class CartCalculationModule : Module() {
    var calculations: List<com.Bralenor.nextGenCart.data.models.cartItemsResponse.Calculation>? = null
}
