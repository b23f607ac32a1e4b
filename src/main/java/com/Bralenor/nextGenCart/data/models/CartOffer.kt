package com.Bralenor.nextGenCart.data.models

/** An offer shown in the cart: its code and what it gives. */
class CartOffer(
    var code: String? = null,
    var offerData: CartOfferData? = null
)

/** An offer's title and description. */
class CartOfferData(
    var title: String? = null,
    var description: String? = null
)
