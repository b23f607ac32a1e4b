package com.Bralenor.nextGenCart.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.Bralenor.models.MenuItemModel
import com.Bralenor.models.MyAddress
import com.Bralenor.models.PickUpStation
import com.Bralenor.models.cart.CartItemModel
import com.Bralenor.models.cart.DuplicateOrderResponse
import com.Bralenor.nextGenCart.data.models.CrossSellResponse
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.CartItemsResponse
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ChildLineItem
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem
import com.Bralenor.nextGenCart.data.models.cmsModels.CartAddressModule
import com.Bralenor.nextGenCart.data.models.cmsModels.CartTipsModule
import com.Bralenor.nextGenCart.data.models.cmsModels.Module
import com.Bralenor.nextGenCart.domain.CartAnalyticsMapper
import com.Bralenor.nextGenCart.domain.CartCalculationUseCase
import com.Bralenor.nextGenCart.domain.CartResponseInfo
import com.Bralenor.nextGenCart.domain.CartSyncUseCase
import com.Bralenor.nextGenCart.domain.advanceOrder.AdvanceOrderDateUseCase
import com.Bralenor.nextGenCart.events.CartEventCategory
import com.Bralenor.nextGenCart.events.CartEventItemType
import com.Bralenor.nextGenCart.events.CartEventOrigin
import com.Bralenor.nextGenCart.events.CartEventParams
import com.Bralenor.nextGenCart.events.CartEventTarget
import com.Bralenor.nextGenCart.events.CartRouteSource
import com.Bralenor.nextGenCart.events.CartType
import com.Bralenor.nextGenCart.events.NextGenCartEventsManager
import com.Bralenor.nextGenCart.repository.CartRepository
import com.Bralenor.nextGenCart.repository.CartRepository2
import com.Bralenor.nextGenCart.repository.CartRepository3
import com.Bralenor.nextGenCart.util.toValidItem
import com.Bralenor.utils.DateUtil
import com.Bralenor.utils.UtilKt
import com.Bralenor.utils.extension.toYesNo
import com.newrelic.agent.android.instrumentation.Instrumented
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Instrumented
class NextGenCartViewModel(

    // Core Repositories & Use Cases
    private val cartRepository: CartRepository3,
    private val addressRepository: CartRepository2,
    private val cartUpdateUseCase: CartCalculationUseCase,
    private val addressRepository2: CartRepository,
    private val advanceOrderInfo: AdvanceOrderDateUseCase,
    private val cartSyncUseCase: CartSyncUseCase,
    private val eventsManager: NextGenCartEventsManager
) : ViewModel() {

    val paymentUiState = MutableStateFlow(PaymentUIState())

    private var cartKey: String? = null
    private var crossSellResponse: CrossSellResponse? = null
    private var pendingCouponCode: String? = null
    private var implicitOfferFlag = false
    private var edvEventSent = false
    private val _uiState = MutableStateFlow(CartUIState())
    val uiState: StateFlow<CartUIState> = _uiState
    val uiEvent = MutableSharedFlow<CartUIEvent>()
    private var selectedAddress: MyAddress? = null
    var userAddressState = MutableLiveData<UserAddressState>()
        private set
    private var edvSyncing = false

    private var cartItemsResponse: CartItemsResponse? = null
    private var lastCartItemsResponse: CartItemsResponse? = null
    private var cartItemPairs: ArrayList<Pair<CartItemModel, Boolean>>? = null
    private var pickUpStations: ArrayList<PickUpStation>? = null
    private var filteredPickUpStations: ArrayList<PickUpStation>? = null
    private var selectedStoreId: String? = null
    private var eventStoreId: String? = null
    private lateinit var cartResponseInfo: CartResponseInfo
    private val cmsModules = ArrayList<Module>()

    /**
     * Call this method to set an address used by this cart
     */
    fun setSelectedAddress(address: MyAddress?) {
        this.selectedAddress = address
    }

    lateinit var stickyAddressState: LiveData<StickyAddressState>
        private set

    lateinit var toolbarState: LiveData<ToolbarState>
        private set

    val curbSideStoreList: LiveData<CurbSideStoreListUseCase>

    private val cartLimitDelegate: Lazy<Int>

    fun getCartLimit(): Int {
        return cartLimitDelegate.value
    }

    private var advanceOrder = false

    private var selectedTimingList: ArrayList<String>? = null

    fun setAdvanceOrder(advance: Boolean) {
        this.advanceOrder = advance
    }

    private var menuItemModels: HashMap<CartItemKey, MenuItemModel>? = null
    fun updateTipsVisibility() {
        val isTipsVisible = !isPiggybankOrCash(paymentUiState.value.selectedPaymentOption)
        if (isTipsVisible && cmsModules.filterIsInstance<CartTipsModule>().isNotEmpty()) {
            // The tips event is sent at most once per ViewModel. It is sent only while tips are
            // visible and a tips module is present.
            if (!implicitOfferFlag) {
                implicitOfferFlag = true
                cartItemsResponse?.tips?.autoApply?.let { it ->
                    eventsManager.sendTipsEvent(it.toYesNo(), cartKey)
                }
            }
        }
        // Flipping toRefresh and isRefresh makes the new state unequal to the old one. StateFlow
        // drops equal values, so without the flips the UI would not redraw. State is pushed once
        // per tips module, and not at all when none exist.
        cmsModules.filterIsInstance<CartTipsModule>().forEach {
            it.isModuleVisible = isTipsVisible
            it.toRefresh = !it.toRefresh
            _uiState.value = _uiState.value.copy(
                modules = cmsModules,
                isRefresh = _uiState.value.isRefresh.not(),
                isLoading = false
            )
        }
    }

    fun isAdvanceOrderActive(): Boolean {
        // The timestamp is in seconds and is scaled to milliseconds for the expiry check, e.g. 90
        // becomes 90000. A value of zero or less means there is no advance order.
        return advanceOrderInfo.getOrderTimestamp() > 0L &&
                !DateUtil.isDateExpired(advanceOrderInfo.getOrderTimestamp() * 1000)
    }

    fun updateAdvanceDateTime(advanceDayTime: String) {
        cmsModules.filterIsInstance<CartAddressModule>().forEach { inst ->
            inst.advanceDateTime = advanceDayTime
        }
        // Toggling isRefresh forces an emission even though the modules list is the same instance.
        _uiState.value = _uiState.value.copy(isRefresh = uiState.value.isRefresh.not())
    }

    suspend fun fetchDuplicateOrder(): LiveData<DuplicateOrderResponse> {
        return cartRepository.getDuplicateOrder()
    }

    suspend fun isCartAvailable(): Boolean {
        return cartRepository.isCartAvailable()
    }

    fun setCartItemsResponse(response: CartItemsResponse?) {
        this.cartItemsResponse = response
    }

    fun setLastCartItemsResponse(response: CartItemsResponse?) {
        this.lastCartItemsResponse = response
    }

    fun refreshPaymentOptions() {
        // Payment options, cross-sell and pick-up stations each load on the IO dispatcher in their
        // own job. The caller does not wait, and their completion order is not fixed.
        viewModelScope.launch(Dispatchers.IO) {
            loadPaymentOptions()
        }
    }

    private fun fetchCrossSell() {
        viewModelScope.launch(Dispatchers.IO) {
            loadCrossSell()
        }
    }

    private fun fetchPickUpStations(isRefresh: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            loadPickUpStations(isRefresh)
        }
    }

    /**
     * This returns as soon as the job is launched. syncEdvItems runs later on viewModelScope, not
     * inside the caller's suspension.
     */
    private suspend fun launchEdvSync() {
        viewModelScope.launch {
            syncEdvItems()
        }
    }

    internal suspend fun updateCartItem(
        item: ValidItem,
        isAdded: Boolean,
        origin: String?,
        section: String?,
        couponCode: String? = null
    ) {
        // Unlike the launch-based actions, this suspends the caller until the update finishes on
        // the IO dispatcher.
        withContext(Dispatchers.IO) {
            applyCartItemUpdate(item, isAdded, origin, section, couponCode)
        }
    }

    fun handleCartAction(cartActionEvent: CartAction) {
        when (cartActionEvent) {
            is CartAction.ReloadCart -> {
                // Cross-sell and modules are cleared before the sync starts, so the rebuilt cart
                // does not show stale sections.
                clearCrossSellAndModules()
                viewModelScope.launch {
                    syncCartState()
                }
                launchBooleanUpdate(true)
            }

            is CartAction.Reset -> {
                resetAll()
            }

            is CartAction.SendItemsEvent -> {
                sendCartEvent(
                    cartActionEvent.items,
                    cartActionEvent.item,
                    CartEventParams.Cart
                )
            }

            is CartAction.UpdateItem -> {
                launchItemUpdate(cartActionEvent.cartItem, cartActionEvent.item)
            }

            is CartAction.RemoveItem -> {
                // Removal runs on the IO dispatcher. Most other actions launch on viewModelScope's
                // default dispatcher, which is the main thread.
                viewModelScope.launch(Dispatchers.IO) {
                    handleRemoveAction(cartActionEvent)
                }
            }

            is CartAction.UpdateQuantity -> {
                viewModelScope.launch {
                    handleUpdateAction(cartActionEvent)
                }
            }

            is CartAction.ClearSavedData -> {
                addressRepository2.clearData()
            }

            is CartAction.RefreshList -> {
                refreshCartList()
            }

            is CartAction.TrackClicked -> {
                viewModelScope.launch {
                    refreshAfterTrackEvent()
                }
            }

            is CartAction.RefreshTotals -> {
                viewModelScope.launch {
                    refreshCartTotals()
                }
            }

            is CartAction.Validate -> {
                viewModelScope.launch {
                    validateCart()
                }
            }

            is CartAction.SelectPayment -> {
                viewModelScope.launch {
                    handlePaymentSelection(cartActionEvent)
                }
            }

            is CartAction.SelectPickUpStation -> {
                selectPickUpStation(cartActionEvent.station)
            }

            is CartAction.InitPayment -> {
                viewModelScope.launch {
                    initializePaymentOptions()
                }
            }

            is CartAction.UpdatePaymentOptions -> {
                viewModelScope.launch {
                    handlePaymentOptions(cartActionEvent)
                }
            }

            is CartAction.SetStoreId -> {
                selectedStoreId = cartActionEvent.storeId
            }

            is CartAction.CartViewed -> {
                // The cart-loaded event fires only once per ViewModel instance, however often the
                // cart is viewed.
                if (!edvEventSent) {
                    eventsManager.sendCartLoadedEvent()
                    edvEventSent = true
                }
            }

            is CartAction.SectionToggled -> {
                eventsManager.sendSectionToggleEvent(true, cartActionEvent.name)
            }

            is CartAction.DeliveryTypeViewed -> {
                // cartResponseInfo is lateinit, so this action before it is assigned throws
                // UninitializedPropertyAccessException. The same holds for the deeplink checks in
                // the item events.
                eventsManager.sendDeliveryTypeEvent(cartResponseInfo.cartType == CartType.Delivery, false)
            }

            is CartAction.ChannelSelected -> {
                eventsManager.sendChannelEvent(channel = cartActionEvent.channel)
            }

            is CartAction.UpdateMiniCartItem -> {
                launchItemUpdate2(cartActionEvent.cartItem, cartActionEvent.item)
            }

            is CartAction.ApplyCoupon -> {
                viewModelScope.launch(Dispatchers.IO) {
                    handleCouponApply(cartActionEvent)
                }
            }

            // ClearCart is matched by equality, not with is, as it is a single object.
            CartAction.ClearCart -> {
                clearCartState()
            }
        }
    }

    internal fun sendItemEvent(
        eventCategory: CartEventCategory,
        itemDetailModel: CartItemModel,
        item: ValidItem,
        origin: String?,
        isEdv: Boolean,
        category: CartEventOrigin?,
        sectionSkuName: String?,
        needSize: Boolean,
        params: CartEventParams?
    ) {
        val productMetadataList =
            CartAnalyticsMapper.getSectionAndCategory(item.productMetadata?.productAttributes)
        // An explicit section name takes priority over the one derived from product attributes.
        val sectionName = sectionSkuName ?: productMetadataList?.first
        val categoryName = productMetadataList?.second
        val recipeSectionDetail = item.productMetadata?.parentSkuId?.let {
            UtilKt.getPizzaUpgradeMediumEvents(
                it
            )
        }
        val sectionFromRecipes = recipeSectionDetail?.sectionName
        // The size lookup is skipped, and null is sent, unless needSize is set.
        val itemSize = if (needSize) CartAnalyticsMapper.getItemSize(item) else null
        // The flag is true only for Added events from deeplink source 1. Otherwise it is null, not
        // false, so the field is left unset rather than reported as false.
        val isFromDeeplink = if (eventCategory == CartEventCategory.Added &&
            cartResponseInfo.deeplinkSource == 1
        ) true else null
        // Index is sent one-based, so item index 0 is reported as 1. isVegetarian is true only
        // when isNonVeg is explicitly false, so a null isNonVeg is reported as non-vegetarian.
        // itemQuantity falls back to 0 when quantity is null.
        eventsManager.sendCartItemEvent(
            eventCategory = eventCategory,
            storeId = eventStoreId,
            itemName = item.productMetadata?.name,
            productId = item.skuId,
            isVegetarian = item.isNonVeg == false,
            index = item.index + 1,
            size = itemSize,
            quantity = 1,
            baseType = categoryName,
            category = sectionName,
            screenType = category,
            modifier = item.productMetadata?.type,
            isUpgradedPizza = itemDetailModel.menuItemModel.isPizzaCustomized(),
            itemQuantity = item.quantity?.toInt() ?: 0,
            pvConnectId = origin,
            isBogo = item.itemType == "FREE_ITEM",
            isRecoverableEdv = isEdv,
            target = CartEventTarget.Cart,
            itemAction = CartAnalyticsMapper.getItemAction(item),
            isFromDeeplink = isFromDeeplink,
            params = params,
            freeItemTag = null,
            comboTag = null
        )
    }

    private fun sendChildItemEvent(
        eventCategory: CartEventCategory,
        itemDetailModel: CartItemModel,
        childItem: ChildLineItem,
        parentItem: ValidItem,
        origin: String?,
        isEdv: Boolean,
        category: CartEventOrigin?,
        params: CartEventParams?
    ) {
        val productMetadataList =
            CartAnalyticsMapper.getSectionAndCategory(childItem.productMetadata?.productAttributes)
        val sectionName = productMetadataList?.first
        val categoryName = productMetadataList?.second
        val recipeSectionDetail =
            parentItem.productMetadata?.parentSkuId?.let { UtilKt.getPizzaUpgradeMediumEvents(it) }
        val sectionFromRecipes = recipeSectionDetail?.sectionName
        val isFromDeeplink = if (eventCategory == CartEventCategory.Added &&
            cartResponseInfo.deeplinkSource == 1
        ) true else null

        // Child events borrow the parent's index, size and quantity. The modifier is always "EDV"
        // and isBogo is always false, whatever the child's own data.
        eventsManager.sendCartItemEvent(
            eventCategory = eventCategory,
            storeId = eventStoreId,
            itemName = childItem.productMetadata?.name,
            productId = childItem.skuId,
            isVegetarian = childItem.isNonVeg == false,
            index = parentItem.index + 1,
            size = CartAnalyticsMapper.getItemSize(parentItem),
            quantity = 1,
            baseType = categoryName,
            category = sectionName,
            screenType = category,
            modifier = "EDV",
            isUpgradedPizza = itemDetailModel.menuItemModel.isPizzaCustomized(),
            itemQuantity = parentItem.quantity?.toInt() ?: 0,
            pvConnectId = origin,
            isBogo = false,
            isRecoverableEdv = isEdv,
            target = CartEventTarget.Cart,
            itemAction = CartAnalyticsMapper.getItemAction(toValidItem(childItem)),
            isFromDeeplink = isFromDeeplink,
            params = params,
            freeItemTag = null,
            comboTag = null
        )
    }

    private fun sendCombinedEdvEvent(
        item: ValidItem,
        combinedItems: List<ChildLineItem>,
        origin: String?
    ) {
        val itemNames = ArrayList<String>()
        val itemTypes = ArrayList<Boolean>()
        val modifiers = HashSet<Boolean>()

        combinedItems.forEach { child ->
            child.productMetadata?.name?.let {
                itemNames.add(it)
                val isVeg = child.isNonVeg == false
                // The check keeps itemTypes free of duplicates, so its size is 0, 1 or 2 no matter
                // how many children share a veg flag.
                if (!itemTypes.contains(isVeg)) itemTypes.add(isVeg)
                val hasModifier = !child.productMetadata?.customisedAddOns.isNullOrEmpty()
                modifiers.add(hasModifier)
            }
        }

        // Mixed when both veg and non-veg children are present
        val itemType = if (itemTypes.size > 1) {
            CartEventItemType.Mixed
        } else if (itemTypes[0]) {
            CartEventItemType.VegType
        } else {
            CartEventItemType.NonVegType
        }

        // A set of booleans holds at most two entries, so size 2 means some children have add-ons
        // and some do not.
        val hasMixedModifiers = modifiers.size > 1
        // With mixed modifiers this takes whichever boolean the set yields first. With one value
        // it is the shared value. It needs at least one named child, else next() throws
        // NoSuchElementException.
        val modifier = modifiers.iterator().next()

        // The count falls back to "1" when quantity is null.
        eventsManager.sendEdvItemEvent(
            routeFrom = CartRouteSource.RouteSourceValues,
            type = CartEventOrigin.CartItemEventAction,
            count = item.quantity?.toString() ?: "1",
            typeId = "EDV",
            itemName = itemNames,
            itemType = itemType,
            pvConnectId = origin,
            varifiedString = CartAnalyticsMapper.getItemAction(item),
            offerCode = null,
            isMixedCustomization = hasMixedModifiers,
            isCustomized = modifier,
            index = item.index + 1,
            isUpsell = false,
            size = CartAnalyticsMapper.getItemSize(item)
        )
    }

}
