package com.Bralenor.nextGenCart.domain

import com.Bralenor.models.CurrentLocationResponseModel
import com.Bralenor.models.MyAddress
import com.Bralenor.models.payment.PaymentOptions
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.CartItemsResponse
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.WalletDetails
import com.Bralenor.nextGenCart.events.CartType

/**
 * The cart as the view model reports and tracks it: where it goes, its store and ids, its totals,
 * coupon, wallet and the values its analytics events send. Built from the address, the current
 * location and the server's cart; update() takes a newer cart.
 */
class CartResponseInfo(
    var selectedAddress: MyAddress? = null,
    var currentLocation: CurrentLocationResponseModel? = null,
    var cartItemsResponse: CartItemsResponse? = null
) {
    var cartId: String? = null
    var storeId: String? = null
    var orderId: String? = null
    var cartType: CartType = CartType.Delivery
    @get:JvmName("orderTypeName")
    var orderType: String? = null
    var paymentMode: String? = null
    var userType: String? = null
    var mobileNumber: String? = null
    var deeplinkSource: Int = 0
    private val screen: String = "Cart"

    // figures
    var itemCount: Int = 0
    var totalCount: Int = 0
    var savedAmount: Int = 0
    var totalAmount: Double = 0.0
    var payableAmount: String? = null
    var deliveryCharge: String? = null
    var taxAmount: String? = null
    var discountAmount: String? = null
    var cartValue: String? = null
    var coinBalance: String? = null
    var deliveryItems: Int = 0
    var pickupItems: Int = 0

    // coupon
    var promoCode: String? = null
    var couponCode: String? = null
    var isCouponApplied: Boolean? = null
    var couponDiscount: String? = null
    var couponDiscountAmount: String? = null
    var couponsAvailable: Int = 0
    var offerName: String? = null
    var isOfferScreen: Boolean = false
    var isOrderRemovalPageReached: Boolean = false

    var wallet: WalletDetails? = null
    var availablePayments: List<PaymentOptions>? = null

    init {
        update(cartItemsResponse)
    }

    /** Takes the figures, coupon and wallet of the server's cart. */
    fun update(response: CartItemsResponse?) {
        cartItemsResponse = response
        if (response == null) return
        cartId = response.cartId
        storeId = response.storeId
        val lines = response.validItems.orEmpty()
        itemCount = lines.sumOf { it.quantity ?: 1 }
        totalCount = lines.size
        fun figure(key: String) = response.calculations?.firstOrNull { it.key == key }?.value
        payableAmount = figure("total_payable")
        totalAmount = payableAmount?.toDoubleOrNull() ?: 0.0
        deliveryCharge = figure("delivery_charges")
        taxAmount = figure("taxes_and_charges")
        discountAmount = figure("discount")
        cartValue = figure("subtotal")
        savedAmount = discountAmount?.toDoubleOrNull()?.toInt() ?: 0
        val allocation = response.discountAllocations?.firstOrNull { it.errors.isNullOrEmpty() }
        promoCode = allocation?.promoCode
        couponCode = allocation?.promoCode
        isCouponApplied = allocation != null
        couponDiscount = allocation?.amount
        couponDiscountAmount = allocation?.amount
        offerName = allocation?.discountAllocationMetadata?.title
        wallet = response.walletDetails
        coinBalance = response.walletDetails?.balance?.toString()
        if (cartType == CartType.Delivery) deliveryItems = itemCount else pickupItems = itemCount
    }

    fun storeId(): String? = storeId

    fun orderId(): String? = orderId

    fun getOrderType(): CartType = cartType

    fun getFulfillmentType(): CartType = cartType

    /** Whether the address can be delivered to; null before the store answered. */
    fun isDeliveryEligible(): Boolean? = if (cartType == CartType.Delivery) selectedAddress != null else null

    fun getCartCode(): String? = cartId

    fun getStoreNumber(): String? = storeId

    fun getScreenName(): String = screen

    fun getEventLabel(): String? = promoCode

    fun getEventValue(): String? = payableAmount

    /** The payment strip names the saving while a coupon saves something. */
    fun shouldSendBottomStripInPaymentInfo(): Boolean = isCouponApplied == true && savedAmount > 0

    fun shouldApplyLoyaltyPointsOffer(): Boolean = (cartItemsResponse?.loyaltyDetails?.burnablePoints ?: 0) > 0
}
