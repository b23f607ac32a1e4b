package com.Bralenor.nextGenCart.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.Bralenor.models.CurrentLocationResponseModel
import com.Bralenor.models.MyAddress
import com.Bralenor.models.cart.CartItemModel
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.CartItemsResponse
import com.Bralenor.nextGenCart.data.models.cmsModels.Module
import com.Bralenor.nextGenCart.domain.CartAnalyticsMapper
import com.Bralenor.nextGenCart.domain.CartResponseInfo
import com.Bralenor.nextGenCart.domain.advanceOrder.AdvanceOrderDateUseCase
import com.Bralenor.nextGenCart.events.AnalyticsEventKey
import com.Bralenor.nextGenCart.events.CartEventItemType
import com.Bralenor.nextGenCart.events.CartEventOrigin
import com.Bralenor.nextGenCart.events.CartEventStatus
import com.Bralenor.nextGenCart.events.CartEventTarget
import com.Bralenor.nextGenCart.events.NextGenCartEventsManager
import com.Bralenor.nextGenCart.util.ChargeType
import com.newrelic.agent.android.instrumentation.Instrumented
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.d0
import kotlinx.coroutines.launch

@Instrumented
class NextGenCartViewModel @Inject constructor(
    private val advanceOrderInfo: AdvanceOrderDateUseCase,
    private val eventsManager: NextGenCartEventsManager
) : ViewModel() {

    private val cmsModules: ArrayList<Module> = arrayListOf()
    private var advanceOrder: Boolean = false
    /**
     * Starts as HideCartItem and is exposed unchanged through getUiState.
     */
    private val cartUiState: d0<CartUIState> = MutableStateFlow<CartUIState>(CartUIState.HideCartItem)
    private var selectedAddress: MyAddress? = null
    private var currentLocation: CurrentLocationResponseModel? = null
    var cartItemsResponse: CartItemsResponse? = null
    /**
     * Built once at construction, while selectedAddress, currentLocation and cartItemsResponse are
     * all still null. Later assignments to those fields do not reach this object; only reloadCart
     * replaces it.
     */
    var cartResponseInfo: CartResponseInfo = CartResponseInfo(selectedAddress, currentLocation, cartItemsResponse)
    var selectedFilter: String? = null
    private val itemQuantities: HashMap<String, Int> = hashMapOf()
    var previousCartItemsResponse: CartItemsResponse? = null

    /**
     * Event kinds that carry no cart data are tracked on Dispatchers.IO in viewModelScope, so they
     * are cancelled when the view model is cleared. Kinds that build payloads from the item or
     * from cartResponseInfo are tracked synchronously on the caller's thread.
     */
    fun onAnalyticsEvent(analyticsEvent: AnalyticsEvent) {
        when (analyticsEvent) {
            AnalyticsEvent.OnScreenLoad -> viewModelScope.launch(Dispatchers.IO) {
                eventsManager.trackScreenLoad()
            }

            AnalyticsEvent.ShowSavingStripEvent -> viewModelScope.launch(Dispatchers.IO) {
                eventsManager.trackSavingStripShown()
            }

            AnalyticsEvent.DealClickEvent -> viewModelScope.launch(Dispatchers.IO) {
                eventsManager.trackDealClick()
            }

            AnalyticsEvent.OnChangeResMenuAnalyticsEvent -> viewModelScope.launch(Dispatchers.IO) {
                eventsManager.trackChangeResMenu()
            }

            AnalyticsEvent.UseCoinEvent -> viewModelScope.launch(Dispatchers.IO) {
                eventsManager.trackUseCoin()
            }

            AnalyticsEvent.DeliveniumEvent -> viewModelScope.launch(Dispatchers.IO) {
                eventsManager.trackDelivenium()
            }

            AnalyticsEvent.OnOpenDealerListEvent -> viewModelScope.launch(Dispatchers.IO) {
                eventsManager.trackOpenDealerList()
            }

            AnalyticsEvent.OnOpenMenuEvent -> viewModelScope.launch(Dispatchers.IO) {
                eventsManager.trackOpenMenu()
            }

            AnalyticsEvent.FreeDealsAnalyticsEvent -> viewModelScope.launch(Dispatchers.IO) {
                eventsManager.trackFreeDeals()
            }

            AnalyticsEvent.UpsellAndCouponEvent -> viewModelScope.launch(Dispatchers.IO) {
                eventsManager.trackUpsellAndCoupon()
            }

            AnalyticsEvent.OnAddressEvent -> viewModelScope.launch(Dispatchers.IO) {
                eventsManager.trackAddressClick()
            }

            AnalyticsEvent.OnSwipeListEvent -> viewModelScope.launch(Dispatchers.IO) {
                eventsManager.trackSwipeList()
            }

            AnalyticsEvent.DeliveryGuaranteeEvent -> viewModelScope.launch(Dispatchers.IO) {
            }

            AnalyticsEvent.OnActionCTA -> viewModelScope.launch(Dispatchers.IO) {
                eventsManager.trackActionCta()
            }

            AnalyticsEvent.OnActionLink -> viewModelScope.launch(Dispatchers.IO) {
                eventsManager.trackActionLink()
            }

            AnalyticsEvent.RemoveCouponEvent -> viewModelScope.launch(Dispatchers.IO) {
                eventsManager.trackRemoveCoupon()
            }

            AnalyticsEvent.UpdatePaymentMethod -> viewModelScope.launch(Dispatchers.IO) {
                eventsManager.trackUpdatePaymentMethod()
            }

            AnalyticsEvent.CrossSellEvent -> viewModelScope.launch(Dispatchers.IO) {
                eventsManager.trackCrossSell()
            }

            is AnalyticsEvent.ClickThroughEvent -> viewModelScope.launch(Dispatchers.IO) {
                eventsManager.trackClickThrough(analyticsEvent.linkName)
            }

            AnalyticsEvent.ScreenViewImpressionEvent -> viewModelScope.launch(Dispatchers.IO) {
                eventsManager.trackScreenViewImpression()
            }

            is AnalyticsEvent.OnAddToCartDealEvent -> {
                val item = analyticsEvent.item
                val childLineItems = item.childLineItems
                // Deal adds are tracked only when child line items exist. A deal item without them
                // produces no event.
                if (childLineItems != null) {
                    val itemData = CartAnalyticsMapper.getChildItemsData(childLineItems, analyticsEvent.deal)
                    // A null quantity is reported as "1". Position is 1-based, so index 0 is
                    // reported as position 1.
                    eventsManager.trackCartItemEvent(
                        CartEventStatus.Added,
                        CartEventTarget.CartItem,
                        item.quantity?.toString() ?: "1",
                        "EDV",
                        itemData.productNames,
                        itemData.itemType,
                        price = CartAnalyticsMapper.getItemPrice(item),
                        isCustomized = itemData.isCustomized,
                        hasExtraToppings = itemData.hasExtraToppings,
                        position = item.index + 1,
                        isLoyaltyItem = false
                    )
                }
            }

            is AnalyticsEvent.OnAddToCartEvent -> {
                val item = analyticsEvent.item
                val productNames = ArrayList<String>()
                item.productMetadata?.name?.let { productNames.add(it) }
                // Only an explicit isNonVeg == false counts as Veg; null is reported as NonVeg. A
                // null isEffectivelyFree counts as not free.
                eventsManager.trackCartItemEvent(
                    CartEventStatus.Added,
                    CartEventTarget.CartItem,
                    item.quantity?.toString() ?: "1",
                    item.productMetadata?.type,
                    productNames,
                    if (item.isNonVeg == false) CartEventItemType.Veg else CartEventItemType.NonVeg,
                    price = CartAnalyticsMapper.getItemPrice(item),
                    isCustomized = false,
                    hasExtraToppings = false,
                    position = item.index + 1,
                    isFreeItem = item.isEffectivelyFree == true,
                    isLoyaltyItem = item.productMetadata?.productMenuMetadata?.menuType == "LOYALTY"
                )
            }

            is AnalyticsEvent.OfferClickEvent -> eventsManager.trackOfferClick(
                title = analyticsEvent.title,
                position = analyticsEvent.position,
                offerId = analyticsEvent.offerId,
                offerType = analyticsEvent.offerType
            )

            is AnalyticsEvent.CouponClickEvent -> eventsManager.trackCouponClick(
                couponCode = analyticsEvent.couponCode,
                position = analyticsEvent.position,
                source = analyticsEvent.source
            )

            is AnalyticsEvent.UpsellEvent -> eventsManager.trackUpsell(
                productName = analyticsEvent.productName,
                position = analyticsEvent.position
            )

            is AnalyticsEvent.CouponResultEvent -> eventsManager.trackCouponResult(
                status = AnalyticsEventKey.Apply,
                origin = CartEventOrigin.Cart,
                isSuccess = analyticsEvent.isSuccess,
                cartId = cartResponseInfo.cartId,
                storeId = cartResponseInfo.storeId,
                paymentMode = cartResponseInfo.paymentMode,
                orderType = cartResponseInfo.orderType,
                couponCode = analyticsEvent.couponCode
            )

            is AnalyticsEvent.CouponRemovedEvent -> eventsManager.trackCouponRemoved(
                payableAmount = cartResponseInfo.payableAmount,
                origin = CartEventOrigin.Cart,
                couponCode = analyticsEvent.couponCode,
                fromCart = true
            )

            is AnalyticsEvent.AmountDetails -> {
                // Only these three charge keys are tracked. Any other key is ignored without an
                // event.
                when (analyticsEvent.charge.key) {
                    ChargeType.Discount.value -> eventsManager.trackDiscountDetails(
                        analyticsEvent.title,
                        analyticsEvent.charge.value,
                        cartResponseInfo.cartId,
                        cartResponseInfo.totalAmount.toString(),
                        cartResponseInfo.storeId
                    )

                    ChargeType.TaxesAndCharges.value -> eventsManager.trackTaxDetails(
                        analyticsEvent.title,
                        analyticsEvent.charge
                    )

                    ChargeType.DeliveryCharges.value -> eventsManager.trackDeliveryChargeDetails(
                        analyticsEvent.title,
                        cartResponseInfo.deliveryCharge,
                        cartResponseInfo.orderType
                    )
                }
            }

            is AnalyticsEvent.CoinToggleEvent -> eventsManager.trackCoinToggle(
                analyticsEvent.isChecked,
                analyticsEvent.isEnabled,
                cartResponseInfo.deliveryCharge,
                cartResponseInfo.taxAmount,
                cartResponseInfo.discountAmount,
                cartResponseInfo.cartId,
                cartResponseInfo.storeId,
                cartResponseInfo.totalAmount.toString(),
                cartResponseInfo.orderType,
                cartResponseInfo.coinBalance
            )
        }
    }

    fun reloadCart() {
        viewModelScope.launch(Dispatchers.IO) {
            // Cleared before the fetch, so the saving-strip animation state is reset even when no
            // request is made.
            CartAnalytics.removeSavingStripAnimationStatus()
            // No request is made when there is no selected address or it has no sourceType. The
            // result is then null.
            val response =
                selectedAddress?.sourceType?.let {
                    PostAPIDelegates.getCartDetailsWithCartInfo(
                        it,
                        null,
                        cartResponseInfo,
                        true
                    )
                }
            // A null result keeps the previous cart info rather than clearing it. Event handlers
            // reading cartResponseInfo then keep reporting the last known cart.
            if (response != null) {
                cartResponseInfo = response
            }
        }
    }

    fun getTimeoutMillis() = advanceOrderInfo.timeoutThresholdMills

    fun getCartItems() : CartItemsResponse? {
        return cartItemsResponse
    }

    fun getPreviousCartItems() : CartItemsResponse? {
        return previousCartItemsResponse
    }

    fun getUiState() =
        cartUiState

    fun getCurrentLocation(): CurrentLocationResponseModel? {
        return currentLocation
    }

    fun getAddress(): MyAddress? {
        return selectedAddress
    }

    fun getItemCategory(cartItemInDB: CartItemModel): String {
        return when {
            // Order decides overlaps. An item with a promoGroupId is "EDV" even if potpFreeItem is
            // also set.
            !cartItemInDB.promoGroupId.isNullOrEmpty() -> "EDV"
            cartItemInDB.menuItemModel.potpFreeItem -> "LOYALTY"
            else -> "MAIN"
        }
    }

    fun getTypeCount(type: String): Int? {
        // The counts are filled lazily on the first lookup. If indexing leaves the map empty,
        // every later call indexes again.
        if(itemQuantities.isEmpty()) {
            indexModulesByType(cmsModules)
        }
        // Returns null, not 0, for a type with no entry.
        return itemQuantities[type]
    }

}
