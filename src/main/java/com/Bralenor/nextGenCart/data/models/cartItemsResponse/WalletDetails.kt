package com.Bralenor.nextGenCart.data.models.cartItemsResponse

/** The user's wallet as the cart server reports it: what can be paid from it and the whole balance. */
class WalletDetails(
    var status: String? = null,
    var balance: Double = 0.0,
    var totalBalance: Double = 0.0,
    var walletExpiryMsg: String? = null,
    /** Whether the wallet is applied to this cart; null when the server does not say. */
    var selected: Boolean? = null
)
