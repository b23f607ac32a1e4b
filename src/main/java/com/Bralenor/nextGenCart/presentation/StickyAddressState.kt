package com.Bralenor.nextGenCart.presentation

/**
 * The address strip that stays on top of the cart: where the order goes (address or store), when,
 * and the delivery guarantee.
 */
data class StickyAddressState(
    val title: String? = null,
    val address: String? = null,
    val time: String? = null,
    val serviceGuaranteeEnable: Boolean = false,
    val stickyMessage: String? = null,
    val isEligible: Boolean = false,
    val stickyLabel: String? = null,
    val guaranteeImage: String? = null,
    val guaranteeLabel: String? = null,
    val isdeliveryCase: Boolean = false
)
