package com.Bralenor.nextGenCart.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.Bralenor.MyApplication
import com.Bralenor.models.CurrentLocationResponseModel
import com.Bralenor.models.PickUpStation
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.CartItemsResponse
import com.Bralenor.nextGenCart.data.models.cmsModels.CartItemsCrossSellModule
import com.Bralenor.nextGenCart.data.models.cmsModels.Module
import com.Bralenor.nextGenCart.domain.CartResponseInfo
import com.Bralenor.nextGenCart.events.CartEventParams
import com.Bralenor.nextGenCart.events.CartEventStatus
import com.Bralenor.nextGenCart.events.CartSectionEvent
import com.Bralenor.nextGenCart.events.CartType
import com.Bralenor.nextGenCart.events.NextGenCartEventsManager
import com.Bralenor.nextGenCart.presentation.adapter.CartAdapterItem
import com.Bralenor.utils.UtilKt
import com.newrelic.agent.android.instrumentation.Instrumented
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Dispatches every cart adapter action to analytics tracking and coroutine work; several actions
 * are tracked only once per ViewModel instance through the boolean flags below.
 */
@Instrumented
class NextGenCartViewModel : ViewModel() {
    /**
     * Must be assigned before any action that uses it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var eventsManager: NextGenCartEventsManager
    private var cartItemsResponse: CartItemsResponse? = null
    private val cmsModules: ArrayList<Module> = arrayListOf()
    private var selectedStoreId: String? = null
    private var cartKey: String? = null
    private var pickUpStations = ArrayList<PickUpStation>()
    private var selectedTipAmount: String? = null
    private var selectedTipText: String? = null
    private var itemCount: Int = 0
    /**
     * Must be assigned before a NextItem action, whose bounds check reads its size.
     */
    private lateinit var itemIds: ArrayList<String>
    /**
     * Must be assigned before AddCoupon or RemoveCoupon; it holds each coupon code at most once.
     */
    private lateinit var couponCodes: ArrayList<String?>
    /**
     * Product codes already tracked as cross-sell items; must be assigned before the first
     * CrossSellEvent.
     */
    private lateinit var seenItemKeys: HashSet<String>

    private var selectedFilter: String? = null
    private var advanceOrder = false

    private var currentLocation: CurrentLocationResponseModel? = null
    private var cartLoaded = false
    /**
     * Deepest scroll position reported so far; starting at 0 means position 0 is never reported.
     */
    private var lastScrollPosition: Int = 0
    private var isCartViewed: Boolean = false
    private var isCartOpenEventSent = false

    private var isOfferEventSent = false
    private var isPromoTracked = false
    private var isLoyaltyPointsSent = false
    private var isBurnablePointsSent = false

    /**
     * Must be assigned before ClearCart, TrackCart, QuantityChange, WalletClick, WalletToggle or
     * ViewItemDetails, which all read it.
     */
    private lateinit var cartResponseInfo: CartResponseInfo

