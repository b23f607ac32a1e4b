/*
 * Sends cart analytics after cart info is refreshed. Invalid items are reported as one label, and
 * a reported false for the order-removal flag triggers its own event.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem

class OnAnalyticEventCoroutine(private val viewModel: NextGenCartViewModel) {
    suspend operator fun invoke() {
        viewModel.refreshCartInfo(viewModel.cartResponseInfo)
        viewModel.getCartItems()?.let {
            it.inValidItems?.let { inValidItems ->
                if (inValidItems.isNotEmpty()){
                    val stringBuilder = StringBuilder()
                    // All SKU ids are joined with no separator, and null ids are skipped. For
                    // example, ids "A", null and "B" give "IN-AB".
                    stringBuilder.append("IN-")
                    for (master: ValidItem in inValidItems) {
                        if (master.skuId != null) {
                            stringBuilder.append(master.skuId)
                        }
                    }
                    viewModel.nextGenCartEventsManager.trackInvalidItems(stringBuilder.toString())
                }
            }
        }
        // A null flag sends nothing, just as true does.
        val isOrderRemovalPageReached = viewModel.cartResponseInfo.isOrderRemovalPageReached
        isOrderRemovalPageReached?.let {
            if (!it) viewModel.nextGenCartEventsManager.trackOrderRemovalPageNotReached(
                viewModel.cartResponseInfo.getEventLabel(),
                viewModel.cartResponseInfo.getEventValue()
            )
        }
    }
}
