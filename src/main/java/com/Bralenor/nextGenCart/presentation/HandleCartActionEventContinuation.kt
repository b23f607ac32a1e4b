package com.Bralenor.nextGenCart.presentation

import com.Bralenor.MyApplication
import com.Bralenor.nextGenCart.events.CartEventCategory
import com.Bralenor.nextGenCart.events.CartEventOrigin
import com.Bralenor.nextGenCart.events.CartEventParams
import com.Bralenor.utils.UtilKt

internal suspend fun NextGenCartViewModel.handleCartActionEvent(action: CartAction) {
    // Only an ItemAction is accepted; any other action throws here.
    val itemAction = action as CartAction.ItemAction
    cartRepository.syncItem(itemAction.cartItemModel, updateNetworkRequest = true)

    // The update starts before the analytics events are dispatched.
    launchUpdate()

    dispatchCartEvent(
        CartEventCategory.Item, itemAction.cartItemModel, itemAction.validItem, null, false,
        CartEventOrigin.CartSource, eventParams = CartEventParams.CartItem
    )

    nextGenCartEventsManager.sendCartUpdate()

    if (itemAction.cartItemModel.menuItemModel != null) {
        val menuItemModel = itemAction.cartItemModel.menuItemModel
        val properties = UtilKt.buildMenuItemLabel(menuItemModel)
        // With no category name, the current screen name is used instead.
        UtilKt.sendItemAddedEvent(
            properties,
            itemAction.cartItemModel.menuItemModel.categoryName
                ?: MyApplication.getInstance().currentScreenName,
            "items added card"
        )
    }
}