    /**
     * Analytics calls here run on the caller's thread before any launched work; the launched
     * handlers finish later and in no fixed order relative to each other.
     */
    fun handleAction(moduleAction: CartAdapterItem) {
        when (moduleAction) {
            is CartAdapterItem.CartViewed -> {
                onAnalyticsEvent(AnalyticsEvent.CartViewed)
                // advanceOrder is set right after the loads start, so repeated CartViewed actions
                // still log analytics but load the cart view and cart info only once.
                if (!advanceOrder) {
                    viewModelScope.launch {
                        loadCartView()
                    }
                    // Runs without waiting for loadCartView, because launch returns without
                    // waiting for its coroutine to finish.
                    fetchCartInfo()
                    advanceOrder = true
                }
            }

            is CartAdapterItem.ClearItem -> applyItemRemoval(moduleAction.item)
            is CartAdapterItem.ShowDetails -> {
                onAnalyticsEvent(AnalyticsEvent.CartRefreshed)
                launchInitialLoad()
            }

            is CartAdapterItem.ItemSelect -> launchItemAction(moduleAction.item)

            is CartAdapterItem.ItemEvent -> {
                launchItemEvent(
                    item = moduleAction.item,
                    productName = moduleAction.productName,
                    text = moduleAction.text,
                    eventName = CartEventParams.EventPriorityValues
                )
                moduleAction.item.childLineItems?.let { children ->
                    sendCombinedEdvEvent(moduleAction.item, children, moduleAction.text)
                }
            }

            is CartAdapterItem.RemoveValidItem -> applyItemRemoval(moduleAction.item)

            is CartAdapterItem.ItemSelected -> {
                eventsManager.trackCartItemEvent(title = moduleAction.title, subtitle = moduleAction.subtitle)
            }

            is CartAdapterItem.NextItem -> {
                // Moves on to the next item id while ids remain
                if (itemCount < itemIds.size) {
                    itemCount++
                }
            }

            is CartAdapterItem.Checkout -> {
                onAnalyticsEvent(AnalyticsEvent.CheckoutStarted)
                viewModelScope.launch {
                    fetchTotals()
                }
            }

            is CartAdapterItem.ApplyPayment -> {
                onAnalyticsEvent(AnalyticsEvent.PaymentStarted)
                viewModelScope.launch {
                    handlePayment(moduleAction)
                }
            }


            is CartAdapterItem.RefreshModules -> {
                viewModelScope.launch {
                    refreshModules()
                }
            }

            is CartAdapterItem.RefreshStart -> viewModelScope.launch(Dispatchers.IO) {
                startRefresh()
            }

            is CartAdapterItem.RefreshEnd -> viewModelScope.launch(Dispatchers.IO) {
                finishRefresh()
            }

            is CartAdapterItem.ReloadData -> viewModelScope.launch(Dispatchers.IO) {
                reloadData()
            }

            is CartAdapterItem.CrossSellEvent -> {
                // Deduplicates by product code. A null code is never added to the set, so those
                // events are tracked every time.
                if (!seenItemKeys.contains(moduleAction.productCode)) {
                    // The item counts as already in the cart when cartItem is non-null.
                    val isPerson = moduleAction.cartItem != null
                    eventsManager.trackCrossSellItem(
                        productCode = moduleAction.productCode,
                        itemQuantity = moduleAction.itemQuantity,
                        category = moduleAction.category,
                        listName = moduleAction.listName,
                        productName = moduleAction.productName,
                        isCartItem = isPerson
                    )
                    moduleAction.productCode?.let { key ->
                        seenItemKeys.add(key)
                    }
                }
            }

            is CartAdapterItem.ToggleAdapterEvent -> viewModelScope.launch {
                handleToggle(moduleAction)
            }

            is CartAdapterItem.UpdateLocation -> {
                updateCurrentLocation(currentLocation, false)
            }

            CartAdapterItem.ClearCart -> {
                // The order type is read and the flag set synchronously, before clearCart can
                // change cart state.
                val isDelivery = cartResponseInfo.getOrderType() == CartType.Delivery
                eventsManager.setCartFlag(isDelivery, true)

                viewModelScope.launch {
                    clearCart()
                }
            }

            is CartAdapterItem.BurnablePoints -> {
                // Burnable points are tracked once per ViewModel, even if the value was still null
                // at that moment.
                if (!isBurnablePointsSent) {
                    eventsManager.trackBurnablePoints(
                        burnablePoints =
                            cartItemsResponse?.loyaltyDetails?.burnablePoints
                    )
                    isBurnablePointsSent = true
                }
            }

            is CartAdapterItem.ReloadCart -> {
                viewModelScope.launch {
                    reloadCart()
                }
            }

            is CartAdapterItem.SyncCart -> {
                // The cart view is tracked once, however many SyncCart actions arrive.
                if (!isCartViewed) {
                    isCartViewed = true
                    eventsManager.trackCartView()
                }
            }

            is CartAdapterItem.ShowOffers -> {
                viewModelScope.launch(Dispatchers.IO) {
                    showOffers(moduleAction)
                }
            }

            is CartAdapterItem.Payload -> {
                viewModelScope.launch {
                    handlePayload(moduleAction)
                }
            }

            is CartAdapterItem.OfferClick -> {
                eventsManager.trackOfferAction(
                    couponCode = moduleAction.couponCode,
                    offerPrice = moduleAction.offerPrice,
                    storeId = cartKey,
                    cartCode = moduleAction.cartCode
                )
                viewModelScope.launch {
                    handleOfferClick(moduleAction)
                }
            }

            is CartAdapterItem.OfferItem -> {
                viewModelScope.launch {
                    handleOfferItem(moduleAction)
                }
            }

            is CartAdapterItem.ModuleRefresh -> {
                viewModelScope.launch {
                    reloadModule()
                }
            }

            is CartAdapterItem.LoyaltyEvent -> {
                // Loyalty points are tracked only for the first LoyaltyEvent.
                if (!isLoyaltyPointsSent) {
                    eventsManager.trackCartEvent(
                        CartSectionEvent.RemoveLastItemShowEventType,
                        title = moduleAction.title,
                        count = moduleAction.count
                    )
                    isLoyaltyPointsSent = true
                }
            }

            is CartAdapterItem.ItemDismissed -> {
                eventsManager.trackItemDismissed(moduleAction.moduleTitle, moduleAction.itemName)
            }

            is CartAdapterItem.RefreshTips -> {
                fetchCartTips()
            }

            is CartAdapterItem.OfferToggled -> {
                // The selection is sent as 1 or 0, not as a Boolean.
                eventsManager.trackSaveAction(
                    storeNumber = cartKey,
                    isSaved = if (moduleAction.isSelected) 1 else 0,
                    pickupType = selectedFilter,
                    tip = selectedTipAmount
                )
                viewModelScope.launch {
                    handleOfferToggle(moduleAction)
                }
            }

            is CartAdapterItem.LoadCartItems -> {
                viewModelScope.launch(Dispatchers.IO) {
                    loadCartItems(moduleAction)
                }
            }

            is CartAdapterItem.LoadItemDetails -> {
                viewModelScope.launch(Dispatchers.IO) {
                    loadItemDetails(moduleAction)
                }
            }

            is CartAdapterItem.LoadBurnable -> {
                viewModelScope.launch {
                    loadBurnable()
                }
            }

            is CartAdapterItem.LoadOffers -> {
                viewModelScope.launch {
                    loadOffers()
                }
            }

            is CartAdapterItem.OfferEvent -> {
                // The offers header is tracked only for the first OfferEvent.
                if (!isOfferEventSent) {
                    eventsManager.trackCartEvent(CartSectionEvent.Header, title = moduleAction.title, count = null)
                    isOfferEventSent = true
                }
            }

            is CartAdapterItem.StoreClick -> {
                eventsManager.trackItemAction(moduleAction.title, moduleAction.label)
            }

            is CartAdapterItem.ViewOffers -> {
                viewModelScope.launch {
                    viewOffers(moduleAction)
                }
            }

            is CartAdapterItem.QuantityChange -> {
                // Only scrolling past the deepest position so far is tracked. With positions 3, 2,
                // 5 in turn, only 3 and 5 are reported.
                if (lastScrollPosition < moduleAction.scrollPosition) {
                    eventsManager.trackQuantityUpdate(
                        moduleAction.moduleName,
                        moduleAction.scrollPosition,
                        cartResponseInfo.getStoreNumber()
                    )
                    lastScrollPosition = moduleAction.scrollPosition
                }
            }

            is CartAdapterItem.AddCoupon -> {
                // Adding is skipped for a known code, but the applied event is still sent each
                // time.
                if (!couponCodes.contains(moduleAction.couponCode)) {
                    couponCodes.add(moduleAction.couponCode)
                }
                eventsManager.trackCouponApplied(
                    isApplied = true,
                    orderCode = moduleAction.orderCode
                )
            }

            is CartAdapterItem.EdvSync -> if (!isPromoTracked) {
                // The flag is set before tracking, so only the first EdvSync is reported.
                isPromoTracked = true
                eventsManager.trackEdvItem(false, moduleAction.itemName)
            }

            is CartAdapterItem.FilterCategory -> {
                // The category is applied to every cross-sell module. A null label falls back to
                // the module's select-all filter text, then to "All".
                cmsModules.filterIsInstance<CartItemsCrossSellModule>()
                    .forEach { module ->
                        module.lastSelectedCategoryLabel =
                            moduleAction.categoryLabel ?: module.moduleProps?.selectAllFilter ?: "All"
                        module.lastSelectedCategoryPosition = moduleAction.categoryPosition
                    }
                eventsManager.trackCartEvent(
                    CartSectionEvent.Section,
                    categoryPosition = moduleAction.categoryPosition,
                    categoryCount = moduleAction.categoryCount,
                    categoryLabel = moduleAction.categoryLabel
                )
            }

            is CartAdapterItem.NextGenCartOfferItem -> {
                // Set on the calling thread before the IO work starts, so it is already true while
                // saveOfferItem runs.
                cartLoaded = true
                viewModelScope.launch(Dispatchers.IO) {
                    saveOfferItem(moduleAction)
                }
            }

            is CartAdapterItem.TrackCart -> {
                // The cart-open event is sent once per ViewModel instance.
                if (!isCartOpenEventSent) {
                    isCartOpenEventSent = true
                    eventsManager.trackCartOpened(
                        moduleAction.menuVersion,
                        cartResponseInfo.getCartCode(),
                        cartResponseInfo.getFulfillmentType() == CartType.Delivery || cartResponseInfo.getFulfillmentType() == CartType.Pickup,
                        cartResponseInfo.getOrderType() == CartType.Delivery || cartResponseInfo.getOrderType() == CartType.Pickup,
                        when (cartResponseInfo.isDeliveryEligible()) {
                            true -> CartEventStatus.Yes
                            false -> CartEventStatus.EventScreen
                            else -> CartEventStatus.Unknown
                        }
                    )
                }
            }

            is CartAdapterItem.RemoveCoupon -> {
                // Removes one matching entry. A code that was never added leaves the list
                // unchanged, but the event is still sent.
                couponCodes.remove(moduleAction.couponCode)
                eventsManager.trackCouponApplied(
                    isApplied = false,
                    orderCode = moduleAction.orderCode
                )
            }

            is CartAdapterItem.TrackItem -> {
                eventsManager.trackCartItemUpdate(
                    itemId = moduleAction.itemId,
                    vendorCode = moduleAction.vendorCode,
                    vendorName = moduleAction.vendorName,
                    sellingPrice = moduleAction.sellingPrice,
                    updatedPrice = moduleAction.updatedPrice.toString(),
                    isAdded = moduleAction.isAdded,
                    isPersonalized = moduleAction.isPersonalized,
                    quantity = moduleAction.quantity,
                    quantityCount = moduleAction.quantityCount,
                    position = moduleAction.position,
                    listPosition = moduleAction.position,
                    section = moduleAction.section,
                    customization = false
                )
            }

            is CartAdapterItem.PromoEvent -> {
                eventsManager.trackPromoEvent(promoName = moduleAction.promoName, promoKey = moduleAction.promoKey)
            }

            is CartAdapterItem.AddToCartProduct -> {
                viewModelScope.launch {
                    addToCartProduct()
                }
            }

            is CartAdapterItem.TipSelect -> {
                // Reports the tip amount already stored, before handleTipSelect processes this
                // selection.
                eventsManager.trackTipSelection(selectedTipAmount)
                viewModelScope.launch {
                    handleTipSelect(moduleAction)
                }
            }

            is CartAdapterItem.LoyaltyClick -> {
                loadLoyaltyInfo()
                eventsManager.trackLoyaltyInfo(
                    enrollMsg = UtilKt.formatText(moduleAction.loyaltyModule.enrolledUsers).toString(),
                    loyaltyInfoMsg = UtilKt.formatText(moduleAction.loyaltyModule.loyaltyInfoMsg).toString()
                )
            }

            is CartAdapterItem.CrossSellLoad -> {
                viewModelScope.launch {
                    loadCrossSell()
                }
            }

            is CartAdapterItem.CrossSellClick -> {
                viewModelScope.launch {
                    handleCrossSellClick(moduleAction)
                }
            }

            is CartAdapterItem.ChildItemAction -> {
                handleChildItemAction(
                    moduleAction.childLineItem,
                    moduleAction.validItem,
                    moduleAction.position,
                    moduleAction.source
                )
            }

            is CartAdapterItem.WalletClick -> {
                eventsManager.trackWalletModuleView(
                    moduleAction.walletModule.moduleTitle,
                    moduleAction.walletModule.subSectionName,
                    cartResponseInfo.getScreenName(),
                    moduleAction.walletModule.walletDetail?.balance.toString(),
                    MyApplication.getInstance().userId.toString(),
                    moduleAction.source
                )
                viewModelScope.launch(Dispatchers.IO) {
                    handleWalletModule()
                }
            }

            is CartAdapterItem.WalletToggle -> {
                eventsManager.trackWalletModuleClick(
                    moduleAction.isChecked,
                    moduleAction.walletModule.moduleTitle,
                    moduleAction.walletModule.subSectionName,
                    cartResponseInfo.getScreenName(),
                    moduleAction.walletModule.walletDetail?.balance.toString(),
                    MyApplication.getInstance().userId.toString()
                )
            }

            is CartAdapterItem.LoadCustomModule -> {
                viewModelScope.launch {
                    loadCustomModule(moduleAction)
                }
            }

            is CartAdapterItem.ViewItemDetails -> {
                viewModelScope.launch {
                    showItemDetails(moduleAction)
                }
                // Tracked right away, while showItemDetails may still be running.
                eventsManager.trackItemEdit(moduleAction.itemName, cartResponseInfo.getStoreNumber(), moduleAction.source)
            }

            is CartAdapterItem.ModuleClick -> {
                viewModelScope.launch {
                    handleModuleClick(moduleAction)
                }
            }

            is CartAdapterItem.ModuleSelected -> {
                viewModelScope.launch {
                    handleModuleSelected(moduleAction)
                }
            }

            is CartAdapterItem.ModuleUpdate -> {
                viewModelScope.launch {
                    handleModuleUpdate(moduleAction)
                }
            }
        }
    }
}
