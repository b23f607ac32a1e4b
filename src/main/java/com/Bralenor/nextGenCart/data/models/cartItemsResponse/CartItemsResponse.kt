package com.Bralenor.nextGenCart.data.models.cartItemsResponse

/** The server's cart: its lines (valid and out of stock), figures, tip, wallet, loyalty and offers. */
class CartItemsResponse(
    var cartId: String? = null,
    var storeId: String? = null,
    var validItems: List<ValidItem>? = null,
    var inValidItems: List<ValidItem>? = null,
    var calculations: List<Calculation>? = null,
    var tips: Tips? = null,
    var walletDetails: WalletDetails? = null,
    var loyaltyDetails: LoyaltyDetails? = null,
    var discountAllocations: List<DiscountAllocation>? = null,
    var amazonWalletStoreId: String? = null,
    var phoneNumber: String? = null,
    var message: String? = null,
    /** The server's time of the answer (epoch milliseconds). */
    var timestamp: Long? = null
)
