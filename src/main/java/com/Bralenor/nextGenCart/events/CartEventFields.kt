package com.Bralenor.nextGenCart.events

/** Entry fields sent with cart product events. */
enum class CartEventFields(val value: String) {
    Default("default")
}
