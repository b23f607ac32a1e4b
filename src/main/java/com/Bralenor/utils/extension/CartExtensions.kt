package com.Bralenor.utils.extension

import com.Bralenor.nextGenCart.data.models.cartItemsResponse.CartItemsResponse

/** What the cart costs to pay (its total_payable figure); null without a cart. */
fun CartItemsResponse?.totalPayable(): String? = this?.calculations?.firstOrNull { it.key == "total_payable" }?.value

/** As totalPayable, "0" without a cart. */
fun CartItemsResponse?.getTotalAmount(): String = totalPayable() ?: "0"

/** "Yes" or "No", as analytics sends flags. */
fun Boolean.toYesNo(): String = if (this) "Yes" else "No"

fun asEventValue(value: Boolean): String = value.toYesNo()
