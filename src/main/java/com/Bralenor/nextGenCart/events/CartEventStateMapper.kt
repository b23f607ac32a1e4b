package com.Bralenor.nextGenCart.events

import com.Bralenor.nextGenCart.presentation.UserAddressState

/** How the cart's address was chosen, as analytics names it. */
object CartEventStateMapper {

    @JvmStatic
    fun mapAddressState(state: UserAddressState): String = when {
        !state.hasAddress -> "No Address"
        state.source.isNullOrEmpty() -> "Saved Address"
        else -> state.source!!
    }
}
