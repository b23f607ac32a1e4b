package com.Bralenor.nextGenCart.presentation

import com.Bralenor.nextGenCart.domain.CartResponseInfo
import com.Bralenor.nextGenCart.events.CartEventItemType
import com.Bralenor.nextGenCart.util.CartItemUtils

import kotlinx.coroutines.CoroutineScope

/**
 * Builds a single cart-viewed analytics event from the cart response, the three flags passed in,
 * and values read from the view model's repositories at call time.
 */
internal class SendCartViewedEventJob(private val info: CartResponseInfo, private val viewModel:
    NextGenCartViewModel,  private val isReadOnly: Boolean,
                                                  private val isNewCart: Boolean, private val isLocked:Boolean
) {

     suspend operator fun invoke(scope: CoroutineScope) {

        val response = info
        val eventsManager = viewModel.eventsManager
        val sessionToken = viewModel.sessionToken

        val name = response.cartName
        val isDeliverable = response.isDeliverable
        val couponCode = response.couponCode
        val hasPromotion = response.hasPromotion
        val source = response.primaryEventSource
        val banner = response.secondaryEventSource
        val deal = response.dealsEventSource
        val promoCode = response.promoCodeEventSource
        val bxgyCode = response.bxgyEventSource
        val item = response.isOtherItemType
        // Other-type takes precedence over veg. A cart that is neither is logged as non-veg.
        val category = when {
            item -> CartEventItemType.Other
            response.isVegItemType -> CartEventItemType.VegType
            else -> CartEventItemType.NonVegType
        }
        val dealDescription = response.dealDescription
        val orderNumber = response.orderNumber

        // Null texts are sent as empty strings, so the event never gets null for these two fields.
        val after = response.successText ?: ""
        val afterDescription = response.secondaryText ?: ""

        val title = response.headerText
        val subtitle = response.footerText
        val itemCount = response.itemCount
        val newCartEvent = response.isNewCartEvent
        val cutlery = response.cutleryFlowType
        val gold = response.goldEvent
        val issues = response.cartIssues

        val nudge = response.showNudge
        val sbc = response.sbcPersistence
        val orderAccuracy = response.totalQuantity
        val totalSavings = response.itemCartValue
        val totalTax = response.totalTax
        val labourCharges = response.deliveryCharges
        val taxesOut = response.cgst
        val taxesIn = response.sgst
        val tip = response.couponValue
        val amountPayable = response.pointsValue
        val finalAmount = response.discountValue

        val originalTotal = response.totalCartValue
        val restaurantService = response.couponCode
        val restaurantName = response.restaurantName
        val serviceType = response.serviceType

        val restId = response.restaurantId
        val formattedTotal = CartItemUtils.formatTotal(response.cartTotal)
        val actualSavings = response.actualSavings
        val savingsText = response.cartSource
        val discount = response.discount

        // Read from the repository when the event is sent, not from the response, so it reflects
        // the current sync state.
        val isCartSynced = viewModel.cartRepository.isCartSynced()

        val cartItemIds = response.cartItemIds
        val cartItemNames = response.cartItemNames
        val cartItemCategories = response.cartItemCategories
        val cartItemSummary = response.cartItemSummary
        val addOnItems = response.addOnItems
        val crustTypes = response.crustTypes
        val addOnCategories = response.addOnCategories
        val pizzaSizes = response.pizzaSizes
        val pizzaCount = response.pizzaCount
        val toppingItems = response.toppingItems
        val beverageItems = response.beverageItems

        // True whenever any advance order date string is stored, whatever its content.
        val hasAdvanceOrderDate = viewModel.advanceOrderRepository
            .getAdvanceOrderDate()
            .isNotEmpty()

        val paymentMode = response.selectedPaymentMode
        val loyaltyPoints = response.loyaltyPoints
        val appliedCoupons = response.appliedCoupons
        val deliveryAddressType = response.deliveryAddressType
        val totalItems = response.totalItems
        val serviceTotal = response.serviceTotal
        val orderState = response.orderState
        val referralCode = response.referralCode
        val deliveryMode = response.deliveryMode
        val deliverySlot = response.deliverySlot
        val orderStatus = response.orderStatus

        // A missing read-only flag counts as read-only
        val isReadOnlyCart = response.isReadOnlyCart ?: true

        val outletName = response.outletName

        // Arguments are positional and must follow logCartViewed's parameter order exactly. The
        // nulls hold unused slots, and deliverySlot comes before deliveryMode. The constructor's
        // isReadOnly and the response's isReadOnlyCart are separate arguments.
        eventsManager.logCartViewed(
            sessionToken,
            name,
            isDeliverable,
            savingsText,
            null,
            couponCode,
            null,
            hasPromotion,
            source,
            banner,
            deal,
            promoCode,
            bxgyCode,
            category,
            dealDescription,
            orderNumber,
            after,
            afterDescription,
            null,
            title,
            subtitle,
            itemCount,
            newCartEvent,
            cutlery,
            gold,
            issues,
            nudge,
            sbc,
            orderAccuracy,
            totalSavings,
            totalTax,
            labourCharges,
            taxesOut,
            taxesIn,
            tip,
            amountPayable,
            finalAmount,
            originalTotal,
            restaurantService,
            restaurantName,
            serviceType,
            formattedTotal,
            actualSavings,
            restId,
            discount,
            isCartSynced,
            isReadOnly,
            isNewCart,
            isLocked,
            cartItemCategories,
            cartItemIds,
            cartItemNames,
            cartItemSummary,
            addOnItems,
            crustTypes,
            addOnCategories,
            pizzaSizes,
            toppingItems,
            beverageItems,
            pizzaCount,
            hasAdvanceOrderDate,
            paymentMode,
            loyaltyPoints,
            appliedCoupons,
            deliveryAddressType,
            totalItems,
            serviceTotal,
            orderState,
            deliverySlot,
            deliveryMode,
            referralCode,
            orderStatus,
            outletName,
            isReadOnlyCart
        )

    }


}
