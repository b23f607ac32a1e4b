/*
 * Handles a quantity increase for one cart item in one of two ways. Items that are not customized
 * pizzas, or whose potpFreeItem flag is set, are saved through the repository, reported as a cart
 * item event and followed by an update. Customized pizzas instead go to the UI with a built
 * context, then on to the item event handler.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem
import com.Bralenor.nextGenCart.events.CartEventCategory
import com.Bralenor.nextGenCart.events.CartEventOrigin
import com.Bralenor.nextGenCart.events.CartEventParams
import com.Bralenor.nextGenCart.events.CartEventTarget
import com.Bralenor.nextGenCart.util.CartItemUtils

/*
On single item quantity increased
 */
private suspend fun NextGenCartViewModel.onSingleItemQuantityIncreasedCoroutine(
    validItem: ValidItem,
    categoryId: String,
    itemId: Boolean,
) {
    val cartItemModel = cartUseCase.resolve(validItem)
    // A null resolved model leaves the cart unchanged and emits nothing.
    cartItemModel?.let {
        if (!it.menuItemModel.isPizzaCustomized() || it.menuItemModel.potpFreeItem) {
            val status = CartEventCategory.EventSourceValues
            cartRepository.updateCartItem(it, true)
            sendCartItemEvent(
                status, it, validItem, categoryId, itemId, CartEventOrigin.CartItemEventAction, null, false,
                CartEventTarget.EventPriorityValues
            )
            // Called only after the repository write and the event have been made.
            launchUpdate()
        } else {
            val context = CartItemUtils.buildContext(validItem)
            uiEvents.emit(
                    CartUIEvent.ItemWithContext(it, context, validItem)
            )
            handleItemEvent(
                validItem,
                it,
                validItem.productMetadata?.type,
                CartEventParams.RouteSourceValues
            )
        }
    }
}
