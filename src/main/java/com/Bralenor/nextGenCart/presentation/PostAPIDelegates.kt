package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.domain.CartResponseInfo
import com.Bralenor.nextGenCart.repository.CartRepository
import com.Bralenor.rest.ResponseStatus

/** The cart's calls made after an address or offer changed: the cart again, with its info brought up to it. */
object PostAPIDelegates {

    /**
     * The server's cart for an address of sourceType: info updated with it, or null when the cart
     * cannot be had. A given promoCode is applied to the cart first, so the cart holds it.
     * Blocks: run it off the main thread.
     */
    fun getCartDetailsWithCartInfo(
        sourceType: String,
        promoCode: String?,
        info: CartResponseInfo,
        isRefresh: Boolean
    ): CartResponseInfo? {
        val repository = CartRepository()
        promoCode?.let { repository.applyPromo(it) }
        val response = repository.fetchCartItems()
        if (response.status != ResponseStatus.SUCCESS) return null
        info.update(response.data)
        return info
    }
}
