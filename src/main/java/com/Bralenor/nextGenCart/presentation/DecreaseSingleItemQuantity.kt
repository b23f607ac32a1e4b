/*
 * Lowers one cart line by a single unit. A customized pizza that is down to its last unit and is
 * not a free item goes a different way: it only emits a confirmation event to the UI. Every other
 * item has its quantity changed and an item event sent, and then launchUpdate runs.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem
import com.Bralenor.nextGenCart.events.CartEventCategory
import com.Bralenor.nextGenCart.events.CartEventOrigin
import com.Bralenor.nextGenCart.events.CartEventParams

internal suspend fun NextGenCartViewModel.decreaseSingleItemQuantity(
    item: ValidItem,
    subCategoryPriority: String,
    onAddMorePizzaTile: Boolean
) {
    // An item that toCartItem cannot map makes the function return early, with no UI event and no
    // quantity change.
    val cartModel = toCartItem(item) ?: return
    // Removing the last unit of a customized pizza needs the user's confirmation
    if (cartModel.qty == 1 && cartModel.menuItemModel.isPizzaCustomized && !cartModel.menuItemModel.potpFreeItem) {
        uiEvents.emit(
            CartUIEvent.ConfirmCustomizedPizzaRemoval(
                cartItem = cartModel,
                validItem = item,
                type = item.productMetadata?.type
            )
        )
    } else {
        changeQuantity(item, 0, 1)
        sendItemEvent(
            eventCategory = CartEventCategory.ItemAction,
            itemDetailModel = cartModel,
            item = item,
            origin = subCategoryPriority,
            isEdv = onAddMorePizzaTile,
            category = CartEventOrigin.CartItemEventAction,
            sectionSkuName = null, needSize = false,
            params = CartEventParams.Default
        )
        // launchUpdate runs only on this path, after the change and the event; the confirmation
        // branch leaves the quantity untouched here.
        launchUpdate()
    }
}
