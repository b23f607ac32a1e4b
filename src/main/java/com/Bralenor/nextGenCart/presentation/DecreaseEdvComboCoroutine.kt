package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem
import com.Bralenor.nextGenCart.events.CartEventCategory
import com.Bralenor.nextGenCart.events.CartEventParams
import com.Bralenor.nextGenCart.events.CartEventOrigin

/**
 * Coroutine to handle EDV combo item decrease.
 *
 * If the item has quantity 1 and the deal items match, a UI event is emitted.
 * Otherwise, for a single matching cart item, the deal item is updated twice;
 * for two matching cart items, each one is updated once. Every update is followed
 * by a cart event, and the cart is refreshed at the end.
 *
 * @param viewModel NextGenCartViewModel instance
 * @param item ValidItem representing the EDV combo item to decrease
 */
internal class DecreaseEdvComboCoroutine(
    private val viewModel: NextGenCartViewModel,
    private val item: ValidItem
) {
    /**
     * Suspends to handle EDV combo item decrease.
     */
    suspend fun run() {
        // Only one or two returned cart items lead to updates; any other count, including none,
        // changes nothing and skips the refresh.
        val cartItems = viewModel.getOfferRepository().fetchItems(item)
        
        // Check if quantity is 1 and dealItems match - emit cart alert
        if (item.quantity == 1 && viewModel.checkDealItemsMatch(cartItems)) {
            // In this branch the UI event is the only effect; no deal item is updated and no cart
            // event is sent.
            viewModel.getUiEvents().emit(
                CartUIEvent.DecreaseEdvCombo(item, "EDV",)
            )
        } else {
            // Single EDV combo: the same cart item is updated twice
            if (cartItems.size == 1) {
                // With one matching cart item, the same item is updated twice so that both deal
                // updates apply to it.
                val cartItem = cartItems[0]
                
                viewModel.getCartRepository()
                    .updateDealItem(
                        cartItem,
                        cartItem.dealId,
                        cartItem.promoGroupId,
                        isMultipleDealAvailable = true
                    )
                // When childLineItems is non-null it must hold at least one entry, since its first
                // entry is read unguarded.
                if (item.childLineItems != null) {
                    viewModel.dispatchCartEvent(
                        CartEventCategory.CART_ITEM,
                        cartItem,
                        item.childLineItems[0],
                        item,
                        null,
                        false,
                        CartEventOrigin.CartItemEventAction,
                        CartEventParams.EventPriorityValues
                    )
                }
                
                // The second update repeats the first with identical arguments and is followed by
                // its own cart event.
                viewModel.getCartRepository()
                    .updateDealItem(
                        cartItem,
                        cartItem.dealId,
                        cartItem.promoGroupId,
                        isMultipleDealAvailable =true
                    )
                if (item.childLineItems != null) {
                    viewModel.dispatchCartEvent(
                        CartEventCategory.CART_ITEM,
                        cartItem,
                        item.childLineItems[0],
                        item,
                        null,
                        false,
                        CartEventOrigin.CartItemEventAction,
                        CartEventParams.EventPriorityValues
                    )
                }
                // The cart is refreshed once, only after both updates and events have run.
                viewModel.launchUpdate()
            } else if (cartItems.size == 2) {
                // Multiple EDV combo: each cart item is updated once with its matching child line item
                cartItems.forEachIndexed { index, cartItem ->
                    viewModel.getCartRepository()
                        .updateDealItem(
                            cartItem,
                            cartItem.dealId,
                            cartItem.promoGroupId,
                            isMultipleDealAvailable = true
                        )
                    // Two cart items pair with childLineItems by position, so a non-null list
                    // needs at least two entries.
                    if (item.childLineItems != null) {
                        viewModel.dispatchCartEvent(
                            CartEventCategory.CART_ITEM,
                            cartItem,
                            item.childLineItems[index],
                            item,
                            null,
                            false,
                            CartEventOrigin.CartItemEventAction,
                            CartEventParams.EventPriorityValues
                        )
                    }
                }
                // A single refresh follows both per-item updates.
                viewModel.launchUpdate()
            }
        }
    }
}
