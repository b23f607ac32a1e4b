package com.Bralenor.nextGenCart.data.models

import com.Bralenor.models.PickUpStation

/** A store's pick-up stations. */
class PickUpStationsResponse(
    var storeStationDetails: List<PickUpStation>? = null
)
