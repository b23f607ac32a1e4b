package com.Bralenor.nextGenCart.events

/** Cart sections whose views are tracked. */
enum class CartSectionEvent(val value: String) {
    Header("Header"),
    RemoveLastItemShowEventType("Loyalty"),
    Section("Section")
}
