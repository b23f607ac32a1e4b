package com.Bralenor.nextGenCart.data.models

/** A category of cross-sell items. */
data class Data(
    val categoryId: String? = null,
    val categoryLabel: String = "",
    val products: List<Product> = emptyList()
)
