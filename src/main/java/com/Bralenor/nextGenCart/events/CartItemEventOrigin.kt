package com.Bralenor.nextGenCart.events

/** Where an item added to the cart came from. */
enum class CartItemEventOrigin(val value: String) {
    NonCustomizedPizza("Non Customized Pizza")
}
