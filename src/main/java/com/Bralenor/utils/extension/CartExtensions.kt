package com.Bralenor.utils.extension

import com.Bralenor.nextGenCart.data.models.cartItemsResponse.CartItemsResponse

/** What the cart costs to pay (its total_payable figure); null without a cart. */
fun CartItemsResponse?.totalPayable(): String? = this?.calculations?.firstOrNull { it.key == "total_payable" }?.value

/** As totalPayable, "0" without a cart. */
fun CartItemsResponse?.getTotalAmount(): String = totalPayable() ?: "0"

/** "Yes" or "No", as analytics sends flags. */
fun Boolean.toYesNo(): String = if (this) "Yes" else "No"

fun asEventValue(value: Boolean): String = value.toYesNo()

/** The Paytm balance check's parameters for this cart (its id and amount); null without a cart. */
fun com.Bralenor.nextGenCart.data.models.cartItemsResponse.CartItemsResponse?.getPaytmBalanceParam(): HashMap<String, String>? {
    val cartId = this?.cartId ?: return null
    return hashMapOf("cartId" to cartId, "amount" to getTotalAmount())
}

/** A Sodexo meal card (its scheme or issuer says so). */
fun com.Bralenor.models.payment.Cards?.isSodexoCard(): Boolean =
    this != null && (cardScheme.equals("SODEXO", true) || issuerDisplayName?.contains("Sodexo", true) == true)

/** Whether the card's balance covers the amount. */
fun com.Bralenor.models.payment.Cards?.hasSufficientBalance(amount: String): Boolean =
    (this?.balance ?: 0.0) >= (amount.toDoubleOrNull() ?: Double.MAX_VALUE)

/** The deal an order's cart was placed with (the cart's explicit promo's group). */
object CartExtensions {
    @JvmStatic
    fun hasSelectedDeal(cart: com.Bralenor.models.cart.ServerCartItem?): Boolean = !getSelectedDealId(cart).isNullOrEmpty()

    @JvmStatic
    fun getSelectedDealId(cart: com.Bralenor.models.cart.ServerCartItem?): String? = cart?.explicitPromo?.promoGroupid
}

// the next-gen cart's price details (its taxes and discount figures)
/** The cart's taxes and charges figure; null when the cart has none. */
fun CartItemsResponse?.getGstAmount(): String? = this?.calculations?.firstOrNull { it.key == "taxes_and_charges" }?.value

/** The cart's discount figure; null when the cart has none. */
fun CartItemsResponse?.getOfferAmount(): String? = this?.calculations?.firstOrNull { it.key == "discount" }?.value

/** Taxes are shown when the cart carries a non-zero taxes figure. */
fun CartItemsResponse?.shouldShowGst(): Boolean = (getGstAmount()?.toDoubleOrNull() ?: 0.0) > 0.0
