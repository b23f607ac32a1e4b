/*
 * Gathers the cart's ids, figures, coupon, wallet and analytics values into one mutable holder
 * that callers read through its fields and getters. init passes the constructor's cart to update,
 * and update can be called again with a newer one. It stores the cart, reads totals from its
 * calculations by key, takes the first error-free discount allocation as the coupon and derives
 * item lists from each line's product type and attributes. Fields that update never writes, such
 * as orderId, paymentMode and the event sources, keep whatever callers assign, so a new cart does
 * not clear them.
 */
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
    /**
     * update reads this for the delivery/pickup split and for isDeliverable. init runs with this
     * Delivery default, so a caller that switches to pickup has to call update again for the
     * counts to follow.
     */
    var cartType: CartType = CartType.Delivery
    /**
     * Renames the String getter on the JVM, since the Kotlin getter would otherwise be
     * getOrderType() and clash with the function of that name below, which returns CartType.
     */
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

    // what the cart-viewed event sends (filled from the cart in update(); the rest stay unset)
    var cartName: String? = null
    var isDeliverable: Boolean = false
    var hasPromotion: Boolean = false
    var primaryEventSource: String? = null
    var secondaryEventSource: String? = null
    var dealsEventSource: String? = null
    var promoCodeEventSource: String? = null
    var bxgyEventSource: String? = null
    /** No pizza in the cart. */
    var isOtherItemType: Boolean = false
    /** Only veg lines in the cart. */
    var isVegItemType: Boolean = false
    var dealDescription: String? = null
    var orderNumber: String? = null
    var successText: String? = null
    var secondaryText: String? = null
    var headerText: String? = null
    var footerText: String? = null
    var isNewCartEvent: Boolean = false
    var cutleryFlowType: String? = null
    var goldEvent: String? = null
    var cartIssues: String? = null
    var showNudge: Boolean = false
    var sbcPersistence: Boolean = false
    var totalQuantity: Int = 0
    var itemCartValue: String? = null
    var totalTax: String? = null
    var deliveryCharges: String? = null
    var cgst: String? = null
    var sgst: String? = null
    var couponValue: String? = null
    var pointsValue: String? = null
    var discountValue: String? = null
    var totalCartValue: String? = null
    var restaurantName: String? = null
    var serviceType: String? = null
    var restaurantId: String? = null
    var cartTotal: Double = 0.0
    var actualSavings: Int = 0
    var cartSource: String? = null
    var discount: String? = null
    var cartItemIds: ArrayList<String> = ArrayList()
    var cartItemNames: ArrayList<String> = ArrayList()
    var cartItemCategories: ArrayList<String> = ArrayList()
    var cartItemSummary: String? = null
    var addOnItems: ArrayList<String> = ArrayList()
    var crustTypes: ArrayList<String> = ArrayList()
    var addOnCategories: ArrayList<String> = ArrayList()
    var pizzaSizes: ArrayList<String> = ArrayList()
    var pizzaCount: Int = 0
    var toppingItems: ArrayList<String> = ArrayList()
    var beverageItems: ArrayList<String> = ArrayList()
    var selectedPaymentMode: String? = null
    var loyaltyPoints: Int? = null
    var appliedCoupons: ArrayList<String> = ArrayList()
    var deliveryAddressType: String? = null
    var totalItems: Int = 0
    var serviceTotal: String? = null
    var orderState: String? = null
    var referralCode: String? = null
    var deliveryMode: String? = null
    var deliverySlot: String? = null
    var orderStatus: String? = null
    var isReadOnlyCart: Boolean? = null
    var outletName: String? = null

    var wallet: WalletDetails? = null
    var availablePayments: List<PaymentOptions>? = null

    /**
     * Placed after every property initializer because initializers and init blocks run in text
     * order; moved above them, the values update sets would be reset by the defaults that follow.
     */
    init {
        update(cartItemsResponse)
    }

    /** Takes the figures, coupon and wallet of the server's cart. */
    fun update(response: CartItemsResponse?) {
        // The cart is stored even when it is null, but then every other field keeps what the
        // previous cart gave it.
        cartItemsResponse = response
        if (response == null) return
        cartId = response.cartId
        storeId = response.storeId
        val lines = response.validItems.orEmpty()
        // A line without a quantity counts as one: lines with quantities 2, null and 3 give
        // itemCount 6 and totalCount 3.
        itemCount = lines.sumOf { it.quantity ?: 1 }
        totalCount = lines.size
        // Takes the first calculation with the key and keeps its value as the raw string; a
        // missing key gives null.
        fun figure(key: String) = response.calculations?.firstOrNull { it.key == key }?.value
        payableAmount = figure("total_payable")
        // A missing or non-numeric payable amount leaves totalAmount at 0.0.
        totalAmount = payableAmount?.toDoubleOrNull() ?: 0.0
        deliveryCharge = figure("delivery_charges")
        taxAmount = figure("taxes_and_charges")
        discountAmount = figure("discount")
        cartValue = figure("subtotal")
        // The discount is truncated, not rounded: "49.90" becomes 49 and "0.5" becomes 0, so
        // shouldSendBottomStripInPaymentInfo stays false for a coupon that saves less than one
        // unit.
        savedAmount = discountAmount?.toDoubleOrNull()?.toInt() ?: 0
        // Allocations with errors are skipped; with none left, the coupon fields become null and
        // isCouponApplied false.
        val allocation = response.discountAllocations?.firstOrNull { it.errors.isNullOrEmpty() }
        promoCode = allocation?.promoCode
        couponCode = allocation?.promoCode
        isCouponApplied = allocation != null
        couponDiscount = allocation?.amount
        couponDiscountAmount = allocation?.amount
        offerName = allocation?.discountAllocationMetadata?.title
        wallet = response.walletDetails
        coinBalance = response.walletDetails?.balance?.toString()
        // Only one of the two counts is written per call, so the other keeps its earlier value.
        if (cartType == CartType.Delivery) deliveryItems = itemCount else pickupItems = itemCount

        fun attribute(line: com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem, name: String) =
            line.productMetadata?.productAttributes?.firstOrNull { it.name.equals(name, true) }?.value
        isDeliverable = cartType == CartType.Delivery && lines.isNotEmpty()
        hasPromotion = isCouponApplied == true
        // An empty cart counts as having no pizza, so isOtherItemType is true for it.
        isOtherItemType = lines.none { it.productMetadata?.type == "PIZZA" }
        // isNonVeg must be exactly false on every line; a null flag, like an empty cart, makes the
        // cart not veg.
        isVegItemType = lines.isNotEmpty() && lines.all { it.isNonVeg == false }
        totalQuantity = itemCount
        totalItems = totalCount
        itemCartValue = cartValue
        totalCartValue = cartValue
        totalTax = taxAmount
        deliveryCharges = deliveryCharge
        discount = discountAmount
        discountValue = discountAmount
        couponValue = couponDiscount
        cartTotal = totalAmount
        actualSavings = savedAmount
        restaurantId = storeId
        selectedPaymentMode = paymentMode
        loyaltyPoints = response.loyaltyDetails?.earnablePoints
        pointsValue = loyaltyPoints?.toString()
        appliedCoupons = ArrayList(listOfNotNull(couponCode))
        cartItemIds = ArrayList(lines.mapNotNull { it.skuId })
        cartItemNames = ArrayList(lines.mapNotNull { it.productMetadata?.name })
        // Types are de-duplicated here, unlike names and ids, which keep one entry per line in
        // line order.
        cartItemCategories = ArrayList(lines.mapNotNull { it.productMetadata?.type }.distinct())
        cartItemSummary = cartItemNames.joinToString(", ")
        val pizzas = lines.filter { it.productMetadata?.type == "PIZZA" }
        pizzaCount = pizzas.sumOf { it.quantity ?: 1 }
        pizzaSizes = ArrayList(pizzas.mapNotNull { attribute(it, "size") })
        crustTypes = ArrayList(pizzas.mapNotNull { attribute(it, "crust") })
        toppingItems = ArrayList(pizzas.flatMap { it.productMetadata?.customisedAddOns.orEmpty().map { a -> a.name } })
        addOnItems = ArrayList(lines.filter { it.productMetadata?.type == "SIDES" }.mapNotNull { it.productMetadata?.name })
        // Holds either nothing or the single category SIDES, depending on whether any side line
        // had a name.
        addOnCategories = ArrayList(if (addOnItems.isEmpty()) emptyList() else listOf("SIDES"))
        beverageItems = ArrayList(lines.filter { it.productMetadata?.type == "BEVERAGE" }.mapNotNull { it.productMetadata?.name })
    }

    /**
     * storeId() and the plain getters below only return the fields as update or callers last set
     * them.
     */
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

    /**
     * Missing loyalty details or burnable points count as zero, so the offer applies only with at
     * least one burnable point.
     */
    fun shouldApplyLoyaltyPointsOffer(): Boolean = (cartItemsResponse?.loyaltyDetails?.burnablePoints ?: 0) > 0
}
