package com.Bralenor.nextGenCart.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.Bralenor.activity.fragment.next_gen_home.utils.NextGenHomeFulfilmentType
import com.Bralenor.models.CurrentLocationResponseModel
import com.Bralenor.models.PickUpStation
import com.Bralenor.models.cart.CartItemModel
import com.Bralenor.nextGenCart.data.models.CrossSellResponse
import com.Bralenor.nextGenCart.data.models.Product
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.CartItemsResponse
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ChildLineItem
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem
import com.Bralenor.nextGenCart.data.models.cmsModels.CartAddressModule
import com.Bralenor.nextGenCart.data.models.cmsModels.CartStickyBottomModule
import com.Bralenor.nextGenCart.data.models.cmsModels.CartTipsModule
import com.Bralenor.nextGenCart.data.models.cmsModels.Module
import com.Bralenor.nextGenCart.data.models.cmsModels.ModuleProps
import com.Bralenor.nextGenCart.domain.CartResponseInfo
import com.Bralenor.nextGenCart.domain.CartPromoUseCase
import com.Bralenor.nextGenCart.domain.AppliedPromoUseCase
import com.Bralenor.nextGenCart.domain.CartItemsUseCase
import com.Bralenor.nextGenCart.domain.PrepareCartItemsRequestUseCase
import com.Bralenor.nextGenCart.domain.CartAnalyticsMapper
import com.Bralenor.nextGenCart.events.NextGenCartEventsManager
import com.Bralenor.nextGenCart.events.CartEventCategory
import com.Bralenor.nextGenCart.events.CartEventOrigin
import com.Bralenor.nextGenCart.events.CartEventParams
import com.Bralenor.nextGenCart.events.CartItemAction
import com.Bralenor.nextGenCart.events.EventActions
import com.Bralenor.nextGenCart.events.EventSources
import com.Bralenor.nextGenCart.events.CartEventFields
import com.Bralenor.nextGenCart.events.CartEventStateMapper
import com.Bralenor.nextGenCart.presentation.adapter.state.CartItemSelectionState
import com.Bralenor.nextGenCart.repository.CartRepository
import com.Bralenor.nextGenCart.repository.CartRepository2
import com.Bralenor.nextGenCart.repository.CartRepository3
import com.Bralenor.nextGenCart.util.toAnalyticsInput
import com.Bralenor.utils.UtilKt
import com.Bralenor.utils.extension.asEventValue
import com.newrelic.agent.android.instrumentation.Instrumented
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.y0

/**
 * Holds the cart screen's state and analytics flags. The companion functions give outside callers
 * access to its private members and methods.
 */
