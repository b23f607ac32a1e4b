package com.Bralenor.nextGenCart.domain

import com.Bralenor.models.cart.CartItemModel
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem
import com.Bralenor.nextGenCart.events.NextGenCartEventsManager
import com.Bralenor.nextGenCart.presentation.CartUIState
import com.Bralenor.nextGenCart.repository.CartRepository
import com.Bralenor.rest.ResponseStatus
import kotlinx.coroutines.flow.MutableStateFlow

/** Changes the server's cart lines: their quantities and customisations. Calls block: run them off the main thread. */
class CartItemResolver(private val cartRepository: CartRepository) {

    /**
     * One line's quantity up by plusCount or down by minusCount (the parent line when given, else
     * the child); down to 0 takes it out, on the server and in the local cart. onDone gets whether
     * the server took the change; the state shows the loader meanwhile.
     */
    fun callSearchUpdateCartApi(
        uiState: MutableStateFlow<CartUIState>,
        parentItem: ValidItem?,
        childItem: ValidItem?,
        eventsManager: NextGenCartEventsManager,
        plusCount: Int = 0,
        minusCount: Int = 0,
        cartItemUuid: String? = null,
        onDone: (Boolean) -> Unit
    ) {
        val item = parentItem ?: childItem ?: return onDone(false)
        val quantity = ((item.quantity ?: 1) + plusCount - minusCount).coerceAtLeast(0)
        uiState.value = uiState.value.copy(showLoader = true)
        val response = cartRepository.updateQuantity(item.index, quantity)
        if (response.status == ResponseStatus.SUCCESS) cartRepository.changeLocalQuantity(item.skuId, quantity - (item.quantity ?: 1))
        uiState.value = uiState.value.copy(showLoader = false)
        onDone(response.status == ResponseStatus.SUCCESS)
    }

    /** The line is opened for customisation again: its quantity stays as the server has it. */
    fun callCustomizeItemApi(
        uiState: MutableStateFlow<CartUIState>,
        validItem: ValidItem,
        eventsManager: NextGenCartEventsManager,
        onDone: (Boolean) -> Unit
    ) {
        val response = cartRepository.updateQuantity(validItem.index, validItem.quantity ?: 1)
        onDone(response.status == ResponseStatus.SUCCESS)
    }

    /** One more of a pizza that was not customised: the server line's quantity up by one. */
    fun resolveAddNonCustomizedPizza(localProduct: CartItemModel, menuItem: ValidItem) {
        cartRepository.updateQuantity(menuItem.index, (menuItem.quantity ?: localProduct.quantity) + 1)
    }
}
