package com.Bralenor.nextGenCart.presentation

import com.Bralenor.models.cart.CartItemModel
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem
import com.Bralenor.nextGenCart.domain.CartAnalyticsMapper
import com.Bralenor.nextGenCart.util.CartItemUtils

import kotlinx.coroutines.CoroutineScope

/**
 * Opens the customization of an EDV item's child item and emits the matching UI event.
 */
internal class CustomizeEdvItemJob(private val viewModel: NextGenCartViewModel,private val cartItem: ValidItem,private val state:Int,private val message:String) {

    /**
     * childLineItems must be non-null, or the `!!` calls throw.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        val cartItems = viewModel.cartItemsUseCase.mapToCartItems(cartItem)
        // If the item maps to no cart items, no event is emitted and customization does not open.
        if (cartItems.isEmpty()) return

        // state picks between exactly two mapped items, so it must be 0 or 1. For any other count,
        // the first item is used.
        val item = if (cartItems.size == 2) cartItems[state] else cartItems[0]
        val selectedItems = arrayListOf<CartItemModel>().apply { add(item) }

        val childCount = cartItem.childLineItems?.size
        // A single child or identical children always open child 0 with the flag set to true. The
        // UI event is emitted before customization opens.
        if (childCount!! == 1 || CartAnalyticsMapper.areChildItemsIdentical(cartItem.childLineItems)) {
            viewModel.uiEvents.emit(CartUIEvent.CustomizeEdvItem(selectedItems, 0, true))
            val childItem = CartItemUtils.toValidItem(cartItem.childLineItems!![0])
            val isPizza = item.menuItemModel.isPizzaCustomized
            val cartEvent = CartAnalyticsMapper.getDealName(cartItem)
            viewModel.openCustomization(childItem, isPizza, "EDV", message, cartEvent)
        } else {
            // state also indexes childLineItems here and must be within its range. The UI event
            // follows customization.
            val childItem = CartItemUtils.toValidItem(cartItem.childLineItems!![state])
            val isPizza = item.menuItemModel.isPizzaCustomized
            val cartEvent = CartAnalyticsMapper.getDealName(cartItem)
            viewModel.openCustomization(childItem, isPizza, "EDV", message, cartEvent)
            viewModel.uiEvents.emit(CartUIEvent.CustomizeEdvItem(selectedItems, state, false))
        }
    }
}
