package com.Bralenor.nextGenCart.domain

import com.Bralenor.nextGenCart.data.models.cartItemsResponse.CartItemsResponse
import com.Bralenor.nextGenCart.repository.CartRepository
import com.Bralenor.rest.ResponseStatus

/** The server's cart as the cart's modules read it. Blocks: run it off the main thread. */
class CartItemsUseCase(private val cartRepository: CartRepository) {

    /** The cart now; null when it cannot be had. */
    fun getCartInstanceMainData(): CartItemsResponse? {
        val response = cartRepository.fetchCartItems()
        return if (response.status == ResponseStatus.SUCCESS) response.data else null
    }

    /** A deal's lines (its child items) as local cart items, one per child. */
    fun mapToCartItems(item: com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem): List<com.Bralenor.models.cart.CartItemModel> =
        item.childLineItems.orEmpty().map { child ->
            com.Bralenor.models.cart.CartItemModel().also {
                it.itemId = child.skuId
                it.productId = item.productId
                it.quantity = item.quantity ?: 1
                it.qty = it.quantity
                it.menuItemModel = com.Bralenor.models.MenuItemModel().also { m -> m.name = child.productMetadata?.name }
            }
        }
}
