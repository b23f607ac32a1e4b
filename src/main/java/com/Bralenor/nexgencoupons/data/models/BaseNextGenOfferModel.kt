package com.Bralenor.nexgencoupons.data.models

/** The offers answer outside a cart. */
class BaseNextGenOfferModel(
    var data: List<NextGenOffersData>? = null
)
