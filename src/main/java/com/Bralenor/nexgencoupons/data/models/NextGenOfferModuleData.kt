package com.Bralenor.nexgencoupons.data.models

/** A module of the coupons page, at its position; data is what it shows (GenericOfferModuleData: a list of offers). */
class NextGenOfferModuleData(
    val modulePosition: Int,
    val data: Any?
)

/** A module that lists offers. */
class GenericOfferModuleData(
    val title: String?,
    val list: List<NextGenOffersData>
)
