package com.Bralenor.nextGenCart.domain

import com.Bralenor.nextGenCart.repository.CartRepository
import com.Bralenor.rest.ResponseStatus

/** Brings the cart info up to the server's cart. Blocks: run it off the main thread. */
class CartResponseProcessor(private val cartRepository: CartRepository) {

    fun process(info: CartResponseInfo) {
        val response = cartRepository.fetchCartItems()
        if (response.status == ResponseStatus.SUCCESS) info.update(response.data)
    }
}
