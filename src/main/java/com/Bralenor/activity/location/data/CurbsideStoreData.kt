package com.Bralenor.activity.location.data

import com.Bralenor.models.PickUpStoreResponse

/** A curbside station's store as the server gave it, with the store's point as the caller passed it. */
data class CurbsideStoreData(
    val storeResponse: PickUpStoreResponse,
    val storeLat: Int,
    val storeLon: Int,
)
