package com.Bralenor.nextGenCart.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import com.Bralenor.models.MenuItemModel
import com.Bralenor.models.cart.CartItemModel
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.Calculation
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem
import com.Bralenor.nextGenCart.data.models.cmsModels.CartAddressModule
import com.Bralenor.nextGenCart.data.models.cmsModels.CartCMSModulesResponse
import com.Bralenor.nextGenCart.data.models.cmsModels.CartCalculationModule
import com.Bralenor.nextGenCart.data.models.cmsModels.Module
import com.Bralenor.nextGenCart.domain.AddressUseCase
import com.Bralenor.nextGenCart.domain.AppliedPromoUseCase
import com.Bralenor.nextGenCart.domain.BuildCmsModulesUseCase
import com.Bralenor.nextGenCart.domain.CartAddressUseCase
import com.Bralenor.nextGenCart.domain.CartItemResolver
import com.Bralenor.nextGenCart.domain.CartResponseInfo
import com.Bralenor.nextGenCart.domain.CartResponseProcessor
import com.Bralenor.nextGenCart.domain.PrepareCartItemsRequestUseCase
import com.Bralenor.nextGenCart.repository.CartRepository
import com.Bralenor.nextGenCart.repository.CartRepository2
import com.Bralenor.nextGenCart.repository.CartRepository3
import com.newrelic.agent.android.instrumentation.Instrumented
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Instrumented
class NextGenCartViewModel(
    private val cartRepository: CartRepository2,
    private val addressRepository: CartRepository3,
    private val buildModulesUseCase: BuildCmsModulesUseCase,
    private val cartCalculationUseCase: PrepareCartItemsRequestUseCase,
    private val cartSyncUseCase: CartResponseProcessor,
    private val cartUpdateUseCase: CartItemResolver,
    private val addressUseCase: AddressUseCase,
    private val cartAddressUseCase: CartAddressUseCase,
    private val addressRepository2: CartRepository,
    private val offerManager: AppliedPromoUseCase
) : ViewModel() {

    private val cmsModules = ArrayList<Module>()
    private val uiState = MutableStateFlow(CartUIState())
    private val cartUiEventFlow = MutableSharedFlow<CartUIEvent>()
    val cartUiEvents: SharedFlow<CartUIEvent> = cartUiEventFlow.asSharedFlow()
    private var userAddressState = MutableLiveData<UserAddressState>()
    /**
     * Starts as null. The distinctUntilChanged view below drops a value equal to the previous one.
     */
    private var stickyAddressState = MutableLiveData<StickyAddressState>(null)
    private var stickyAddressLiveData: LiveData<StickyAddressState> =
        stickyAddressState.distinctUntilChanged()
    private val curbSideStoreList = MutableLiveData<CurbSideStoreListUseCase>()
    private var cartItemIds = ArrayList<String>()
    private var itemIds = ArrayList<String>()
    private var cartResponseInfo = CartResponseInfo()
    private val eventsManager by lazy { NextGenCartEventsManager() }
    private var toolbarState = MutableLiveData<ToolbarState>()
    private var currentToolbarState: ToolbarState? = null
    private var menuItemModelMap = HashMap<CartItemKey, MenuItemModel>()
    private var cartItemsByProduct = HashMap<String, ArrayList<CartItemModel>>()
    private var couponCodes = ArrayList<String>()
    private var cartSessionId: String? = null
    private var itemCountCache: Int = -1
    private var selectedStoreId: String? = null
    private var refreshJob: Job? = null
    private var isProductTypeCorp = false
    private var isCartInitialized = false
    /**
     * Starts at -1 so the first positive item count always differs from it and gets emitted.
     */
    private var lastItemCount = -1

    private suspend fun loadCmsModules(
        moduleResponse: CartCMSModulesResponse,
        keepScrollPosition: Boolean? = null
    ) {
        cmsModules.clear()
        val builtModules = buildModulesUseCase.buildModules(moduleResponse)
        // Ends as the index of the last address module, or -1 when there is none, which becomes a
        // null position below.
        var addressIndex = -1
        builtModules.forEachIndexed { index, module ->
            if (module is CartAddressModule) {
                addressIndex = index
            }
        }

        // The same list is later set as the modules in uiState, so this clear and refill changes
        // the list held there.
        cmsModules.addAll(builtModules)
        uiState.value = uiState.value.copy(
            addressCardPosition = addressIndex.takeIf { it >= 0 }
        )

        // Only one of the three paths runs. A selected store takes priority over a full refresh,
        // and the store id is checked to be non-empty before the !!.
        val shouldSync = cartRepository.shouldSyncCart()
        if (!shouldSync) {
            launchReload()
        } else if (!selectedStoreId.isNullOrEmpty()) {
            launchStringAction(selectedStoreId!!)
        } else {
            refreshCartData(keepScrollPosition = keepScrollPosition, isFromCmsLoad = true)
        }

        // Saved after whichever branch ran, whatever the sync decision.
        cartRepository.saveCmsModules(moduleResponse)
    }

    private suspend fun refreshCartInfo(info: CartResponseInfo) {
        withContext(Dispatchers.IO) {
            cartSyncUseCase.process(info)
        }
    }

    private fun launchItemUpdate(localProduct: CartItemModel, menuItem: ValidItem){
        // Runs on IO without being awaited, so the caller continues before the item is resolved.
        viewModelScope.launch(Dispatchers.IO) {
            cartUpdateUseCase.resolveAddNonCustomizedPizza(localProduct, menuItem)
        }
    }

    // Collects the keys of optional calculations and of the optional ones that are selected
    private fun collectOptionalKeys(calculations: List<Calculation>?) {
        // Both lists are cleared first so repeated calls do not pile up keys. A null list leaves
        // both empty, and calculations without a key are skipped.
        itemIds.clear()
        cartItemIds.clear()
        calculations?.forEach {
            if (it.optional == true) it.key?.let { key -> itemIds?.add(key) }
            if (it.optional == true && it.selected == true) it.key?.let { key ->
                cartItemIds?.add(
                    key
                )
            }
        }
    }

    // Refreshes cart info and its ui events
    private suspend fun refreshCart(performSync: Boolean = false, displayLoader: Boolean? = null, successResponse: Boolean? = null, success_: Boolean = false, promoCoupon: String? = null, emptyDueToOutOfStock: Boolean = false, offerPayload: Boolean = false) {
        // If getCartItems returns null, the previous EDV grouping is kept because the clear is
        // skipped.
        cartRepository.getCartItems()?.let { items ->
            cartItemsByProduct.clear()
            for (cartItem in items) {
                val cartItemKey = CartItemKey(getItemCategory(cartItem), cartItem.productId)
                // Only the first model seen for each category and product pair is cached. The map
                // is never cleared, so later refreshes keep that first model.
                if (menuItemModelMap.get(cartItemKey) == null) {
                    val localMenuItemModel = cartItem.menuItemModel
                    // The topping change lists are set to null on the model taken from the cart
                    // item before it is cached.
                    localMenuItemModel.addToppings = null
                    localMenuItemModel.deleteToppings = null
                    localMenuItemModel.replaceToppings = null
                    menuItemModelMap[CartItemKey(getItemCategory(cartItem), cartItem.productId)] = localMenuItemModel
                }
                // EDV items are grouped by their product id
                if (getItemCategory(cartItem) == "EDV") {
                    // The first EDV item of a product creates its list, and later items with the
                    // same product id are appended to it.
                    if (cartItemsByProduct.get(cartItem.productId) != null) {
                        cartItemsByProduct.get(cartItem.productId)?.add(cartItem)
                    } else {
                        val list = ArrayList<CartItemModel>()
                        list.add(cartItem)
                        cartItemsByProduct.put(cartItem.productId, list)
                    }
                }
            }

        }

        // Updated before the state copy so that wallet and availablePayments come from the fresh
        // info.
        updateCartResponseInfo()
        uiState.value = uiState.value.copy(
            modules = cmsModules,
            recentOrderResponse = false,
            isLoading = !uiState.value.isLoading,
            disableDeliveryMode = false,
            wallet = cartResponseInfo.wallet,
            availablePayments = cartResponseInfo.availablePayments
        )

        // This is launched and not awaited, so it runs alongside the steps below.
        viewModelScope.launch(Dispatchers.IO) {
            handleCartResponse()
        }

        val isAddressAddedToCart = addressRepository2.isAddressAddedToCart()
        if (isAddressAddedToCart) {
            syncCartItemsWithFlag(true)
            refreshCartInfo(cartResponseInfo)
        } else {
            loadCartItems(emptyDueToOutOfStock)
        }

        if (!isCartStateSynced()) {
            syncCartState()
        }
        launchCrossSellPrep()

        // This fetch is also not awaited. The count and coupon events below use cartResponseInfo
        // as it stands now.
        viewModelScope.launch(Dispatchers.IO) {
            fetchCartItems(performSync, success_, promoCoupon)
        }

        // A count is sent only when it is positive and differs from the last one sent. Zero never
        // resets lastItemCount, so 3 then 0 then 3 sends only the first 3.
        val cartItemsCount = cartResponseInfo.itemCount
        if (cartItemsCount > 0 && cartItemsCount != lastItemCount) {
            lastItemCount = cartItemsCount
            cartUiEventFlow.emit(
                CartUIEvent.setCartItemsCount(
                    count = cartItemsCount.toString()
                )
            )
        }

        // A coupon event needs both a sync and an applied coupon. discountAmount must be set
        // whenever a coupon is applied, because the !! throws on null.
        if (performSync && cartResponseInfo.isCouponApplied == true) {
            val itemsTotal = cartResponseInfo.promoCode
            cartUiEventFlow.emit(
                CartUIEvent.setCouponResponse(
                    items_total = itemsTotal,
                    amount = offerManager.getAppliedPromo(),
                    discountValue = cartResponseInfo.discountAmount!!
                )
            )
        }

        // Re-sends the first calculation module, if there is one. Nothing is emitted when no such
        // module exists.
        if (offerPayload) {
            val calculationsModule = cmsModules.find { it is CartCalculationModule }
            calculationsModule?.let {
                cartUiEventFlow.emit(
                    CartUIEvent.refreshAddonModule(
                        payLoad = it as CartCalculationModule
                    )
                )
            }
        }

        if (!isProductTypeCorp) {
            leadCartView(cartResponseInfo, true)
        } else {
            leadCartView(cartResponseInfo, isRefresh = true)
        }

        onCartRefreshed()
    }

    private suspend fun syncCartInBackground() {
        withContext(Dispatchers.IO) {
            updateCartResponseInfo()
        }
    }
}
