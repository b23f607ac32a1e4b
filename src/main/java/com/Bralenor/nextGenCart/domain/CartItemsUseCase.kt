package com.Bralenor.nextGenCart.domain

import com.Bralenor.nextGenCart.data.models.cartItemsResponse.CartItemsResponse
import com.Bralenor.nextGenCart.repository.CartRepository3
import com.Bralenor.rest.ResponseStatus

/** The server's cart as the cart's modules read it. Blocks: run it off the main thread. */
class CartItemsUseCase(private val cartRepository: CartRepository3) {

    /** The cart now; null when it cannot be had. */
    fun getCartInstanceMainData(): CartItemsResponse? {
        val response = cartRepository.fetchCartItems()
        return if (response.status == ResponseStatus.SUCCESS) response.data else null
    }
}
