package com.Bralenor.nextGenCart.presentation.adapter.state

/** Whether an item offered in the cart is chosen, and how many of it. */
interface CartItemSelectionState {
    fun isSelected(): Boolean
    fun quantity(): Int
}
