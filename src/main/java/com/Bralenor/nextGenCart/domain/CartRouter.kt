package com.Bralenor.nextGenCart.domain

import com.Bralenor.activity.cart.CartActivity

/** Which cart screen opens: the next-gen cart is not in the app yet, so the cart screen. */
object CartRouter {
    fun isNextGenCartEnabled(): Boolean = false

    fun getCartActivityClass(): Class<*> = CartActivity::class.java
}
