package com.Bralenor.nextGenCart.data.models.cmsModels

/** The cart lines the store cannot serve now. */
class CartOutOfStockModule : Module() {
    var listInvalidCartItems: List<com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem>? = null
}
