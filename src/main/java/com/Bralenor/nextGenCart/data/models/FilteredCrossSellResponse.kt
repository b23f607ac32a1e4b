package com.Bralenor.nextGenCart.data.models

/** The cross-sell categories left once the items already in the cart are taken out. */
data class FilteredCrossSellResponse(
    val data: List<Data> = emptyList()
)
