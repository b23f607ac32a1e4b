package com.Bralenor.nextGenCart.util

/** Keys of the cart's total lines. */
enum class ChargeType(val value: String) {
    Discount("discount"),
    TaxesAndCharges("taxes_and_charges"),
    DeliveryCharges("delivery_charges")
}
