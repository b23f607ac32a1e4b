package com.Bralenor.nextGenCart.presentation

/** How the cart's address was chosen (saved, current location, none) and the layout variant it shows in. */
data class UserAddressState(
    var source: String? = null,
    var hasAddress: Boolean = false,
    var isPixelReductionVariant: Boolean = false
) {
    fun updatePixelReductionVariant(isVariant: Boolean) {
        isPixelReductionVariant = isVariant
    }
}
