/*
 * Adds a non-customized pizza to the cart, then refreshes UI state, dispatches an Added event with
 * the default crust name and tracks the addition. The item returned by the repository, not the
 * input, feeds the crust lookup, the event and the analytics call.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.MyApplication
import com.Bralenor.models.cart.CartItemModel
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem
import com.Bralenor.nextGenCart.events.CartItemEventAction
import com.Bralenor.nextGenCart.events.CartItemEventOrigin
import com.Bralenor.nextGenCart.events.CartItemEventType
import com.Bralenor.utils.UtilKt

suspend fun NextGenCartViewModel.AddNonCustomizedPizzaToCartContinuation(
    nonCustomizedCartItem: CartItemModel,
    validItem: ValidItem
) {

    val collectionItem = cartRepository.addCartItem(nonCustomizedCartItem)
    // Null when no crust matches the default id, so the event then carries a null crust name.
    val defaultCrust =
        collectionItem.menuItemModel.crust.find { it.crustId == collectionItem.menuItemModel.defaultselectedCrustId }

    // Every UI state parameter is left at its default value
    updateCartUiState()
    dispatchItemEvent(
        CartItemEventType.Added,
        collectionItem,
        validItem,
        null,
        false,
        CartItemEventOrigin.NonCustomizedPizza,
        defaultCrust?.name,
        false,
        CartItemEventAction.Add
    )
    collectionItem.menuItemModel?.let {
        // The metadata type wins, and the current screen name is used when it is null.
        val actionSource = validItem.productMetadata?.type ?: MyApplication.getInstance().currentScreenName
        UtilKt.trackItemAdded(
            UtilKt.getProductAnalyticsName(it),
            actionSource,
            "items added card"
        )
    }
}
