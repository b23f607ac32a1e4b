/*
 * Names each address-card event kind, paired with the text label that is sent instead of the
 * constant's name.
 */
package com.Bralenor.nextGenCart.events

/** What an address-card event reports. */
enum class AddressEventType(val value: String) {
    ADDRESS_VIEW("Address View"),
    AddressSection("Address Section"),
    AdvanceSlot("Advance Slot"),
    DeliveryTime("Delivery Time"),
    FulfilmentTime("Fulfilment Time")
}
