/*
 * Casts the adapter event to an item-group update and asks the view model to launch that update.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.presentation.adapter.CartAdapterItem

internal fun handleModuleEventsItemGroup(viewModel: NextGenCartViewModel, event: CartAdapterItem) {
    val item = event as CartAdapterItem.ItemGroupUpdate
    NextGenCartViewModel.launchItemGroupUpdate(viewModel, item.group, item.item, item.position)
}
