package com.Bralenor.nextGenCart.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.Bralenor.models.CurrentLocationResponseModel
import com.Bralenor.models.MenuItemModel
import com.Bralenor.models.MyAddress
import com.Bralenor.models.PickUpStation
import com.Bralenor.models.cart.CartItemModel
import com.Bralenor.nextGenCart.data.models.CrossSellResponse
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.CartItemsResponse
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem
import com.Bralenor.nextGenCart.data.models.cmsModels.CartAddressModule
import com.Bralenor.nextGenCart.data.models.cmsModels.Module
import com.Bralenor.nextGenCart.domain.BuildCmsModulesUseCase
import com.Bralenor.nextGenCart.domain.CartAnalyticsMapper
import com.Bralenor.nextGenCart.domain.CartResponseInfo
import com.Bralenor.nextGenCart.domain.CartResponseProcessor
import com.Bralenor.nextGenCart.domain.DynamicWidgetUseCase
import com.Bralenor.nextGenCart.domain.GetEDVItemsComboThatMatchWithServerItemUseCase
import com.Bralenor.nextGenCart.domain.GetEdvItemsBySkuIdChecksumUseCase
import com.Bralenor.nextGenCart.domain.GetNonEDVItemBySKUIDChecksumUseCase
import com.Bralenor.nextGenCart.domain.InsertCartItemInDbUsingCartResponseUseCase
import com.Bralenor.nextGenCart.domain.OffersRepository
import com.Bralenor.nextGenCart.domain.PrepareCartItemsRequestUseCase
import com.Bralenor.nextGenCart.domain.PrepareCrossSellItemsUseCase
import com.Bralenor.nextGenCart.domain.SetAddressDataUseCase
import com.Bralenor.nextGenCart.domain.SetDeliveryGuaranteeBottomSheetUseCase
import com.Bralenor.nextGenCart.domain.SetDeliveryTimeAddressWidgetUseCase
import com.Bralenor.nextGenCart.domain.advanceOrder.AdvanceOrderDateUseCase
import com.Bralenor.nextGenCart.events.CartEventItemType
import com.Bralenor.nextGenCart.events.CartEventOrigin
import com.Bralenor.nextGenCart.events.CartItemEventAction
import com.Bralenor.nextGenCart.events.NextGenCartEventsManager
import com.Bralenor.nextGenCart.repository.AddressRepository
import com.Bralenor.nextGenCart.repository.CartRepository
import com.Bralenor.nextGenCart.repository.LoyaltyRepository
import com.Bralenor.utils.UtilKt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NextGenCartViewModel(
    private val cartRepository: CartRepository,
    private val loyaltyRepository: LoyaltyRepository,
    private val prepareCartModulesUseCase: BuildCmsModulesUseCase,
    private val prepareCartItemsRequestUseCase: PrepareCartItemsRequestUseCase,
    private val prepareCartModulesFromCartApiResponseUseCase: CartResponseProcessor,
    private val getNonEDVItemBySKUIDChecksumUseCase: GetNonEDVItemBySKUIDChecksumUseCase,
    private val getEdvItemsBySkuIdChecksumUseCase: GetEdvItemsBySkuIdChecksumUseCase,
    private val getEDVItemsComboThatMatchWithServerItem: GetEDVItemsComboThatMatchWithServerItemUseCase,
    private val setAddressDataUseCase: SetAddressDataUseCase,
    private val addressRepository: AddressRepository,
    private val setDeliveryTimeAddressWidgetUseCase: SetDeliveryTimeAddressWidgetUseCase,
    private val setDeliveryGuaranteeBottomSheetUseCase: SetDeliveryGuaranteeBottomSheetUseCase,
    private val advanceOrderUseCase: AdvanceOrderDateUseCase,
    private val prepareCrossSellItemsUseCase: PrepareCrossSellItemsUseCase,
    private val dynamicWidgetUseCase: DynamicWidgetUseCase,
    private val offersRepository: OffersRepository,
    private val insertCartItemInDbUsingCartResponseUseCase: InsertCartItemInDbUsingCartResponseUseCase,
    private val nextGenCartEventsManager: NextGenCartEventsManager,

    ) : ViewModel() {

    private val tag = "NextGenCartViewModel"

    private val cmsModules: ArrayList<Module> = arrayListOf()

    private val _uiState = MutableStateFlow(CartUIState())
    private val _paymentUiState = MutableStateFlow(PaymentUIState())
    val uiState: StateFlow<CartUIState> = _uiState.asStateFlow()

    var cartItemsResponse: CartItemsResponse? = null

    //one time event
    private val _uiEvents = MutableSharedFlow<CartUIEvent>()
    val uiEvents: SharedFlow<CartUIEvent> = _uiEvents.asSharedFlow()

    var selectedAddress = MyAddress()
    var userAddressState = MutableLiveData<UserAddressState>()
    var stickyAddressState = MutableLiveData<StickyAddressState>()
    /**
     * This points at the MutableLiveData instance held at construction. If stickyAddressState is
     * reassigned, observers of this property stay on the old instance.
     */
    var stickyAddressLiveData: LiveData<StickyAddressState> = stickyAddressState
    private val curbSideStoreList = MutableLiveData<CurbSideStoreListUseCase?>()
    private val curbSideStoreList2: LiveData<CurbSideStoreListUseCase?> = curbSideStoreList

    private var cartKey: String? = null
    private var selectedTipAmount: String? = null
    private var selectedTipText: String? = null

    private var currentLocation = CurrentLocationResponseModel()

    private var isOfferEventSent = false
    private var autoApplyTips = 0
    private var pickUpStations: ArrayList<PickUpStation>? = null

    private var cartItemIds = arrayListOf<String>()
    private var itemIds = arrayListOf<String>()

    private var pickUpStations2: ArrayList<PickUpStation>? = null
    private var lastItemCount = 0

    private var cartItemsResponse2: CartItemsResponse? = null

    var cartResponseInfo = CartResponseInfo()

    private var crossSellResponse: CrossSellResponse? = null
    private var selectedStoreId: String? = null

    private var activeJob: Job? = null

    private var pendingCouponCode: String? = null

    /**
     * Lazy reads cartResponseInfo.savedAmount once, on first access. Later reassignment of
     * cartResponseInfo or changes to its fields never reach this value.
     */
    private val itemCount: Int by lazy { cartResponseInfo.savedAmount }
    /**
     * Same as above: totalCount is captured on first access and stays fixed for the life of this
     * ViewModel.
     */
    private val cartItemCount: Int by lazy { cartResponseInfo.totalCount }

    private var toolbarState = MutableLiveData<ToolbarState>()
    /**
     * This is bound to the toolbarState instance present at construction, so reassigning
     * toolbarState leaves this pointing at the old one.
     */
    var toolbarState2: LiveData<ToolbarState> = toolbarState
    var toolbarState3 = ToolbarState()

    private var menuItemsByKey = HashMap<CartItemKey, MenuItemModel>()
    private var cartItemsByProduct = HashMap<String, ArrayList<CartItemModel>>()

    private var couponCodes = ArrayList<String>()
    private var selectedFilter = ""

    private var edvEventSent = false
    private var isPromoTracked = false
    private var isCompactLayout = false
    private var lastScrollPosition = 0
    private var implicitOfferFlag = false
    private var advanceOrder = false
    private var lastItemPosition = 0

    private val seenItemKeys = hashSetOf<String>()

    private var edvSyncing = false
    private var isLoyaltyPointsSent = false
    private var isBurnablePointsSent = false
    private var cartLoaded = false
    private var isCartViewed = false
    private var cartLoaded2 = false

    private val itemQuantities = HashMap<String, Int>()

    private var isPaymentEventSent = false

    private var itemSelections: ArrayList<Pair<CartItemModel, Boolean?>>? = null

    init {
        viewModelScope.launch(Dispatchers.IO) {
        }
        // This runs synchronously during construction, before either launched coroutine has a
        // chance to run on its dispatcher.
        initCartState()
        // The ID lists are cleared inside a coroutine, so the clear is ordered after initCartState
        // rather than before it.
        viewModelScope.launch {
            cartItemIds.clear()
            itemIds.clear()
        }
    }

    /**
     * Sends one item event with origin Cart. Position is one-based (index 0 is sent as 1). A null
     * quantity is sent as "1". A null isNonVeg counts as veg. The item is flagged loyalty only
     * when its menu type is exactly "LOYALTY".
     */
    private fun trackCartItemEvent(
        item: ValidItem,
        cartItemModel: CartItemModel,
        source: String?,
        action: CartItemEventAction,
    ) {
        val productNames = ArrayList<String>()
        item.productMetadata?.name?.let { productNames.add(it) }
        val itemType = if (item.isNonVeg == true) CartEventItemType.NonVegType else CartEventItemType.VegType
        val menuType = item.productMetadata?.productMenuMetadata?.menuType
        nextGenCartEventsManager.sendCartItemEvent(
            action = action,
            itemType = itemType,
            productId = CartAnalyticsMapper.getProductId(item),
            price = CartAnalyticsMapper.getItemPrice(item.calculations)?.toString(),
            isCustomized = cartItemModel.menuItemModel.isPizzaCustomized,
            productType = item.productMetadata?.type,
            quantity = item.quantity?.toString() ?: "1",
            origin = CartEventOrigin.Cart,
            position = item.index + 1,
            productNames = productNames,
            isCrossSellItem = false,
            isLoyaltyItem = menuType == "LOYALTY",
            productCategory = CartAnalyticsMapper.getProductCategory(item),
        )
    }

    /**
     * Nothing is sent when cartItemsResponse2 or its inValidItems is null. This reads
     * cartItemsResponse2, not cartItemsResponse.
     */
    private fun trackInvalidItemsEvent() {
        val inValidItems = cartItemsResponse2?.inValidItems
        if (inValidItems != null) {
            val invalidItemsResult = CartAnalyticsMapper.getInvalidItemsResult(inValidItems)
            // offerNames is always sent as an empty list.
            nextGenCartEventsManager.sendInvalidItemsEvent(
                filter = selectedFilter,
                itemNames = invalidItemsResult.itemNames,
                itemPrices = invalidItemsResult.itemPrices,
                itemQuantities = invalidItemsResult.itemQuantities,
                offerNames = ArrayList<String>(),
                itemType = invalidItemsResult.itemType,
                itemCount = invalidItemsResult.itemCount.toString(),
                isCustomized = invalidItemsResult.isCustomized,
                isLoyaltyItem = invalidItemsResult.isLoyaltyItem,
                isEdvItem = invalidItemsResult.isEdvItem,
                itemCategories = invalidItemsResult.itemCategories,
                itemSkus = invalidItemsResult.itemSkus,
            )
        }
    }

    // Builds the category and section name lists of the selected cart items for analytics
    private fun getCartItemCategoryAndSectionNames(): Pair<ArrayList<String>, ArrayList<String>> {
        val countMap = HashMap<String, Int>()
        val categories = ArrayList<String>()
        val sectionNames = ArrayList<String>()
        // countMap is shared across the whole loop, so each item's names can depend on the items
        // counted before it. The two lists are parallel, with one entry per selection. Both are
        // empty when itemSelections is null.
        itemSelections?.forEachIndexed { _, cartItemModel ->
            val categoryKey = UtilKt.getMenuItemCategoryKey(cartItemModel.first.menuItemModel, cartItemModel.second)
            val pizzaCategoryAndSectionName = UtilKt.getPizzaCategoryAndSectionName(categoryKey)
            val categoryAndSectionNames = UtilKt.getCategoryAndSectionNames(
                cartItemModel.first.qty,
                categoryKey,
                countMap,
                pizzaCategoryAndSectionName
            )
            categories.add(categoryAndSectionNames.first.toString())
            sectionNames.add(categoryAndSectionNames.second.toString())
        }
        return Pair(categories, sectionNames)
    }

    /**
     * Returns null unless serviceGuaranteeEnable is true and moduleProps and its tsgLabel are both
     * non-null. Only then is the label formatted with orderFulfilmentTime.
     */
    private fun getServiceGuaranteeLabel(addressModule: CartAddressModule): String? =
        addressModule.serviceGuaranteeEnable
            .takeIf { it }
            ?.let { addressModule.moduleProps?.tsgLabel }
            ?.let { UtilKt.formatServiceGuaranteeLabel(it, addressModule.orderFulfilmentTime) }


    /**
     * The caller suspends until setLocationData finishes on the IO dispatcher. It must be called
     * from a coroutine.
     */
    private suspend fun syncCartItems() {
        withContext(Dispatchers.IO) {
            setLocationData(true, true)
        }
    }

    /**
     * The flag is passed through unchanged as the second argument. The work runs on IO, and the
     * caller suspends until it returns.
     */
    private suspend fun syncCartItemsWithFlag(allocationGroupTypeFlag: Boolean) {
        withContext(Dispatchers.IO) {
            setDataForAddressWidget(true, allocationGroupTypeFlag)
        }
    }

}
