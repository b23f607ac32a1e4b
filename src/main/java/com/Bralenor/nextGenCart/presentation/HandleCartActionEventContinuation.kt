/*
 * Handles a cart item action by adding the customized item and triggering an update. It then sends
 * an item event and a cart-update event, and sends item-added tracking when the cart item has a
 * menu model.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.MyApplication
import com.Bralenor.nextGenCart.events.CartEventCategory
import com.Bralenor.nextGenCart.events.CartEventOrigin
import com.Bralenor.nextGenCart.events.CartEventParams
import com.Bralenor.utils.UtilKt

internal suspend fun NextGenCartViewModel.handleCartActionEvent(action: CartAction) {
    // This unchecked cast throws ClassCastException for any action other than
    // CartAction.ItemAction.
    val itemAction = action as CartAction.ItemAction
    addCustomizedItem(itemAction.cartItemModel, itemAction.validItem)

    launchUpdate()

    sendItemEvent(
        CartEventCategory.Item, itemAction.cartItemModel, itemAction.validItem, null, false,
        CartEventOrigin.CartSource, sectionSkuName = null, needSize = false, params = CartEventParams.CartItem
    )

    nextGenCartEventsManager.sendCartUpdate()

    if (itemAction.cartItemModel.menuItemModel != null) {
        val menuItemModel = itemAction.cartItemModel.menuItemModel
        val properties = UtilKt.getProductAnalyticsName(menuItemModel)
        // The category name falls back to the current screen name when it is null.
        UtilKt.trackItemAdded(
            properties,
            itemAction.cartItemModel.menuItemModel.categoryName
                ?: MyApplication.getInstance().currentScreenName,
            "items added card"
        )
    }
}
