package com.Bralenor.nextGenCart.events

/** What a cross-sell event reports. */
enum class CrossSellEventType(val value: String) {
    NoItems("No Items")
}
