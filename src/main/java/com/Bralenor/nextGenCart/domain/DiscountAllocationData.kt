package com.Bralenor.nextGenCart.domain

import com.Bralenor.nextGenCart.data.models.cartItemsResponse.DiscountAllocation

/** The offers the server allocated to the cart; the first is shown. */
class DiscountAllocationData(
    var allocations: List<DiscountAllocation>? = null
)
