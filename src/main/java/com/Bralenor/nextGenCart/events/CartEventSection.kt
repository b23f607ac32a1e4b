package com.Bralenor.nextGenCart.events

/** Cart section named by an item event. */
enum class CartEventSection(val value: String) {
    Edv("EDV")
}