@Instrumented
class NextGenCartViewModel(
    private val cartRepository: CartRepository2,
    private val cartItemRepository: CartRepository,
    private val cartCalculationUseCase: PrepareCartItemsRequestUseCase,
    private val dataSource: CartItemsUseCase,
    private val addressRepository: CartRepository3,
    private val discountManager: CartPromoUseCase,
    private val offerManager: AppliedPromoUseCase,
    private val eventsManager: NextGenCartEventsManager,
) : ViewModel() {
    private var isPaymentEventSent = false

    /**
     * Each function here only forwards to the given instance's private member or method, so any
     * guard or side effect comes from the target.
     */
    companion object {
        /**
         * Resets all event tracking flags.
         */
        fun resetFlagsOf(cartViewModel: NextGenCartViewModel) {
            cartViewModel.resetFlags()
        }

        /**
         * Dispatches a structured cart analytics event for a cart item.
         */
        fun dispatchItemEvent(
            cartViewModel: NextGenCartViewModel,
            eventSource: CartEventCategory,
            cartItem: CartItemModel?,
            validItem: ValidItem?,
            selectedFilter: String,
            isSelected: Boolean,
            entryPoint: CartEventOrigin,
            value: String,
            hasDetails: Boolean,
            intent: CartEventParams?,
        ) {
            cartViewModel.sendItemEvent(
                eventSource,
                cartItem,
                validItem,
                selectedFilter,
                isSelected,
                entryPoint,
                value,
                hasDetails,
                intent,
            )
        }

        /**
         * Dispatches a structured cart analytics event for a child item.
         *
         * Similar to [dispatchItemEvent], but used when the interaction originates from a child item.
         */
        fun dispatchCartEvent(
            cartViewModel: NextGenCartViewModel,
            eventSource: CartEventCategory,
            cartItem: CartItemModel?,
            childItem: ChildLineItem?,
            validItem: ValidItem?,
            selectedFilter: String,
            isSelected: Boolean,
            entryPoint: CartEventOrigin,
            entryPoint1: CartEventParams?,
        ) {
            cartViewModel.sendChildItemEvent(
                eventSource,
                cartItem,
                childItem,
                validItem,
                selectedFilter,
                isSelected,
                entryPoint,
                entryPoint1,
            )
        }

        /**
         * Retrieves the cart repository for accessing cart-related data and operations.
         *
         * @return The [CartRepository2] instance used by the ViewModel.
         */
        fun getCartRepository(cartViewModel: NextGenCartViewModel): CartRepository2 {
            return cartViewModel.cartRepository
        }

        /**
         * Returns the current [CartResponseInfo] of the ViewModel.
         */
        fun getCartResponseInfo(viewModel: NextGenCartViewModel): CartResponseInfo? {
            return viewModel.cartResponseInfo
        }

        /**
         * Tracks a product added from the cart.
         */
        fun trackProduct(
            viewModel: NextGenCartViewModel,
            product: Product,
            selectionState: CartItemSelectionState,
            category: String,
        ) {
            viewModel.trackProductAdded(product, selectionState, category)
        }

        /**
         * Adds or updates the given valid item in the cart.
         */
        suspend fun applyItemOffer(
            viewModel: NextGenCartViewModel,
            item: ValidItem,
            isChecked: Boolean,
            source: String,
            label: String,
            value: String,
        ) {
            viewModel.addValidItem(item, isChecked, source, label, value)
        }

        /**
         * Tracks the invalid items of the cart.
         */
        fun refreshCart(viewModel: NextGenCartViewModel) {
            viewModel.trackInvalidItems()
        }

        /**
         * Sends the analytics event for an action on a cart item.
         */
        fun dispatchItemAction(
            viewModel: NextGenCartViewModel,
            item: ValidItem,
            cartItem: CartItemModel,
            label: String,
            action: CartItemAction,
        ) {
            viewModel.sendItemActionEvent(item, cartItem, label, action)
        }

        /**
         * Retrieves the current list of selected cart items.
         *
         * @return ArrayList of Pair<CartItemModel, Boolean>
         */
        fun getSelectedItems(viewModel: NextGenCartViewModel): ArrayList<Pair<CartItemModel, Boolean>> {
            return viewModel.itemSelections
        }

        /**
         * Exposes the [couponCodes] list to external components.
         */
        fun getExpandedKeys(viewModel: NextGenCartViewModel): ArrayList<String>? {
            return viewModel.couponCodes
        }

        /**
         * Provides access to the [CartPromoUseCase] of the ViewModel.
         */
        fun getDiscountManager(viewModel: NextGenCartViewModel): CartPromoUseCase {
            return viewModel.discountManager
        }

        /**
         * Exposes cart items grouped by key.
         */
        fun getItemsByGroup(viewModel: NextGenCartViewModel): HashMap<String, ArrayList<CartItemModel>>? {
            return viewModel.cartItemsByProduct
        }

        /**
         * Returns the list of available pickup stations.
         */
        fun getPickUpStations(viewModel: NextGenCartViewModel): ArrayList<PickUpStation>? {
            return viewModel.pickUpStations
        }

        /**
         * Exposes the [CartItemsUseCase] of the ViewModel.
         */
        fun getOfferRepository(viewModel: NextGenCartViewModel): CartItemsUseCase {
            return viewModel.dataSource
        }

        /**
         * Sets the [cartLoaded] flag.
         */
        fun setCartLoaded(viewModel: NextGenCartViewModel, isLoaded: Boolean) {
            viewModel.cartLoaded = isLoaded
        }

        /**
         * Asynchronously reports the order fulfilment address details.
         *
         *  @param addressModule The cart address module.
         *  @param addressState UI or input state related to the selected address.
         */
        suspend fun updateAddress(
            viewModel: NextGenCartViewModel,
            addressModule: CartAddressModule,
            addressState: UserAddressState,
        ) {
            viewModel.updateAddressDetails(addressModule, addressState)
        }
    }
    private var isPromoTracked = false
    private var itemCount = 0
    /**
     * This is only assigned inside the coroutine launched by refreshCartInfo. Any earlier read,
     * including trackProductAdded or getCartResponseInfo, throws
     * UninitializedPropertyAccessException even though the getter's type is nullable.
     */
    private lateinit var cartResponseInfo: CartResponseInfo
    private var isCompactLayout = false
    private var itemSelections = ArrayList<Pair<CartItemModel, Boolean>>()
    /**
     * trackProductAdded reads this as the event label, so it must be assigned before any product
     * is tracked, or the read throws.
     */
    private lateinit var selectedFilter: String
    private var crossSellResponse: CrossSellResponse? = null
    private var lastScrollPosition: Int = 0
    private var cartItemsResponse: CartItemsResponse? = null
    private val cmsModules = ArrayList<Module>()
    private var implicitOfferFlag = false
    /**
     * getItemsByGroup declares a nullable return, but it throws rather than returning null while
     * this is unassigned.
     */
    private lateinit var cartItemsByProduct: HashMap<String, ArrayList<CartItemModel>>
    private var couponCodes: ArrayList<String>? = null
    /**
     * This is assigned only when the fetch started by updateCurrentLocation completes. Until then,
     * getPickUpStations throws.
     */
    private lateinit var pickUpStations: ArrayList<PickUpStation>
    private var cartLoaded = false
    private lateinit var itemKeys: ArrayList<String>
    private lateinit var toolbarState: ToolbarState

    /**
     * Handles state when a pickup station is selected by the user.
     */
    private fun selectPickUpStation(station: PickUpStation) {
        // The block runs on the dispatcher from y0.b(). cartLoaded becomes true only after the
        // station is stored and updateCartState has returned.
        viewModelScope.launch(y0.b()) {
            offerManager.setPickupStation(station)
            updateCartState()
            cartLoaded = true
        }
    }

    /**
     * Launches a refresh for every CartTipsModule of the cms modules.
     */
    private fun fetchCartTips() {
        // Only modules of type CartTipsModule are refreshed. All other cms modules are left alone.
        val tipModules = cmsModules.filterIsInstance<CartTipsModule>()
        // This starts one coroutine per tips module, so the modules refresh concurrently and each
        // one reads the main data separately. An empty list starts nothing.
        val jobs = tipModules.map { module ->
            viewModelScope.launch(y0.b()) {
                module.refreshTipSection(
                    dataSource.getCartInstanceMainData(),
                    this@NextGenCartViewModel,
                )
            }
        }
    }

    /**
     * Updates location based on current latitude and longitude.
     *
     * @param info Latitude and longitude of current user location.
     */
    private fun updateCurrentLocation(info: CurrentLocationResponseModel, average: Boolean) {
        // The fetch runs in an async child of a launched coroutine. The caller returns at once,
        // and pickUpStations changes later.
        viewModelScope.launch {
            async {
                pickUpStations = offerManager.fetchPickUpStations(info.latitude, info.longitude, average)
            }
        }
    }

    /**
     * Refreshes the cart after [removedItem] changed and flushes pending events.
     *
     * @param removedItem The item that was changed.
     */
    private fun trackItemChange(removedItem: ValidItem) {
        // These steps run in order inside one coroutine. The offer is removed before the cart
        // state is rebuilt, so the rebuilt state and the invalid-item event both reflect the
        // removal.
        viewModelScope.launch(y0.b()) {
            implicitOfferFlag = false

            removeImplicitOffers()

            // The false argument tells this refresh that it does not follow an implicit-offer
            // removal. removeImplicitOffers passes true for that case.
            updateCartState(false)
            trackInvalidEvents(arrayListOf(removedItem))
            discountManager.trackApplyPromoWhenItemUpdated()
        }

        eventsManager.flushPendingEvents()
    }

    /**
     * Returns a formatted order type label based on the selected fulfillment type.
     *
     * @param cartAddress The [CartAddressModule] containing fulfillment and delivery estimate details.
     * @return A formatted string describing the service type and estimated time.
     */
    private fun getOrderTypeLabel(cartAddress: CartAddressModule): String {
        // One branch exists per fulfilment type. Each joins the lines of advanceDateTime with
        // commas, so "Today\n7:30 PM" under Delivery becomes "Delivery Today, 7:30 PM".
        return when (UtilKt.getSelectedFulfilmentType()) {
            NextGenHomeFulfilmentType.Delivery -> "Delivery ${cartAddress.advanceDateTime.replace("\n", ", ")}"
            NextGenHomeFulfilmentType.Dine -> "Dine ${cartAddress.advanceDateTime.replace("\n", ", ")}"
            NextGenHomeFulfilmentType.DriveNPick -> "Drive-n-pick ${cartAddress.advanceDateTime.replace("\n", ", ")}"
            NextGenHomeFulfilmentType.Pickup -> "Pickup ${cartAddress.advanceDateTime.replace("\n", ", ")}"
        }
    }

    /**
     * Removes the applied offer when the first discount allocation has no errors;
     * implicit offers are also disabled locally.
     */
    private suspend fun removeImplicitOffers() {
        // This returns early with no change when there is no response, no allocations, or no
        // metadata on the first allocation.
        val cartResponse = cartItemsResponse ?: return
        val allocations = cartResponse.discountAllocations

        if (allocations.isNullOrEmpty()) return

        // Only the first discount allocation is checked. Later allocations never trigger removal.
        val firstAllocation = allocations.firstOrNull() ?: return
        val errors = firstAllocation.errors
        val hasErrors = !errors.isNullOrEmpty()
        val metadata = firstAllocation.discountAllocationMetadata ?: return
        val metadataType = metadata.type
        // When the first allocation carries errors, nothing is removed and the cart is not
        // refreshed.
        if (!hasErrors) {
            if (metadataType != "IMPLICIT") {
                offerManager.removeOffer()
                updateCartState()
            } else {
                // An implicit offer is also disabled locally after removal. The refresh then
                // passes true, unlike the non-implicit branch.
                offerManager.removeOffer()
                offerManager.disableImplicitOfferLocally()
                updateCartState(true)
            }
        }
    }

    /**
     * Retrieves sticky bottom module properties.
     *
     * @return The module properties for the sticky bottom module, or default if not found.
     */
    private suspend fun getStickyBottomModuleProps(): ModuleProps? {
        // When no sticky bottom module exists, a fresh ModuleProps is returned. The result is null
        // only when the module itself has null moduleProps.
        var stickyBottomModuleProps: ModuleProps? = ModuleProps()

        // Find cart sticky bottom module
        val stickyBottomModules = cmsModules.filterIsInstance<CartStickyBottomModule>()

        if (stickyBottomModules.isEmpty()) {
            return stickyBottomModuleProps
        }

        // Set cart sticky bottom module props if available
        val stickyBottomModule = stickyBottomModules.first()
        stickyBottomModuleProps = stickyBottomModule.moduleProps

        // While an offer is applied, offerAppliedAnimation is set to null on the returned props.
        if (cartRepository.isOfferApplied() && stickyBottomModuleProps != null) {
            stickyBottomModuleProps.offerAppliedAnimation = null
        }

        return stickyBottomModuleProps
    }

    /**
     * Clears cross-sell data and CMS modules.
     */
    private fun clearCrossSellAndModules() {
        crossSellResponse = null
        cmsModules.clear()
    }

    /**
     * Resets all flag variables.
     */
    private fun resetFlags() {
        // Only the per-view tracking flags and counters are reset. cartLoaded, isCompactLayout,
        // selections and cached responses keep their values.
        implicitOfferFlag = false
        isPromoTracked = false
        isPaymentEventSent = false
        itemCount = 0
        lastScrollPosition = 0
    }

    /**
     * Tracks product added to the cart.
     *
     * @param product The product that was added.
     * @param selectionState Current selection state of the item.
     * @param category Filter name or category associated with the item.
     */
    private fun trackProductAdded(
        product: Product,
        selectionState: CartItemSelectionState,
        category: String,
    ) {
        val provider = CartAnalyticsMapper
        // The first value of the parsed pair is sent as the crust and the second as the size. Both
        // are null when no attributes parse.
        val attributes = provider.parseProductAttributes(product.productMetadata?.productAttributes)
        val crustName = attributes?.first
        val sizeName = attributes?.second
        val isSelected = selectionState.isSelected()
        // Both store and order ids come from cartResponseInfo, so refreshCartInfo must have run
        // first.
        val storeId = cartResponseInfo.storeId()
        val orderId = cartResponseInfo.orderId()

        // Every product event from here uses position 0, a single data point, isEdited false and
        // the Cart origin, whatever the product.
        eventsManager.sendProductEvent(
            eventSource = CartEventCategory.EventSourceValues,
            eventLabel = selectedFilter,
            eventAction = product.productMetadata?.name,
            eventValue = product.skuId,
            quantity = selectionState.quantity(),
            eventTriggerTime = provider.calculationTotal(product.calculations)?.toString(),
            numberOfDataPoints = 1,
            size = sizeName,
            crustType = crustName,
            entryPoint = CartEventOrigin.Cart,
            productType = product.productMetadata?.type,
            hasDetails = isSelected,
            isEdited = false,
            calledFrom = category,
            position = 0,
            entryPoint1 = CartEventFields.Default,
            productName = provider.formatAnalyticsInput(product.toAnalyticsInput()),
            intent = CartEventParams.Details,
            storeCode = storeId,
            orderId = orderId,
        )
    }

    /**
     * Updates address details in the analytics event manager based on the provided [addressModule] and [addressState].
     */
    private suspend fun updateAddressDetails(addressModule: CartAddressModule, addressState: UserAddressState) {
        // Any exception while building or sending the event is printed and swallowed. In that case
        // no fulfilment event is sent and the caller is not told.
        try {
            eventsManager.sendFulfilmentEvent(
                target = EventActions.Cart,
                eventSource = EventSources.CartEventSource,
                geoCode = if (!addressModule.advanceDateTime.isNullOrEmpty()) addressModule.advanceDateTime else addressModule.displayETA,
                isBulkOrder = addressModule.timeServiceEvent.contains("BULK_ORDER"),
                serviceGuaranteeAvailable = addressModule.serviceGuaranteeEnable,
                addressSelectionMethod = CartEventStateMapper.mapAddressState(addressState),
                orderType = if (addressModule.advanceDateTime.isNullOrEmpty()) "Now" else "Advance Order",
                isManualAddress = asEventValue(addressModule.isAtNewLocation),
                isLocation = addressModule.locationPermissionGranted,
                isToasterAvailable = addressRepository.getGuaranteeCount() > 0,
                toasterMessage = UtilKt.fromHtml(addressModule.sgEventDisplayMessage).toString(),
                sectionType = addressModule.sgEventCode,
                updatedGuarantee =
                if (addressModule.serviceGuaranteeEnable) {
                    addressModule.moduleProps?.tsgLabel
                        ?.let { label ->
                            addressModule.orderFulfilmentTime?.let { UtilKt.formatTimeLabel(label, it) }
                        }
                        ?.let { UtilKt.fromHtml(it) }
                        .toString()
                } else if (addressModule.isServiceGuaranteeFoundOnce) {
                    // This branch is used only when the guarantee is disabled but was found once.
                    // A missing message gives null.
                    addressModule.moduleProps?.deliveryGuaranteeNotApplicableForBulkOrderMessage?.let { UtilKt.formatTimeLabel(it, addressModule.deliveryGuaranteeTimeEnabledOnceSavedTime) }
                } else {
                    null
                },
                tsgTime = addressModule.orderFulfilmentTime,
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Refreshes the cart with the given [cartResponseInfo] and marks the layout as compact.
     */
    fun refreshCartInfo(
        cartResponseInfo: CartResponseInfo,
        isFromPostPayment: Boolean,
        isOfferApiSuccess: Boolean,
        apiCallCount: Boolean,
    ) {
        // The new info is stored and the viewed event is sent inside a coroutine. isCompactLayout
        // below is set without waiting for this block.
        viewModelScope.launch {
            this@NextGenCartViewModel.cartResponseInfo = cartResponseInfo

            // The flags are reset before the viewed event, so the payment and promo flags start
            // fresh for this view.
            resetFlags()

            eventsManager.sendCartViewedEvent(
                isFromPostPayment = isFromPostPayment,
                isOfferApiSuccess = isOfferApiSuccess,
                apiCallCount = apiCallCount,
            )
        }

        isCompactLayout = true
    }
}
