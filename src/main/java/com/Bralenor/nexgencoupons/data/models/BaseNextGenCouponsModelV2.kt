package com.Bralenor.nexgencoupons.data.models

/** The cart's offers answer: the offers by group and the server's time of the answer. */
class BaseNextGenCouponsModelV2(
    var data: List<NextGenOffersData>? = null,
    var timestamp: Long? = null
)
