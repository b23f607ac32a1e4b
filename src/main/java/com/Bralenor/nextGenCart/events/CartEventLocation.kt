package com.Bralenor.nextGenCart.events

/** Where a delivery-guarantee event happened: the sheet opened, closed, or the card itself. */
enum class CartEventLocation(val value: String) {
    Close("Close"),
    Default("Default"),
    Open("Open")
}
