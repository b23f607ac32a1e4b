package com.Bralenor.nextGenCart.data.models.cartItemsResponse

/** The loyalty points the cart earns and those the user can spend. */
class LoyaltyDetails(
    var burnablePoints: Int? = null,
    var earnablePoints: Int? = null
)
