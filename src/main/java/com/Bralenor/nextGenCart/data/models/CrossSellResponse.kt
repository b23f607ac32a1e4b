package com.Bralenor.nextGenCart.data.models

/** Items the server suggests with the cart, by category. */
class CrossSellResponse(
    var data: List<Data> = emptyList()
)
