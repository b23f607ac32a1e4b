package com.Bralenor.nextGenCart.data.models.cartItemsResponse

/** An offer applied to the cart, with the errors that keep it from applying. */
class DiscountAllocation(
    var promoCode: String? = null,
    var amount: String? = null,
    var errors: List<DiscountAllocationError>? = null,
    var discountAllocationMetadata: DiscountAllocationMetadata? = null
)

/** IMPLICIT for offers the server applies by itself. */
class DiscountAllocationMetadata(
    var type: String? = null,
    var title: String? = null,
    /** The deal the offer gives (its id). */
    var value: String? = null
)

class DiscountAllocationError(
    var code: String? = null,
    var message: String? = null
)
