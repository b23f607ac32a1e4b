/*
 * Passes the GST checkbox's new state to updateCartState as its refresh value.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.presentation.adapter.CartAdapterItem

internal fun NextGenCartViewModel.handleGstCheckChanged(gstEvent: CartAdapterItem) {
    // Any other event type makes the cast throw.
    updateCartState(
        refresh = (gstEvent as CartAdapterItem.GstCheckChanged).isChecked
    )
}
