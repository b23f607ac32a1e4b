/*
 * Emits one ShowPriceDetails UI event with the GST flag, total, GST and offer amount, all read
 * from cartItemsResponse, so the figures match the response the view model holds at call time.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.utils.extension.getGstAmount
import com.Bralenor.utils.extension.getOfferAmount
import com.Bralenor.utils.extension.getTotalAmount
import com.Bralenor.utils.extension.shouldShowGst

suspend fun NextGenCartViewModel.handleCartActionEventTotals() {
    uiEvents.emit(
        CartUIEvent.ShowPriceDetails(
            showGst = cartItemsResponse.shouldShowGst(),
            totalAmount = cartItemsResponse.getTotalAmount(),
            gst = cartItemsResponse.getGstAmount(),
            offerAmount = cartItemsResponse.getOfferAmount(),
        )
    )
}
