/*
 * Drives the cart screen: it turns adapter and screen actions into server calls, analytics events
 * and state for the view. `uiState` and `paymentUiState` hold lasting screen state. `_uiEvents`
 * carries one-shot events such as error sheets, the empty cart and customization requests. The
 * main data path starts in `loadCartView`, which builds the server cart and loads the CMS modules.
 * `loadCmsModules` then refreshes the cart, `fetchCartItems` stores the response through
 * `handleCartItemsResponse`, `updateModuleState` fills every module, and `updateCartState`
 * publishes the visible ones. The shared `cmsModules` list and `cartItemsResponse` are read and
 * replaced from coroutines on the main, IO and default dispatchers. The three job classes at the
 * end read the view model's internal members directly.
 */
package com.Bralenor.nextGenCart.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import com.Bralenor.MyApplication
import com.Bralenor.activity.fragment.next_gen_home.utils.NextGenHomeFulfilmentType
import com.Bralenor.models.CurrentLocationResponseModel
import com.Bralenor.models.ErrorResponseModel
import com.Bralenor.models.MenuItemModel
import com.Bralenor.models.MyAddress
import com.Bralenor.models.PickUpStation
import com.Bralenor.models.cart.CartItemModel
import com.Bralenor.models.cart.DuplicateOrderResponse
import com.Bralenor.models.payment.PaymentOptions
import com.Bralenor.models.reward.PotpEnrollResponse
import com.Bralenor.nexgencoupons.presentation.event.NextGenCouponsEventManager
import com.Bralenor.nextGenCart.data.models.CrossSellResponse
import com.Bralenor.nextGenCart.data.models.LastSuccessfulPaymentApiResponse
import com.Bralenor.nextGenCart.data.models.Product
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.Calculation
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.CartItemsResponse
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ChildLineItem
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.Tips
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem
import com.Bralenor.nextGenCart.data.models.cmsModels.CartAddressModule
import com.Bralenor.nextGenCart.data.models.cmsModels.CartCMSModulesResponse
import com.Bralenor.nextGenCart.data.models.cmsModels.CartCalculationModule
import com.Bralenor.nextGenCart.data.models.cmsModels.CartCouponsAndSavingsModule
import com.Bralenor.nextGenCart.data.models.cmsModels.CartItemsCrossSellModule
import com.Bralenor.nextGenCart.data.models.cmsModels.CartLoyaltyModule
import com.Bralenor.nextGenCart.data.models.cmsModels.CartPromoBannerModule
import com.Bralenor.nextGenCart.data.models.cmsModels.CartStickyBottomModule
import com.Bralenor.nextGenCart.data.models.cmsModels.CartTipsModule
import com.Bralenor.nextGenCart.data.models.cmsModels.Module
import com.Bralenor.nextGenCart.data.models.cmsModels.ModuleProps
import com.Bralenor.nextGenCart.data.utils.NextGenCartVwoUtils
import com.Bralenor.nextGenCart.domain.AddressUseCase
import com.Bralenor.nextGenCart.domain.AppliedPromoUseCase
import com.Bralenor.nextGenCart.domain.BuildCmsModulesUseCase
import com.Bralenor.nextGenCart.domain.CartAddressUseCase
import com.Bralenor.nextGenCart.domain.CartAnalyticsMapper
import com.Bralenor.nextGenCart.domain.CartCalculationUseCase
import com.Bralenor.nextGenCart.domain.CartItemResolver
import com.Bralenor.nextGenCart.domain.CartItemsUseCase
import com.Bralenor.nextGenCart.domain.CartPromoUseCase
import com.Bralenor.nextGenCart.domain.CartResponseInfo
import com.Bralenor.nextGenCart.domain.CartResponseProcessor
import com.Bralenor.nextGenCart.domain.CartSyncUseCase
import com.Bralenor.nextGenCart.domain.DiscountAllocationData
import com.Bralenor.nextGenCart.domain.DynamicWidgetUseCase
import com.Bralenor.nextGenCart.domain.GetCartTipsUseCase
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
import com.Bralenor.nextGenCart.events.AnalyticsEventKey
import com.Bralenor.nextGenCart.events.AnalyticsEventType
import com.Bralenor.nextGenCart.events.AnalyticsItemData
import com.Bralenor.nextGenCart.events.CartEventCategory
import com.Bralenor.nextGenCart.events.CartEventFields
import com.Bralenor.nextGenCart.events.CartEventItemType
import com.Bralenor.nextGenCart.events.CartEventOrigin
import com.Bralenor.nextGenCart.events.CartEventParams
import com.Bralenor.nextGenCart.events.CartEventSection
import com.Bralenor.nextGenCart.events.CartEventStateMapper
import com.Bralenor.nextGenCart.events.CartEventStatus
import com.Bralenor.nextGenCart.events.CartEventTarget
import com.Bralenor.nextGenCart.events.CartItemAction
import com.Bralenor.nextGenCart.events.CartItemEventAction
import com.Bralenor.nextGenCart.events.CartRouteSource
import com.Bralenor.nextGenCart.events.CartSectionEvent
import com.Bralenor.nextGenCart.events.CartType
import com.Bralenor.nextGenCart.events.EventActions
import com.Bralenor.nextGenCart.events.EventSources
import com.Bralenor.nextGenCart.events.NextGenCartEventsManager
import com.Bralenor.nextGenCart.presentation.adapter.CartAdapterItem
import com.Bralenor.nextGenCart.presentation.adapter.state.CartItemSelectionState
import com.Bralenor.nextGenCart.repository.AddressRepository
import com.Bralenor.nextGenCart.repository.CartRepository
import com.Bralenor.nextGenCart.repository.LoyaltyRepository
import com.Bralenor.nextGenCart.util.CartItemUtils
import com.Bralenor.nextGenCart.util.ChargeType
import com.Bralenor.nextGenCart.util.toAnalyticsInput
import com.Bralenor.nextGenCart.util.toValidItem
import com.Bralenor.paymentnexgen.repo.NexGenPaymentRepository
import com.Bralenor.rest.ApiResource
import com.Bralenor.rest.ApiResponse
import com.Bralenor.rest.ResponseStatus
import com.Bralenor.utils.DateUtil
import com.Bralenor.utils.DominosLog
import com.Bralenor.utils.StringUtils
import com.Bralenor.utils.Util
import com.Bralenor.utils.UtilKt
import com.Bralenor.utils.extension.asEventValue
import com.Bralenor.utils.extension.getPaytmBalanceParam
import com.Bralenor.utils.extension.getTotalAmount
import com.Bralenor.utils.extension.hasSufficientBalance
import com.Bralenor.utils.extension.isSodexoCard
import com.Bralenor.utils.extension.toYesNo
import com.Bralenor.utils.extension.totalPayable
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Dispatches every cart adapter action to analytics tracking and coroutine work; several actions
 * are tracked only once per ViewModel instance through the boolean flags below.
 *
 * Holds the cart screen's state and analytics flags. The companion functions give outside callers
 * access to its private members and methods.
 */
@HiltViewModel
@Instrumented
class NextGenCartViewModel @Inject constructor(
    internal val nextGenCartEventsManager: NextGenCartEventsManager,
    internal val eventsManager: NextGenCartEventsManager,
    internal val cartRepository: CartRepository,
    internal val cartRepository2: CartRepository,
    internal val addressRepository: CartRepository,
    private val loyaltyRepository: CartRepository,
    private val addressRepository2: CartRepository,
    private val cartItemRepository: CartRepository,
    private val prepareCartModulesUseCase: BuildCmsModulesUseCase,
    private val buildModulesUseCase: BuildCmsModulesUseCase,
    private val prepareCartItemsRequestUseCase: PrepareCartItemsRequestUseCase,
    private val cartCalculationUseCase: PrepareCartItemsRequestUseCase,
    private val prepareCartModulesFromCartApiResponseUseCase: CartResponseProcessor,
    private val cartSyncUseCase: CartResponseProcessor,
    private val cartUpdateUseCase: CartItemResolver,
    private val getNonEDVItemBySKUIDChecksumUseCase: GetNonEDVItemBySKUIDChecksumUseCase,
    private val getEdvItemsBySkuIdChecksumUseCase: GetEdvItemsBySkuIdChecksumUseCase,
    private val getEDVItemsComboThatMatchWithServerItem: GetEDVItemsComboThatMatchWithServerItemUseCase,
    private val setAddressDataUseCase: SetAddressDataUseCase,
    private val setDeliveryTimeAddressWidgetUseCase: SetDeliveryTimeAddressWidgetUseCase,
    private val setDeliveryGuaranteeBottomSheetUseCase: SetDeliveryGuaranteeBottomSheetUseCase,
    internal val advanceOrderUseCase: AdvanceOrderDateUseCase,
    private val advanceOrderInfo: AdvanceOrderDateUseCase,
    private val prepareCrossSellItemsUseCase: PrepareCrossSellItemsUseCase,
    private val crossSellUseCase: PrepareCrossSellItemsUseCase,
    private val dynamicWidgetUseCase: DynamicWidgetUseCase,
    internal val offersRepository: OffersRepository,
    private val insertCartItemInDbUsingCartResponseUseCase: InsertCartItemInDbUsingCartResponseUseCase,
    private val cartAddressUseCase: CartAddressUseCase,
    private val getCartTipsUseCase: GetCartTipsUseCase,
    private val addressUseCase: AddressUseCase,
    internal val dataSource: CartItemsUseCase,
    private val discountManager: CartPromoUseCase,
    internal val offerManager: AppliedPromoUseCase
) : ViewModel() {
    /**
     * Fills the address module from the CMS modules and pushes it to the UI state.
     */
    private suspend fun setDataForAddressWidget(sgApiCallCompleted: Boolean) {
        // `getModules` returns a pair. Its first part is published below as `userAddressState`,
        // and its second part is the module list handed to the UI as `validCMS`.
        val itemResults = cartAddressUseCase.getModules(cmsModules)
        val items = itemResults.second
        // With no `CartAddressModule` in the list the method returns here, so neither
        // `userAddressState`, the sticky widget nor `uiState` changes.
        val addressModel = items.find { it as? CartAddressModule != null } as? CartAddressModule ?: return
        // The advance date and time is read again from `advanceOrderUseCase` on every call, so a
        // value set earlier through `updateAddressDetails` or `updateAdvanceDateTime` is
        // overwritten here.
        addressModel.advanceDateTime = advanceOrderUseCase.getAdvanceDateTime()
        addressModel.sgApiCallCompleted = sgApiCallCompleted
        // The type index is rebuilt and the fulfilment analytics are sent only once the sg call
        // has completed. When no address state has been posted yet, an empty `UserAddressState` is
        // reported in its place.
        if (sgApiCallCompleted) {
            indexModules(cmsModules)
            val userAddressState1 = userAddressState.value
            updateAddressDetails(addressModel, userAddressState1 ?: UserAddressState())
        }
        val state = itemResults.first
        // The pixel reduction variant flag is stamped on the state before it is posted, so
        // observers see it together with the rest of the address state.
        state.updatePixelReductionVariant(
            NextGenCartVwoUtils.isPixelReductionVariant()
        )
        // Assigning `value` on a `MutableLiveData` publishes at once and is meant for the main
        // thread; `updateStickyAddress` uses `postValue` instead.
        userAddressState.value = state
        // The sticky widget is updated in its own coroutine, so it may post after the `uiState`
        // update below has already happened.
        setDataForStickyWidget(addressModel, sgApiCallCompleted)
        // `isAddressViewEnabled` follows `sgApiCallCompleted`, so a call with false publishes the
        // modules with the address view disabled.
        uiState.value = uiState.value.copy(
            validCMS = items,
            addressModel = addressModel.selectedAddressObject,
            // toggled so that the state flow emits even when nothing else changed
            allowEditingAddress = !uiState.value.allowEditingAddress,
            isAddressViewEnabled = sgApiCallCompleted
        )
    }

    // Clears every cart item in the repository, then builds item pairs from the last server
    // response. Pairs for valid items become `itemSelections`, and pairs for invalid items are
    // returned. When `cartItemsResponse` is null, null lists are passed to `getCartItemPairs` for
    // both.
    private suspend fun deleteOldItemsAndRepopulateDb(): ArrayList<Pair<CartItemModel, Boolean>> {
        // The delete runs before either list is rebuilt.
        cartRepository2.deleteAllCartItems()
        val list = insertCartItemInDbUsingCartResponseUseCase.getCartItemPairs(cartItemsResponse?.validItems, menuItemModels, cartItemsByProduct)
        // `setItemSelections` stores a copy. `getCartItemCategoryAndSectionNames` and the
        // companion's `getSelectedItems` read that copy.
        setItemSelections(list = list)
        return insertCartItemInDbUsingCartResponseUseCase.getCartItemPairs(
            cartItemsResponse?.inValidItems,
            menuItemModels,
            cartItemsByProduct
        )
    }

    // `updateModuleState` uses the payload data only if it is a `CartItemsResponse` and otherwise
    // falls back to `cartItemsResponse`. A non-null `moduleId` limits the update to modules whose
    // `moduleProps.type` equals it.
    private fun handleModuleEvents(item: CartAdapterItem.Payload) {
        updateModuleState(item.moduleId, item.eventType, item.data)
    }

    // Reports a cart event marked as not caused by the user, passing whether the repository is in
    // the current-location flow.
    private suspend fun onAnalyticEvent() {
        nextGenCartEventsManager.sendCartEvent(
            isCurrentLocationFlow = cartRepository2.isCurrentLocationFlow(),
            isUserAction = false
        )
    }

    // Ends the loading phase in one state copy, clearing `isLoading` and `showProgress`. The error
    // message, if any, goes to `initFailure`; `handleCartItemsResponse` passes a resource with no
    // error, so `initFailure` becomes null on success.
    private suspend fun doCartItemsPostApiCall(cartItemsResponse: ApiResource<CartItemsResponse>, showNoItemFragment: Boolean) {
        uiState.value = uiState.value.copy(
            isLoading = false,
            initFailure = cartItemsResponse.errorResponse?.message,
            showProgress = false
        )

        // `handleCartItemsResponse` passes true exactly when the response has no valid items, so
        // an empty cart also gets the `ShowEmptyCart` event.
        if (showNoItemFragment)
            _uiEvents.emit(CartUIEvent.ShowEmptyCart)
    }

    // `uiState` below is this same `MutableStateFlow` object, so writes through either name reach
    // the same collectors. A `StateFlow` skips values equal to the current one, which is why
    // several updates flip a boolean to force an emission.
    internal val _uiState = MutableStateFlow(CartUIState())

    /*
     ----- UI STATES -----
     */
    val uiState: MutableStateFlow<CartUIState> = _uiState

    /*
     one time event
     */
    //Events
    internal val _uiEvents = MutableSharedFlow<CartUIEvent>(replay = 0)

    // `uiEvents` is the same `MutableSharedFlow` with `replay = 0` and no buffer. An event emitted
    // while nothing collects is dropped, and `emit` suspends until every current collector has
    // taken it.
    val uiEvents = _uiEvents

    // Only `CartAdapterItemOption` items are forwarded, as `OptionSelected` with their option; any
    // other adapter item is ignored.
    private suspend fun handleModuleEvent(event: CartAdapterItem) {
        if (event is CartAdapterItem.CartAdapterItemOption)
            _uiEvents.emit(CartUIEvent.OptionSelected(event.option))
    }

    // The request event is emitted before the network call, so the screen can react before the
    // result arrives. A `NO_NETWORK` result sets `noInternet`. Every status other than `SUCCESS`
    // leaves after the `when`, with nothing saved.
    private suspend fun enrollUserForLoyalty() {
        _uiEvents.emit(CartUIEvent.EnrollLoyaltyRequested)
        val response = loyaltyRepository.enrollLoyalty()
        when(response.status){
            ResponseStatus.SUCCESS -> {
               // On success the save, the success event and the cart reload below wait for this
               // 500 ms pause.
               delay(500)
            }

            ResponseStatus.FAILURE -> {
            }
            ResponseStatus.LOADING -> {
            }
            ResponseStatus.NO_NETWORK -> {
               _uiState.value = _uiState.value.copy(noInternet = true)
            }
        }


        if (response.status != ResponseStatus.SUCCESS) {
            return
        }

        // The response data is cast to `PotpEnrollResponse` and saved before the success event.
        // `clearCartState` then drops the current cart and starts a new fetch in its own
        // coroutine.
        loyaltyRepository.saveEnrollResponse(response.data as PotpEnrollResponse)
        _uiEvents.emit(CartUIEvent.EnrollLoyaltySucceeded)
        clearCartState()

        // The analytics event uses the first `CartLoyaltyModule`'s `loyaltyInfoMsg`; with no
        // loyalty module, nothing is tracked.
        val loyaltyModules = cmsModules.filterIsInstance<CartLoyaltyModule>()
        if (loyaltyModules.isNotEmpty()) {
            nextGenCartEventsManager.trackLoyaltyEvent(
                eventValue = UtilKt.toDisplayText(loyaltyModules.first().loyaltyInfoMsg).toString()
            )
        }
    }

    // Sends the cart view event with `value` and `edvRefresh` both set to true.
    private suspend fun trackAnalyticEvent() {
        nextGenCartEventsManager.trackEvent(
            eventKey = AnalyticsEventKey.Cart,
            eventType = AnalyticsEventType.View,
            value = true,
            edvRefresh = true
        )
    }

    //Payment update----------------------------------------------------------------------------------------------------

    private suspend fun CoroutineScope.setNewPaymentMode(
        paymentOption: PaymentOptions,
        module: ModuleProps?
    ) {
        // Wait for the Paytm balance status before applying the payment option
        val oldMap = async { paytmWalletAsync() }
        // The `async` is awaited at once, so the balance lookup finishes before the option is
        // applied. If `paytmWalletAsync` throws, the exception surfaces here and
        // `applyPaymentOption` is not reached.
        oldMap.await()

        applyPaymentOption(paymentOption, module)
    }

    // Uses `previousCartItemsResponse`, not the current cart. With no previous response, or no
    // balance parameter in it, the method returns and the repository's balance status is left
    // untouched.
    private suspend fun paytmWalletAsync() {
        val prevOrder = getPreviousCartItems() ?: return
        val prevMap = prevOrder.getPaytmBalanceParam() ?: return
        NexGenPaymentRepository.getAndSetPaytmBalanceStatus(prevMap)
    }

    // A `SUCCESS` clears the cart and refetches it. A `FAILURE` shows the error sheet with the
    // error's message. Other statuses do nothing.
    private suspend fun fetchBaseToppingsBeforeCartPostApiCall() {
        val baseToppingsResponse = cartRepository.getBaseToppings()
        when (baseToppingsResponse.status) {
            ResponseStatus.SUCCESS -> {
                clearCartState()
            }
            ResponseStatus.FAILURE -> {
                _uiEvents.emit(CartUIEvent.ShowErrorBottomSheet(errorMessage = baseToppingsResponse.error?.message))
            }
            else -> {}
        }
    }

    private val tag = "NextGenCartViewModel"

    // The one shared module list. `loadCmsModules` clears and refills it in place. `refreshCart`,
    // `removeExpiredCoupons` and `updateTipsVisibility` hand this very list to `uiState`, while
    // `updateCartState` hands over a filtered copy.
    internal val cmsModules: ArrayList<Module> = arrayListOf()

    private val _paymentUiState = MutableStateFlow(PaymentUIState())

    // The last cart from the server. It is set by `handleCartItemsResponse` and
    // `setCartItemsResponse`, and set to null by `clearCartState` and `resetAll`. `@JvmField`
    // exposes it as a plain public field to Java callers.
    @JvmField var cartItemsResponse: CartItemsResponse? = null

    // Starts as an empty `MyAddress`. `reloadCart` only calls the server when this address has a
    // `sourceType`.
    @JvmField var selectedAddress: MyAddress? = MyAddress()

    // Posted by `setDataForAddressWidget`; its value also feeds the fulfilment analytics once the
    // sg call has completed.
    var userAddressState = MutableLiveData<UserAddressState>()

    // Posted with `postValue` by `updateStickyAddress`, so it may be written from any thread.
    // `stickyAddressLiveData` and `stickyAddress` are read-only views of this same object.
    var stickyAddressState = MutableLiveData<StickyAddressState>()

    var stickyAddressLiveData: LiveData<StickyAddressState> = stickyAddressState

    private val curbSideStoreList = MutableLiveData<CurbSideStoreListUseCase?>()

    private val curbSideStoreList2: LiveData<CurbSideStoreListUseCase?> = curbSideStoreList

    // Holds the amount of the tip option marked `mostTipped` (see `applyTips`). The same value
    // goes out as the store id or store number in the `OfferClick` and `OfferToggled` events, and
    // with the tips event.
    private var cartKey: String? = null

    // Amount and text of the tip option flagged `selected` in the last response that had one;
    // `applyTips` does not clear them when no option is selected.
    internal var selectedTipAmount: String? = null

    internal var selectedTipText: String? = null

    // Used as the position for pickup-station lookups by the `UpdateLocation` action and
    // `loadPickUpStations`.
    internal var currentLocation = CurrentLocationResponseModel()

    // One-time guard for the `OfferEvent` header event; `resetFlags` leaves it set.
    private var isOfferEventSent = false

    // 1 when the last response's tips were marked `autoApply`, 0 otherwise, including when there
    // were no tips.
    private var autoApplyTips = 0

    // Filled asynchronously by `updateCurrentLocation` and read by the companion's
    // `getPickUpStations`; it stays null until the first lookup finishes.
    private var pickUpStations: ArrayList<PickUpStation>? = null

    // Keys of optional calculations that are selected, rebuilt by `collectOptionalKeys`.
    // `updateCartState(selectedItemIds, ...)` swaps in the caller's own list.
    internal var cartItemIds = arrayListOf<String>()

    // Keys of all optional calculations. The `NextItem` action advances `lastItemPosition` only
    // while it is below this list's size.
    private var itemIds = arrayListOf<String>()

    private var pickUpStations2: ArrayList<PickUpStation>? = null

    // The last item count sent as `setCartItemsCount`, so `refreshCart` only emits when the count
    // changes.
    private var lastItemCount = 0

    // Set only by `handleCartItemsResponse`. Unlike `cartItemsResponse`, it is not cleared by
    // `clearCartState` or `resetAll`. The invalid-items event, the `isSodexoCard` balance check
    // and the payment UI state read this field.
    private var cartItemsResponse2: CartItemsResponse? = null

    /*
     This is only assigned inside the coroutine launched by refreshCartInfo. Any earlier read,
     including trackProductAdded or getCartResponseInfo, throws
     UninitializedPropertyAccessException even though the getter's type is nullable.
     Must be assigned before ClearCart, TrackCart, QuantityChange, WalletClick, WalletToggle or
     ViewItemDetails, which all read it.
     Built once at construction, while selectedAddress, currentLocation and cartItemsResponse are
     all still null. Later assignments to those fields do not reach this object; only reloadCart
     replaces it.
     */
    var cartResponseInfo = CartResponseInfo()

    // Set by `loadCrossSell` when the fetch returns data, and cleared by
    // `clearCrossSellAndModules`; `applyCrossSellItems` does nothing while it is null.
    internal var crossSellResponse: CrossSellResponse? = null

    // Set by the `SetStoreId` action; when non-empty, `loadCmsModules` takes the store branch
    // instead of refreshing the cart.
    private var selectedStoreId: String? = null

    private var activeJob: Job? = null

    private var pendingCouponCode: String? = null

    // Read once, on first access, from the `cartResponseInfo` current at that moment, and never
    // recomputed after the info object is replaced. `itemCount` holds `savedAmount`.
    private val itemCount: Int by lazy { cartResponseInfo.savedAmount }

    // Like the value above, it is cached at first access and does not follow later
    // `cartResponseInfo` updates.
    private val cartItemCount: Int by lazy { cartResponseInfo.totalCount }

    private var toolbarState = MutableLiveData<ToolbarState>()

    var toolbarState2: LiveData<ToolbarState> = toolbarState

    var toolbarState3 = ToolbarState()

    private var menuItemsByKey = HashMap<CartItemKey, MenuItemModel>()

    // EDV cart items grouped by product id, rebuilt by `refreshCart` from the repository's cart
    // items. It is passed to `getCartItemPairs` whenever local cart items are built from server
    // lines.
    private var cartItemsByProduct = HashMap<String, ArrayList<CartItemModel>>()

    // Coupon codes added by `AddCoupon` without duplicates and removed by `RemoveCoupon`. The
    // companion's `getExpandedKeys` returns this same list.
    private var couponCodes = ArrayList<String>()

    // Starts empty. It is sent as the filter or label in the invalid-items, product-added and
    // `OfferToggled` events.
    private var selectedFilter = ""

    // One-time guard for the cart loaded event sent on the `CartViewed` cart action.
    private var edvEventSent = false

    // Guard for the `EdvSync` event; `resetFlags` clears it, so the event can be sent once again
    // after each reset.
    private var isPromoTracked = false

    // Set to true by the four-argument `refreshCartInfo`.
    private var isCompactLayout = false

    // Highest scroll position already reported by `QuantityChange`; `resetFlags` puts it back to
    // 0.
    private var lastScrollPosition = 0

    // Guards the tips event in `updateTipsVisibility`. `trackItemChange` and `resetFlags` clear
    // it, so the next visible tips module sends the event again.
    private var implicitOfferFlag = false

    // Besides `setAdvanceOrder`, this is the guard for the adapter's `CartViewed` action: the cart
    // view is loaded only while it is false, and the action then sets it true. A call to
    // `setAdvanceOrder(true)` therefore skips that load.
    private var advanceOrder = false

    // Advanced by the `NextItem` action up to the size of `itemIds`; `resetFlags` puts it back to
    // 0.
    private var lastItemPosition = 0

    // Product codes already reported by `CrossSellEvent`. A null code is never recorded, so such
    // events are not deduplicated.
    private val seenItemKeys = hashSetOf<String>()

    internal var edvSyncing = false

    // One-time guard for the `LoyaltyEvent` event; `resetFlags` does not clear it, nor
    // `isBurnablePointsSent` below.
    private var isLoyaltyPointsSent = false

    private var isBurnablePointsSent = false

    // Written by the update callbacks of `cartUpdateUseCase`, by `selectPickUpStation`, by the
    // `NextGenCartOfferItem` action and by the companion's `setCartLoaded`.
    internal var cartLoaded = false

    // Shared guard for the `SyncCart` action and `leadCartView`: whichever runs first sends
    // `trackCartView`, and the other sends nothing.
    private var isCartViewed = false

    private var cartLoaded2 = false

    // Despite its name, it maps a module's `moduleProps.type` to that module's index in a module
    // list. `indexModulesByType` fills it through the alias `itemQuantity`, and `getTypeCount`
    // reads it.
    private val itemQuantities = HashMap<String, Int>()

    // Cleared by `resetFlags` together with the other resettable flags.
    private var isPaymentEventSent = false

    // Replaced as a whole by `setItemSelections`. The companion's `getSelectedItems` hands out the
    // list current at the time of the call.
    private var itemSelections: ArrayList<Pair<CartItemModel, Boolean>> = arrayListOf()

    // `viewModelScope` runs on `Dispatchers.Main.immediate`, so the coroutine that clears the two
    // key lists may run before `init` returns when the constructor runs on the main thread.
    init {
        viewModelScope.launch(Dispatchers.IO) {
        }
        // Sets `isLoading` and `showLoader` before any loading begins, so the first state the
        // screen collects shows the loader.
        initCartState()
        viewModelScope.launch {
            cartItemIds.clear()
            itemIds.clear()
        }
    }

    // Sends one item event built from a server line and its local model. The category is
    // `NonVegType` only when `isNonVeg` is true, so a null flag counts as veg. A null quantity is
    // sent as "1", and the position is 1-based: the line at index 0 is sent as position 1.
    private fun trackCartItemEvent(
        item: ValidItem,
        cartItemModel: CartItemModel,
        source: String?,
        action: CartItemEventAction,
    ) {
        val productNames = ArrayList<String>()
        item.productMetadata?.name?.let { productNames.add(it) }
        val itemType = if (item.isNonVeg == true) CartEventItemType.NonVegType else CartEventItemType.VegType
        // A `menuType` of exactly "LOYALTY" marks the item as a loyalty item; any other value, or
        // none, does not.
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

    // Reads `cartItemsResponse2`, so it still reports the last fetched cart after `clearCartState`
    // has nulled `cartItemsResponse`. No event is sent when that response has no invalid-item
    // list. The offer names are sent as an empty list.
    private fun trackInvalidItemsEvent() {
        val inValidItems = cartItemsResponse2?.inValidItems
        if (inValidItems != null) {
            val invalidItemsResult = CartAnalyticsMapper.getInvalidItemsResult(inValidItems)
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
        // The same `countMap` is passed to every call of `getCategoryAndSectionNames`, so any
        // counts it keeps carry over from earlier items to later ones.
        val countMap = HashMap<String, Int>()
        val categories = ArrayList<String>()
        val sectionNames = ArrayList<String>()
        // Walks `itemSelections` in order; each pair holds the local cart item and the flag passed
        // to `getMenuItemCategoryKey` with it.
        itemSelections?.forEachIndexed { _, cartItemModel ->
            val categoryKey = UtilKt.getMenuItemCategoryKey(cartItemModel.first.menuItemModel, cartItemModel.second)
            val pizzaCategoryAndSectionName = UtilKt.getPizzaCategoryAndSectionName(categoryKey)
            val categoryAndSectionNames = UtilKt.getCategoryAndSectionNames(
                cartItemModel.first.qty,
                categoryKey,
                countMap,
                pizzaCategoryAndSectionName
            )
            // One category and one section name are added per selected item, so both lists keep
            // the order and length of `itemSelections`.
            categories.add(categoryAndSectionNames.first.toString())
            sectionNames.add(categoryAndSectionNames.second.toString())
        }
        return Pair(categories, sectionNames)
    }

    // Returns null when the service guarantee is off, because `takeIf` turns false into null, or
    // when `tsgLabel` is missing. Otherwise it returns the label formatted with
    // `orderFulfilmentTime`.
    private fun getServiceGuaranteeLabel(addressModule: CartAddressModule): String? =
        addressModule.serviceGuaranteeEnable

            .takeIf { it }

            ?.let { addressModule.moduleProps?.tsgLabel }

            ?.let { UtilKt.formatServiceGuaranteeLabel(it, addressModule.orderFulfilmentTime) }

    // Runs the address-widget path on `Dispatchers.IO` with the sg call marked as completed;
    // `setLocationData` passes on only its first argument.
    internal suspend fun syncCartItems() {
        withContext(Dispatchers.IO) {
            setLocationData(true, true)
        }
    }

    // Reaches `setDataForAddressWidget` with `sgApiCallCompleted = true`; the two-argument
    // overload passes only that first value on.
    private suspend fun syncCartItemsWithFlag(allocationGroupTypeFlag: Boolean) {
        withContext(Dispatchers.IO) {
            setDataForAddressWidget(true, allocationGroupTypeFlag)
        }
    }

    // Posts the sticky bar state in four cases: advance order or not, times repository
    // eligibility. When eligible, the bar shows the user's address tag and address with the
    // guarantee image and label. When not eligible, it shows the store name and store address
    // without them.
    private suspend fun updateStickyAddress(
        module: CartAddressModule,
        isSticky: Boolean
    ) {

        // `setDataForStickyWidget` passes `sgApiCallCompleted` here as `isSticky`, so nothing is
        // posted until the sg call has completed.
        if (!isSticky) return

        // ✅ CASE 1 — advanceDateTime present
        if (!module.advanceDateTime.isNullOrEmpty()) {

            // Example: for a delivery order with `advanceDateTime` "A\nB", the label is "Delivery
            // A, B".
            val timeLabel = getOrderTypeLabel(module)
            // `checkEligibility`, `fetchStickyMessage` and `fetchStickyLabel` are called again
            // while the state object is built, so the posted flag is a fresh read, not the result
            // tested here.
            if (!addressRepository.checkEligibility()) { // false case

                // Not eligible: the store's name and address stand in for the user's address, and
                // the guarantee image and label are left out.
                stickyAddressState.postValue(
                    StickyAddressState(
                        module.storeName,
                        module.storeAddress,
                        timeLabel,
                        module.serviceGuaranteeEnable,
                        addressRepository.fetchStickyMessage(),
                        addressRepository.checkEligibility(),
                        addressRepository.fetchStickyLabel(),
                        isdeliveryCase = true
                    )
                )
            } else {
                // Eligible: the user's address tag and address are shown with the delivery
                // guarantee image and the label from `getServiceGuaranteeLabel`.
                stickyAddressState.postValue(
                    StickyAddressState(
                        module.addressTag,
                        module.address,
                        timeLabel,
                        module.serviceGuaranteeEnable,
                        addressRepository.fetchStickyMessage(),
                        addressRepository.checkEligibility(),
                        addressRepository.fetchStickyLabel(),
                        module.moduleProps?.deliveryGuaranteeIndicatorImage,
                        getServiceGuaranteeLabel(module),
                        true
                    )
                )
            }
            // Returns so the fallback below is not also posted; `postValue` delivers only the last
            // value posted before the main thread runs.
            return
        }

        // ✅ CASE 2 — fallback to orderFulfilmentTime
        else {
            // Without an advance time, the plain `orderFulfilmentTime` stands where the formatted
            // order-type label stood above.
            if (!addressRepository.checkEligibility()) { // false case
                stickyAddressState.postValue(
                    StickyAddressState(
                        module.storeName,
                        module.storeAddress,
                        module.orderFulfilmentTime,
                        module.serviceGuaranteeEnable,
                        addressRepository.fetchStickyMessage(),
                        addressRepository.checkEligibility(),
                        addressRepository.fetchStickyLabel()
                    )
                )
            } else {
                stickyAddressState.postValue(
                    StickyAddressState(
                        module.addressTag,
                        module.address,
                        module.orderFulfilmentTime,
                        module.serviceGuaranteeEnable,
                        addressRepository.fetchStickyMessage(),
                        addressRepository.checkEligibility(),
                        addressRepository.fetchStickyLabel(),
                        module.moduleProps?.deliveryGuaranteeIndicatorImage,
                        getServiceGuaranteeLabel(module)
                    )
                )
            }
        }
    }

    private val logTag = NextGenCartViewModel::class.java.simpleName

    private val cartUiEventFlow: SharedFlow<CartUIEvent> = _uiEvents.asSharedFlow()

    private val coroutineScope by lazy { CoroutineScope(kotlinx.coroutines.Dispatchers.IO) }

    // Picks the payment option to show, in a fixed order. Cash, when eligible, wins over
    // everything. Next comes a zero total with an active PIGGYBANK wallet. Next, a null selection
    // shows no option. Otherwise the selection is saved, checked against the wallet restrictions,
    // and shown, directly or after a wallet step. Exceptions from these steps are caught and
    // printed.
    internal suspend fun processPaymentOption(
        selectedPaymentOption: PaymentOptions?,
        isFromTotalPayable: Boolean
    ) {
        try {
            // Falls back to an empty `ModuleProps` when no sticky bottom module exists. While an
            // offer is applied, its `offerAppliedAnimation` is cleared.
            val moduleProps = getStickyBottomModuleProps()

            // Cash payment option when eligible
            if (cartRepository.isCashEligible()) {
                val cash = PaymentOptions().apply {
                    val url = Util.getPaymentImageUrl("CASH")
                    parentImageUrl = url
                    img_url = url
                    label = "CASH"
                    paymentId = "CASH"
                    paymentMode = "CASH"
                    status = "E"
                    // The caller's flag is copied onto the cash option as
                    // `isFromLastSuccessfulAPI`; `fetchLastPaymentData` passes true here for an
                    // empty-payment-option error.
                    this.isFromLastSuccessfulAPI = isFromTotalPayable
                }
                // The cash option is saved as JSON via `Util.getGson()`, so later reads of the
                // saved option return it.
                cartRepository.savePaymentOption(Util.getGson().toJson(cash))
                showPaymentOption(cash, moduleProps)
                return
            }

            // Check Piggybank Wallet (Only if Total is 0)
            if (cartItemsResponse?.totalPayable()?.toFloat() == 0f && cartRepository.isPiggybankWalletActive() == true) {
                val wallet = PaymentOptions().apply {
                    label = "Domino's Wallet"
                    paymentId = "PIGGYBANK"
                    paymentMode = "PIGGYBANK"
                    status = "E"
                }
                showPaymentOption(wallet, moduleProps)
                return
            }

            // The `return` inside `run` leaves `processPaymentOption` itself, after clearing the
            // shown option.
            val resolvedPaymentOption = selectedPaymentOption ?: run {
                showPaymentOption(null, moduleProps)
                return
            }

            // True when the caller says so or when the repository holds a valid last successful
            // payment.
            val isFromLastSuccessfulPayment =
                isFromTotalPayable || cartRepository.hasValidLastSuccessfulPayment()

            resolvedPaymentOption.isFromLastSuccessfulAPI = isFromLastSuccessfulPayment
            // The option is saved here before the wallet restrictions below are checked. A
            // restricted option is hidden from view, but stays saved.
            cartRepository.savePaymentOption(Util.getGson().toJson(resolvedPaymentOption))

            val remoteConfig = Util.getBaseConfig(MyApplication.getInstance())
            // Example: with a total of 250 and the PIGGYBANK wallet active, the restrictions
            // apply. With a total of 0 and the wallet active, the earlier PIGGYBANK branch has
            // already returned.
            val shouldApplyWalletRestrictions =
                cartItemsResponse != null &&
                        (cartItemsResponse?.totalPayable()?.toFloat() ?: 0f) > 0f &&
                        cartRepository.isPiggybankWalletActive() == true

            if (shouldApplyWalletRestrictions) {
                val restrictedPaymentMethods = remoteConfig?.hidePaymentMethodsForWallet
                // A missing or empty `hidePaymentMethodsForWallet`, or an empty `paymentId`, skips
                // the hiding; otherwise the id is looked up with `contains`.
                if (!restrictedPaymentMethods.isNullOrEmpty() &&
                    !StringUtils.isEmpty(resolvedPaymentOption.paymentId) &&
                    restrictedPaymentMethods.contains(resolvedPaymentOption.paymentId)
                ) {
                    showPaymentOption(null, moduleProps)
                    return
                }

                when {
                    // PAYTM_WALLET options go through `setNewPaymentModeCoroutine` in a new
                    // coroutine, so `processPaymentOption` returns before the option is shown.
                    shouldSetPaymentModeFirst(resolvedPaymentOption) -> {
                        viewModelScope.launch {
                            setNewPaymentModeCoroutine(resolvedPaymentOption, moduleProps)
                        }
                    }
                    // AMZPAY_WALLET options await the PAYTM_WALLET balance lookup before being
                    // applied. The branch without wallet restrictions further down awaits the
                    // Amazon wallet step instead.
                    shouldSetPaymentModeSecond(resolvedPaymentOption) -> {
                        viewModelScope.launch {
                            setNewPaymentMode(resolvedPaymentOption, moduleProps)
                        }
                    }
                    else -> showPaymentOption(resolvedPaymentOption, moduleProps)
                }
                // Returns so the unrestricted `when` below does not also run.
                return
            }

            when {
                shouldSetPaymentModeFirst(resolvedPaymentOption) -> {
                    viewModelScope.launch {
                        setNewPaymentModeCoroutine2(resolvedPaymentOption, moduleProps)
                    }
                }
                // Here AMZPAY_WALLET options wait for `amazonWalletCoroutine` before the option is
                // saved and shown.
                shouldSetPaymentModeSecond(resolvedPaymentOption) -> {
                    viewModelScope.launch {
                        applyPaymentOptionAfterAmazonWallet(resolvedPaymentOption, moduleProps)
                    }
                }
                else -> showPaymentOption(resolvedPaymentOption, moduleProps)
            }
        } catch (e: java.lang.Exception) {
            // Only exceptions thrown in this coroutine are caught here; failures inside the
            // coroutines launched above are not.
            e.printStackTrace()
        }
    }

    // Tries the primary CMS modules, then the fallback ones, and loads the first non-null
    // response. The argument `isFromTotalPayable` is passed on as `loadCmsModules`'
    // `keepScrollPosition`. Only when both fetches return null does `allCartData` matter.
    internal suspend fun handleCmsModules(
        allCartData: ApiResponse<CartCMSModulesResponse>,
        isFromTotalPayable: Boolean?
    ) {
        val cmsModulesResponse = cartRepository.fetchCmsModules()
        if (cmsModulesResponse != null) {
            loadCmsModules(cmsModulesResponse, isFromTotalPayable)
            eventsManager.trackCmsModulesLoaded(true)
            return
        }

        val fallbackCmsModulesResponse = cartRepository.fetchFallbackCmsModules()
        if (fallbackCmsModulesResponse != null) {
            loadCmsModules(fallbackCmsModulesResponse, isFromTotalPayable)
            eventsManager.trackCmsModulesLoaded(isFromFallback = true)
            return
        }

        // When both fetches return null, loading ends and the error text comes from `allCartData`.
        // `loadCartView` passes a response with no error and no data, so there both the state
        // error and the sheet message are null.
        _uiState.value = _uiState.value.copy(
            isLoading = false,
            error = allCartData.error?.displayMsg
        )

        _uiEvents.emit(
            CartUIEvent.ShowErrorBottomSheet(
                message = allCartData.data?.message
            )
        )
    }

    // Reads the tip options of the response. If several options are marked `mostTipped` or
    // `selected`, the last one wins. With null tips, `autoApplyTips` becomes 0 while `cartKey` and
    // the selected tip keep their old values.
    private fun applyTips(tips: Tips?) {
        autoApplyTips = if (tips?.autoApply == true) 1 else 0

        tips?.metadata?.tipMainLayout?.tipsAmountOption?.amountOptions?.forEach { option ->
            if (option.mostTipped) {
                cartKey = option.amount
            }
            if (option.selected) {
                selectedTipAmount = option.amount
                selectedTipText = option.text
            }
        }
    }

    // Launched on the main dispatcher; `addCustomizedItem` switches to IO for the API call and
    // refetches the cart when the update is taken.
    private fun launchItemUpdate(cartItem: CartItemModel, item: ValidItem) {
        viewModelScope.launch {
            addCustomizedItem(cartItem, item)
        }
    }

    // The result is not observed here, and no refetch follows, unlike `addCustomizedItem`.
    private fun launchNonCustomizedPizzaUpdate(localProduct: CartItemModel, menuItem: ValidItem){
        viewModelScope.launch(Dispatchers.IO) {
            cartUpdateUseCase.resolveAddNonCustomizedPizza(localProduct, menuItem)
        }
    }

    val cartUiEvents: SharedFlow<CartUIEvent> = _uiEvents.asSharedFlow()

    private var currentToolbarState: ToolbarState? = null

    private var menuItemModelMap = HashMap<CartItemKey, MenuItemModel>()

    internal var cartSessionId: String? = null

    private var itemCountCache: Int = -1

    private var refreshJob: Job? = null

    private var isProductTypeCorp = false

    private var isCartInitialized = false

    // Rebuilds `cmsModules` from the CMS response, records the address card position, then
    // refreshes the cart through one of three paths. The response is saved to the repository at
    // the end.
    internal suspend fun loadCmsModules(
        moduleResponse: CartCMSModulesResponse,
        keepScrollPosition: Boolean? = null
    ) {
        // The clear, build and refill, and the state write that follows, all run in one block on
        // the main thread.
        withContext(Dispatchers.Main) {
            cmsModules.clear()
            val builtModules = buildModulesUseCase.buildModules(moduleResponse)
            var addressIndex = -1
            // The loop keeps the last matching index. Example: modules [banner, address, list]
            // give `addressIndex` 1, and a second address module further down would replace it.
            builtModules.forEachIndexed { index, module ->
                if (module is CartAddressModule) {
                    addressIndex = index
                }
            }

            cmsModules.addAll(builtModules)
            // `takeIf` turns the -1 sentinel into null, so the state has no address card position
            // when there is no address module.
            uiState.value = uiState.value.copy(
                addressCardPosition = addressIndex.takeIf { it >= 0 }
            )
        }

        // When the repository says no sync is needed, the reload path is taken; with a store id
        // set, the store path; otherwise a full `refreshCart` with `performSync = true`.
        val shouldSync = cartRepository.shouldSyncCart()
        if (!shouldSync) {
            launchReload()
        } else if (!selectedStoreId.isNullOrEmpty()) {
            launchStringAction(selectedStoreId!!)
        } else {
            refreshCartData(keepScrollPosition = keepScrollPosition, isFromCmsLoad = true)
        }

        // Saved only after the chosen path has returned. `refreshCartData` suspends until
        // `refreshCart` finishes, but the work `refreshCart` launches may still be running.
        cartRepository.saveCmsModules(moduleResponse)
    }

    // `cartSyncUseCase` processes the given info on `Dispatchers.IO`; the caller suspends until it
    // is done.
    internal suspend fun refreshCartInfo(info: CartResponseInfo) {
        withContext(Dispatchers.IO) {
            cartSyncUseCase.process(info)
        }
    }

    // Collects the keys of optional calculations and of the optional ones that are selected
    private fun collectOptionalKeys(calculations: List<Calculation>?) {
        // Both lists are cleared first, so a null or empty calculation list leaves them empty.
        // Example: A (optional, selected), B (optional, not selected) and C (not optional) give
        // `itemIds` [A, B] and `cartItemIds` [A]. Calculations without a key are skipped.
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
    internal suspend fun refreshCart(performSync: Boolean = false, displayLoader: Boolean? = null, successResponse: Boolean? = null, success_: Boolean = false, promoCoupon: String? = null, emptyDueToOutOfStock: Boolean = false, offerPayload: Boolean = false) {
        // Rebuilds the local lookup maps from the repository's cart items, publishes the modules,
        // then runs the address, sync, cross-sell and fetch steps. Events follow for the item
        // count, the applied coupon and the calculation module. Several steps are launched and not
        // awaited, so they may finish after this method returns.
        cartRepository.getCartItems()?.let { items ->
            cartItemsByProduct.clear()
            for (cartItem in items) {
                // The key pairs the category from `getItemCategory` with the product id, so the
                // same product id is cached separately as EDV, LOYALTY and MAIN.
                val cartItemKey = CartItemKey(getItemCategory(cartItem), cartItem.productId)
                // Only the first model seen for a key is cached. Its add, delete and replace
                // topping fields are set to null before it is stored.
                if (menuItemModelMap.get(cartItemKey) == null) {
                    val localMenuItemModel = cartItem.menuItemModel
                    localMenuItemModel.addToppings = null
                    localMenuItemModel.deleteToppings = null
                    localMenuItemModel.replaceToppings = null
                    menuItemModelMap[CartItemKey(getItemCategory(cartItem), cartItem.productId)] = localMenuItemModel
                }
                // EDV items are grouped by their product id
                if (getItemCategory(cartItem) == "EDV") {
                    // The first EDV line of a product creates its list, and later lines with the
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

        // The info object is updated before the state copy, so `wallet` and `availablePayments`
        // below come from the current `cartItemsResponse`.
        updateCartResponseInfo()
        // `isLoading` is flipped, not set, so it alternates on each refresh. `modules` is the
        // shared `cmsModules` list itself, not a copy.
        uiState.value = uiState.value.copy(
            modules = cmsModules,
            recentOrderResponse = false,
            isLoading = !uiState.value.isLoading,
            disableDeliveryMode = false,
            wallet = cartResponseInfo.wallet,
            availablePayments = cartResponseInfo.availablePayments
        )

        // Repeats the info update on IO in its own coroutine; it is not awaited.
        viewModelScope.launch(Dispatchers.IO) {
            handleCartResponse()
        }

        // With an address in the cart, the address widget is rebuilt as if the sg call had
        // completed and the current info is processed. Otherwise the visible modules are
        // published.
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

        // The fetch is launched and not awaited, so the item count and coupon checks below read
        // `cartResponseInfo` as it stood before this fetch.
        viewModelScope.launch(Dispatchers.IO) {
            fetchCartItems(performSync, success_, promoCoupon)
        }

        val cartItemsCount = cartResponseInfo.itemCount
        // Example: a count of 3 after `lastItemCount` 0 emits "3" and stores 3, and a later 3
        // emits nothing. A count of 0 is never emitted and does not reset `lastItemCount`.
        if (cartItemsCount > 0 && cartItemsCount != lastItemCount) {
            lastItemCount = cartItemsCount
            _uiEvents.emit(
                CartUIEvent.setCartItemsCount(
                    count = cartItemsCount.toString()
                )
            )
        }

        // When a coupon is applied on a sync refresh, `discountAmount` must be non-null, because
        // of the `!!`. The info's `promoCode` goes out as `items_total`, and the offer manager's
        // applied promo as `amount`.
        if (performSync && cartResponseInfo.isCouponApplied == true) {
            val itemsTotal = cartResponseInfo.promoCode
            _uiEvents.emit(
                CartUIEvent.setCouponResponse(
                    items_total = itemsTotal,
                    amount = offerManager.getAppliedPromo(),
                    discountValue = cartResponseInfo.discountAmount!!
                )
            )
        }

        // Emits the first `CartCalculationModule`, if there is one, so the add-on module is
        // refreshed with it.
        if (offerPayload) {
            val calculationsModule = cmsModules.find { it is CartCalculationModule }
            calculationsModule?.let {
                _uiEvents.emit(
                    CartUIEvent.refreshAddonModule(
                        payLoad = it as CartCalculationModule
                    )
                )
            }
        }

        // Either way, `leadCartView` sends the cart view event only if `isCartViewed` is still
        // false.
        if (!isProductTypeCorp) {
            leadCartView(cartResponseInfo, true)
        } else {
            leadCartView(cartResponseInfo, isRefresh = true)
        }

        // Emits `ModulesRefreshed` last. Work launched above, such as the fetch, may still be
        // running when it goes out.
        onCartRefreshed()
    }

    // Runs the info update from `cartItemsResponse` on `Dispatchers.IO`.
    private suspend fun syncCartInBackground() {
        withContext(Dispatchers.IO) {
            updateCartResponseInfo()
        }
    }

    // Public payment state. It is written by `showPaymentOption`, `updatePaymentUiState`,
    // `handleCartItemsResponse` and read by `updateTipsVisibility`.
    val paymentUiState = MutableStateFlow(PaymentUIState())

    // Typed as a read-only `StateFlow` and starts as `HideCartItem`. `getUiState` returns it, and
    // `adjustPlaceholderInTotals` derives `refreshPlaceholder` from it.
    private val cartUiState: StateFlow<CartUIState> = MutableStateFlow<CartUIState>(CartUIState.HideCartItem)

    // Loads the last successful payment and feeds it to `processPaymentOption`. The app-wide
    // `lastPaymentDataFetched` flag is set on success, and on an error caused by an empty payment
    // option. Any other failure processes no option and leaves the flag unset.
    internal suspend fun fetchLastPaymentData() {
        val paymentResponse = cartRepository.getLastSuccessfulPayment(showError = false)

        if (paymentResponse.status == ResponseStatus.SUCCESS) {
            handleLastSuccessfulPayment(paymentResponse.data)
            MyApplication.getInstance().lastPaymentDataFetched = true
        } else {
            val errorResponseModel : ErrorResponseModel? = paymentResponse.error
            if(errorResponseModel?.isErrorBecauseOfEmptyPaymentOption == true){
                // `error = true` reaches `processPaymentOption` as `isFromTotalPayable`, so a cash
                // option is stamped as coming from the last successful payment.
                handleLastSuccessfulPayment(error = true)
                MyApplication.getInstance().lastPaymentDataFetched = true

            } else{
                handleLastSuccessfulPayment()
            }
        }
        return
    }

    // Tags the exclusive coupon's campaign and reports the call's duration in milliseconds.
    // Example: a call that took 420 ms is reported as "420". Without a pending campaign id the
    // method returns before any call.
    internal suspend fun tagExclusiveCoupon(){
        val programCampaignId = offerManager.getCampaignIdForExclusiveOfferForTagging() ?: return
        val startTime = System.currentTimeMillis()
        val exclusiveCouponTaggingCall = offerManager.callExclusiveCouponTagApi(programCampaignId)
        when(exclusiveCouponTaggingCall.status){
            // A failure clears the pending tagging before the event is sent, so no retry happens;
            // exceptions from the event send are only logged.
            ResponseStatus.FAILURE -> {
                offerManager.clearExclusiveOfferTaggingPending()
                try{
                    val endTime = System.currentTimeMillis()
                    NextGenCouponsEventManager.getInstance().sendExclusiveCouponTagEvent(
                        false, (endTime-startTime).toString(),
                        exclusiveCouponTaggingCall.error?.displayMsg,
                        false
                    )

                } catch (e: Exception){
                    DominosLog.log(logTag, e.message ?: "")
                }
            }
            // A missing network leaves the tagging pending, so a later call tries the same
            // campaign again.
            ResponseStatus.NO_NETWORK -> {
                try{
                    val endTime = System.currentTimeMillis()
                    NextGenCouponsEventManager.getInstance().sendExclusiveCouponTagEvent(
                        false, (endTime-startTime).toString(),
                        "No Netrowk",
                        false
                    )

                } catch (e: Exception){
                    DominosLog.log(logTag, e.message ?: "")
                }
            }
            ResponseStatus.SUCCESS -> {
                offerManager.clearExclusiveOfferTaggingPending()
                // `reloadCart` starts its own coroutine, so this method returns before the reload
                // finishes.
                reloadCart()
            }
            else -> {}
        }
    }

    // Launches the state write on `Dispatchers.Default` and returns at once; the caller does not
    // wait for the new scroll index.
    private suspend fun scrollStickyWidget(index: Int) {
        viewModelScope.launch(Dispatchers.Default) {
            uiState.value = uiState.value.copy(stickyWidgetScrollIndex = index)
        }
    }

    private fun adjustPlaceholderInTotals() {

        // A `CartAddressModule` must be present: with none, `firstOrNull` yields null and the cast
        // to the non-null type throws.
        val addressModule = cmsModules.firstOrNull { it is CartAddressModule } as CartAddressModule
        cartAddressUseCase.updateAddressModule(addressModule)

        // `refreshPlaceholder` is true while `cartUiState` does not report the cart as loaded.
        uiState.value = uiState.value
            .copy(
                cmsList = cmsModules,
                refreshPlaceholder = !cartUiState.value.isCartLoaded()
            )
    }

    // The option from the response, or null when none was fetched, is processed on
    // `Dispatchers.Default`. The `error` flag is forwarded as `isFromTotalPayable`.
    private suspend fun handleLastSuccessfulPayment(
        paymentApiResponse: LastSuccessfulPaymentApiResponse? = null,
        error : Boolean = false
    ) {
        withContext(Dispatchers.Default) {
            processPaymentOption(paymentApiResponse?.paymentOption, error)
        }
    }

    private fun customizeEdvItem(
        childItem : ChildLineItem,
        parentItem : ValidItem,
        quantity : Int,
        cartItemUuid : String
    ){
        // The child's parent line is sent with `plusCount` equal to the given quantity and the
        // cart item's uuid. The callback's flag is stored in `cartLoaded`.
        viewModelScope.launch(Dispatchers.IO) {
            cartUpdateUseCase.callSearchUpdateCartApi(
                uiState, parentItem, null, eventsManager, plusCount = quantity, cartItemUuid = cartItemUuid
            ){
                cartLoaded = it
            }
        }
    }

    // Runs only for a banner with an animation url. The animation stage is launched and
    // `discountManager` is reset at once, before that stage has run.
    internal fun validateAnimation(realModule: CartPromoBannerModule) {
        if (!realModule.animationUrl.isNullOrEmpty()) {
            nextGenCartEventsManager.trackPromoBannerAnimation()
            viewModelScope.launch {
                runAnimationStage(realModule)
            }
            discountManager.reset()
        }
    }

    // The banner animation is validated on IO first. The `Animation` event is emitted only after
    // that step returns.
    private suspend fun runAnimationStage(cartCouponModule: CartPromoBannerModule) {
        withContext(Dispatchers.IO) {
            buildModulesUseCase.validatePromoBannerAnimation(cartCouponModule)
        }
        uiEvents.emit(
            CartUIEvent.Animation(cartCouponModule.animationUrl)
        )
    }

    // An exact, case-sensitive match on `paymentId`; a null option gives false.
    private fun isAmazonPayWallet(paymentOption: PaymentOptions?): Boolean {
        return "AMZPAY_WALLET" == paymentOption?.paymentId

    }

    private fun isPaytmWallet(paymentOption: PaymentOptions?): Boolean {
        return "PAYTM_WALLET" == paymentOption?.paymentId

    }

    /**
     * Restores the saved payment option when its card passes the balance check against the cart total
     */
    private suspend fun isSodexoBalanceLocallyHandled(
    ): Boolean {
        // Re-processes the saved payment option when it is a card that passes the `isSodexoCard`
        // check. The JSON is read through `GsonInstrumentation` when `getGson` returns a `Gson`,
        // and through its own `fromJson` otherwise. The method returns false for no saved option
        // or another kind of card, and true once the option has been processed.
        val gson4 = Util.getGson()
        val paymentSp = cartRepository.getSavedPaymentOption()

        val paymentOption = (
                if (gson4 !is Gson) gson4.fromJson(
                    paymentSp,
                    PaymentOptions::class.java
                ) else GsonInstrumentation.fromJson(
                    gson4,
                    paymentSp,
                    PaymentOptions::class.java
                )
                ) as PaymentOptions?

        return if (paymentOption == null) {
            false
        } else if (paymentOption.card == null || !paymentOption.card.isSodexoCard()) {
            false
        } else {
            // The balance is compared with the total of `cartItemsResponse2`. With too little
            // balance, `processPaymentOption(null, false)` runs, which still shows cash or the
            // PIGGYBANK wallet when those rules apply.
            val totalAmount: String = cartItemsResponse2.getTotalAmount()
            if (paymentOption.card.hasSufficientBalance(totalAmount)) {
                processPaymentOption(paymentOption, false)
            } else {
                processPaymentOption(null, false)
            }
            true
        }
    }

    /**
     * Updates payment UI state for the selected payment option
     */
    private fun updatePaymentUiState(paymentOption: PaymentOptions, module: ModuleProps?) {
        // The lottie url is passed only in the pixel reduction variant. The remaining fields come
        // from the sticky bottom module props, `cartItemsResponse2` and `cartResponseInfo`.
        val isPixelReductionVariant = NextGenCartVwoUtils.isPixelReductionVariant()
        paymentUiState.value = paymentUiState.value.copy(
            paymentOption = paymentOption,
            cartItemsResponse = cartItemsResponse2,
            animationShowOnPaymentSelection = module?.offerAppliedAnimation,
            bottomStripText = module?.savingStripTitle,
            bottomStripIconUrl = module?.savingStripIcon,
            bottomStripBackgroundColor = module?.bottomStripBackgroundColor,
            bottomStripIconLottieUrl = if (isPixelReductionVariant) module?.bottomStripIconLottieUrl else null,
            shouldSendBottomStripInPaymentInfo = cartResponseInfo.shouldSendBottomStripInPaymentInfo(),
            shouldApplyLoyaltyPointsOffer = cartResponseInfo.shouldApplyLoyaltyPointsOffer(),
            isPixelReductionVariant = isPixelReductionVariant
        )

        // The events manager is told about the new option after the state has been written.
        eventsManager.onPaymentOptionUpdated(paymentOption)
    }

    /**
     * Launches the dynamic widget calls for modules consumed by the promo banner, coupon and loyalty widgets.
     * Stops at the first dynamic widget module without an API url.
     */
    private fun startDynamicWidgetCoroutines() {
        // Modules of any other type are skipped with `return@forEach`, which moves on to the next
        // module. The plain `return` for a missing url leaves the whole method.
        cmsModules.forEach { module ->

            if (module.moduleProps?.type != "DYNAMIC_API_WIDGET_NO_UI") {
                return@forEach
            }
            if (module.apiUrl.isNullOrEmpty()) {
                return
            }

            // The consumer list is split on commas without trimming. Example:
            // "MODULE_CART_COUPON,MODULE_CART_LOYALTY" qualifies, but a space after the comma
            // leaves " MODULE_CART_LOYALTY", which does not match.
            val list = module.moduleProps?.consumersDynamicWidgetApi?.split(",")

            if (list != null
                && (list.contains("MODULE_CART_PROMO_BANNER") || list.contains("MODULE_CART_COUPON") || list.contains("MODULE_CART_LOYALTY"))
            ) {
                // One IO coroutine per qualifying module; the calls run side by side and are not
                // awaited.
                viewModelScope.launch(Dispatchers.IO) {
                    buildModulesUseCase.callDynamicWidgetApi(uiState, module)
                }
            }
        }
    }

    /**
     * Cancels the countdown timers of the coupons and savings modules
     */
    private fun cancelCountdownTimers() {
        cmsModules.forEach { cmsModule ->
            if (cmsModule is CartCouponsAndSavingsModule) {
                // Every countdown timer of every coupons and savings module is cancelled; the
                // timer lists themselves are kept.
                cmsModule.countdownTimersList.forEach { countdownTimer ->
                    countdownTimer.cancel()
                }
            }
        }
    }

    /**
     * Decreases quantity of a customizable Edv item
     */
    internal fun decreaseEdvCombo(validCartItem : ValidItem){
        viewModelScope.launch(Dispatchers.IO){
            // Only the line passed as the fourth argument is filled, with `minusCount` 1 and the
            // parent slot null. The callback's flag is stored in `cartLoaded`.
            cartUpdateUseCase.callSearchUpdateCartApi(
                uiState, null, validCartItem, eventsManager,  minusCount = 1
            ){
                cartLoaded = it
            }
        }
    }

    // ---- Customize / Increase / Decrease ----

    /**
     * Customizes a single cart item
     */
    private fun customizeSingleItem(
        validItem: ValidItem,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // The customize call runs on IO and its callback's flag is stored in `cartLoaded`; the
            // cart is not refetched here.
            cartUpdateUseCase.callCustomizeItemApi(uiState, validItem, eventsManager) {
                cartLoaded = it
            }
        }
    }

    // Returns true at the first customized pizza and false for an empty list.
    private fun hasCustomizedPizza(cartItems: List<CartItemModel>): Boolean {
        for (cartItemModel in cartItems) {
            if (cartItemModel.menuItemModel.isPizzaCustomized) {
                return true
            }
        }
        return false
    }

    /**
     * Increases quantity of an Edv item and tracks the event
     */
    internal fun increaseEdvQuantityAndTrack(
        validCartItems: List<CartItemModel>,
        item: ValidItem,
        activityProvider: CartEventParams
    ) {
        // The API call is launched and not awaited, so the analytics event below goes out before
        // the quantity change has been confirmed.
        viewModelScope.launch(Dispatchers.IO) {
            cartUpdateUseCase.callSearchUpdateCartApi(
                uiState, item, null, eventsManager,  plusCount = 1
            ){
                cartLoaded = it
            }
        }

        // Only lines with child items are tracked. A null quantity is sent as "1", and the
        // position is 1-based.
        if (item.childLineItems != null){
            val itemAnalytics: AnalyticsItemData =  CartAnalyticsMapper.CartActivityProvider.getEdvItemAnalytics(item.childLineItems, validCartItems)

            eventsManager.sendCartItemEvent(
                CartEventTarget.Item,
                CartEventOrigin.ItemEventSource,
                (item.quantity?:1).toString(),
                "EDV",
                itemAnalytics.itemIds,
                itemAnalytics.itemType,
                null,
                null,
                null,
                null,
                itemAnalytics.isCombo,
                itemAnalytics.isCustomized,
                item.index.plus(1),
                false,
                false,
                cartEventSection = CartEventSection.Edv
            )
        }


    }

    private lateinit var coroutineContext : kotlin.coroutines.CoroutineContext

    private var stickyAddress: LiveData<StickyAddressState> = stickyAddressState

    private val itemQuantity: HashMap<String, Int> = itemQuantities

    // Matches the payment mode case-insensitively; a null option is neither.
    private fun isPiggybankOrCash(options: PaymentOptions?): Boolean =
        options != null && (options.paymentMode.equals("PIGGYBANK", true) || options.paymentMode.equals("CASH", true))

    internal fun launchUpdate(
        bodyToggleUpdate: Boolean = false,
        clearPgBank: Boolean = false,
        enableItemUpdate2: Boolean = false,
        group_id_key: String? = null,
        category_id_key: String? = null,
        isLocallyUpdated: Boolean? = null,
        isFromCart: Boolean? = false,
        isSpinnerClick: Boolean? = null,
        isProdLvl: Boolean? = null,
        isBodyToggleItem: Boolean? = null,
        list: List<String>? = null,
        isBodyToggleGroup: Boolean = false,
        isFromHeader2: Boolean = false
    ) {
        if (activeJob?.isActive == true) return
        activeJob = viewModelScope.launch(Dispatchers.IO) {
        }
    }

    // True only when the posted sticky state has both a non-empty title and a non-empty address.
    private fun hasStickyAddress(): Boolean = !stickyAddress.value?.title.isNullOrEmpty() && !stickyAddress.value?.address.isNullOrEmpty()

    private fun launchInitialLoad() {
        // Runs the coupon expiry pass on the main dispatcher; it waits one second per coupons
        // module.
        viewModelScope.launch {
            removeExpiredCoupons()
        }
    }

    private suspend fun checkDiscountEligibility(): Boolean {
        // The repository is queried first, even when the app has already shown the discount
        // allocation.
        val availability = cartRepository.isDiscountAvailable()
        return !MyApplication.getInstance().discountAllocationShown && availability
    }

    private fun launchStringAction(name: String) {
        viewModelScope.launch(Dispatchers.IO) {
        }
    }

    private fun launchItemAction(currentItemUpdate: ValidItem?) {
        viewModelScope.launch(Dispatchers.IO) {
        }
    }

    private fun launchRefresh() {
        viewModelScope.launch(Dispatchers.IO) {
            // The allocation fetch runs on IO in its own coroutine.
            fetchDiscountAllocation()
        }
    }

    private fun launchItemEvent(
        validItem: ValidItem?,
        action: String,
        uid: String,
        params: CartEventParams?
    ) {
        viewModelScope.launch(Dispatchers.IO) {
        }
    }

    private fun launchReload() {
        viewModelScope.launch(Dispatchers.IO) {
        }
    }

    private fun launchItemUpdate(
        currentItemUpdate: ValidItem,
        isPiggyBank: Boolean,
        site: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {
        }
    }

    private fun launchBooleanUpdate(item: Boolean? = null) {
        viewModelScope.launch(Dispatchers.Default) {
        }
    }

    private fun launchItemToggle(
        singleUpdateItem: ValidItem?,
        isMore: Boolean,
        quantityList: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {
        }
    }

    private fun indexModulesByType(items: List<Module>) {
        // The map is cleared first, then each module's type is mapped to its index. Every module
        // must have `moduleProps.type`, because of the `!!`. With repeated types the last index
        // wins: types [A, B, A] give A = 2 and B = 1.
        itemQuantity.clear()
        items.forEachIndexed { index, module ->
            itemQuantity[module.moduleProps?.type!!] = index
        }
    }

    private suspend fun fetchDiscountAllocation() {
        // The progress indicator turns on before the call. Only the `SUCCESS`, `FAILURE` and
        // `NO_NETWORK` paths reach the reset at the end, because the `else` branch returns.
        uiState.value = uiState.value.copy(isProgressVisible = true, isErrorVisible = false)
        val repositoryValues = cartRepository.getDiscountAllocation()
        when (repositoryValues.status) {
            ResponseStatus.SUCCESS -> {
                val discountAllocations = repositoryValues.data as DiscountAllocationData?
                if (discountAllocations != null && !discountAllocations.allocations.isNullOrEmpty()) {
                    // Only the first allocation is shown; an empty or missing list emits nothing.
                    val firstAllocation = discountAllocations.allocations?.get(0)!!
                    uiEvents.emit(CartUIEvent.ShowDiscountAllocation(firstAllocation))
                }
            }
            ResponseStatus.FAILURE, ResponseStatus.NO_NETWORK -> uiEvents.emit(CartUIEvent.ShowError)
            else -> return
        }
        uiState.value = uiState.value.copy(isProgressVisible = false, isErrorVisible = false)
    }

    internal fun applyCrossSellItems() {
        // Only the first cross-sell module is filled. Nothing happens until a cross-sell response
        // has been loaded.
        val crossSellModules = cmsModules.filterIsInstance<CartItemsCrossSellModule>()
        if (crossSellModules.isNotEmpty() && crossSellResponse != null) {
            val selectAllFilter = crossSellModules[0].moduleProps?.selectAllFilter ?: "All"
            crossSellModules[0].crossSellResponse = crossSellResponse
            // The sub-category is the last one the user chose through `FilterCategory`. Failing
            // that it is the module's `selectAllFilter`, and failing that "All".
            val selectedSubCategory = if (crossSellModules[0].lastSelectedCategoryLabel.isNullOrEmpty()) {
                selectAllFilter
            } else {
                crossSellModules[0].lastSelectedCategoryLabel!!
            }
            crossSellUseCase.prepareCrossSellModule(cmsModules, crossSellResponse!!, selectedSubCategory, cartItemsResponse)
        }
    }

    private fun launchCrossSellPrep() {
        // Returns at once when there is no cross-sell module; the filling runs later on
        // `Dispatchers.Default`.
        val crossSellModules = cmsModules.filterIsInstance<CartItemsCrossSellModule>()
        if (crossSellModules.isEmpty()) return
        viewModelScope.launch(Dispatchers.Default) {
            applyCrossSellItems()
        }
    }

    private suspend fun removeExpiredCoupons() {
        val couponModules = cmsModules.filterIsInstance<CartCouponsAndSavingsModule>()
        if (couponModules.isEmpty()) return
        // Waits one second before each coupons module, so with two modules the second is filtered
        // about two seconds after the call.
        couponModules.forEach { module ->
            val serverOffset = module.diffBtwServerTimeAndSystemTime
            delay(1000L)
            // Coupons without an expiry time are kept by `return@filter true`; the others are
            // dropped when `isExpired` says so, using the module's server-to-device time offset.
            val filteredCoupons = module.couponsListForCarousel?.filter { !CartItemUtils.isExpired(it.explodingCouponBar?.expireTime ?: return@filter true, serverOffset) }
            module.couponsListForCarousel = filteredCoupons
            // With every coupon expired, the best-offer view is hidden. A null carousel stays null
            // and leaves the view as it was.
            if (module.couponsListForCarousel?.isEmpty() == true) module.showBestOfferView = false
            // Flipping the flag forces a new state emission for the same module list
            uiState.value = uiState.value.copy(modules = cmsModules, isShimmerVisible = !uiState.value.isShimmerVisible)
        }
    }

    companion object {
        /**
         * Resets all event tracking flags.
         */
        fun resetFlagsOf(cartViewModel: NextGenCartViewModel) {
            // `resetFlags` clears only `implicitOfferFlag`, `isPromoTracked`,
            // `isPaymentEventSent`, `lastItemPosition` and `lastScrollPosition`. The other
            // one-time guards stay set.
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
            // `cartItem` and `validItem` must be non-null, because of the `!!`. The later
            // arguments line up by position: `selectedFilter` becomes `origin`, `isSelected`
            // becomes `isEdv`, `entryPoint` the category, `value` the section name, `hasDetails`
            // `needSize` and `intent` the params.
            cartViewModel.sendItemEvent(
                eventSource,
                cartItem!!,
                validItem!!,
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
            // All three items must be non-null. `selectedFilter`, `isSelected`, `entryPoint` and
            // `entryPoint1` line up by position with `origin`, `isEdv`, `category` and `params`.
            cartViewModel.sendChildItemEvent(
                eventSource,
                cartItem!!,
                childItem!!,
                validItem!!,
                selectedFilter,
                isSelected,
                entryPoint,
                entryPoint1,
            )
        }

        /**
         * Retrieves the cart repository for accessing cart-related data and operations.
         *
         * @return The [CartRepository] instance used by the ViewModel.
         */
        fun getCartRepository(cartViewModel: NextGenCartViewModel): CartRepository {
            // Returns the first injected `CartRepository`, the one most cart calls in this class
            // use.
            return cartViewModel.cartRepository
        }

        /**
         * Returns the current [CartResponseInfo] of the ViewModel.
         */
        fun getCartResponseInfo(viewModel: NextGenCartViewModel): CartResponseInfo? {
            // The object current at call time. `reloadCart` and the four-argument
            // `refreshCartInfo` may replace it later.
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
            // The store id and order id in the event come from `cartResponseInfo` at call time.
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
            // A checked item is increased by one and an unchecked one decreased by one, and the
            // cart is refetched when the change is taken.
            viewModel.addValidItem(item, isChecked, source, label, value)
        }

        /**
         * Tracks the invalid items of the cart.
         */
        fun refreshCart(viewModel: NextGenCartViewModel) {
            // Only reports the invalid items of `cartItemsResponse2`; nothing is fetched.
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
            // Returns the list current at call time; a later `setItemSelections` installs a new
            // list, so the returned one stops changing.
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
            // Null until an `updateCurrentLocation` lookup has finished.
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
            // The value is stored as given; the update callbacks and some actions overwrite it
            // later.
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
            // Sends the fulfilment analytics event; errors are printed and do not reach the
            // caller.
            viewModel.updateAddressDetails(addressModule, addressState)
        }
    }

    private lateinit var itemKeys: ArrayList<String>

    /**
     * Handles state when a pickup station is selected by the user.
     */
    private fun selectPickUpStation(station: PickUpStation) {
        // The block runs on the dispatcher from Dispatchers.IO. cartLoaded becomes true only after the
        // station is stored and updateCartState has returned.
        viewModelScope.launch(Dispatchers.IO) {
            offerManager.setPickupStation(station)
            updateCartState()
            cartLoaded = true
        }
    }

    /**
     * Launches a refresh for every CartTipsModule of the cms modules.
     */
    private fun fetchCartTips() {
        // Launches one IO coroutine per tips module. Each passes the cart's main data and this
        // view model to `refreshTipSection`. The jobs are not joined.
        val tipModules = cmsModules.filterIsInstance<CartTipsModule>()
        val jobs = tipModules.map { module ->
            viewModelScope.launch(Dispatchers.IO) {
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
        // The `async` is a child of the launched coroutine, which therefore completes only after
        // the lookup has assigned `pickUpStations`. `average` is passed through unchanged.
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
        // Offers are dropped, the modules republished and events sent in an IO coroutine.
        // `implicitOfferFlag` is cleared first so the tips event can be sent again.
        viewModelScope.launch(Dispatchers.IO) {
            implicitOfferFlag = false

            removeImplicitOffers()

            updateCartState(false)
            trackInvalidEvents(arrayListOf(removedItem))
            discountManager.trackApplyPromoWhenItemUpdated()
        }

        // Runs right away on the calling thread, before the launched work above has sent its
        // events.
        eventsManager.flushPendingEvents()
    }

    /**
     * Returns a formatted order type label based on the selected fulfillment type.
     *
     * @param cartAddress The [CartAddressModule] containing fulfillment and delivery estimate details.
     * @return A formatted string describing the service type and estimated time.
     */
    private fun getOrderTypeLabel(cartAddress: CartAddressModule): String {
        // Each fulfilment type gets its own prefix, and the newlines of the advance date and time
        // become ", ". Example: Pickup with "A\nB" gives "Pickup A, B".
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
        // Only the first discount allocation is examined. With no response, no allocation, errors
        // in the first allocation or no metadata, nothing changes.
        val cartResponse = cartItemsResponse ?: return
        val allocations = cartResponse.discountAllocations

        if (allocations.isNullOrEmpty()) return

        val firstAllocation = allocations.firstOrNull() ?: return
        val errors = firstAllocation.errors
        val hasErrors = !errors.isNullOrEmpty()
        val metadata = firstAllocation.discountAllocationMetadata ?: return
        val metadataType = metadata.type
        if (!hasErrors) {
            // For a non-implicit offer, the offer is removed and the modules republished as they
            // are. For an IMPLICIT one, it is also disabled locally and `isRefresh` is flipped.
            if (metadataType != "IMPLICIT") {
                offerManager.removeOffer()
                updateCartState()
            } else {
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
        // Returns an empty `ModuleProps` when there is no sticky bottom module, and the first
        // module's props otherwise.
        var stickyBottomModuleProps: ModuleProps? = ModuleProps()

        // Find cart sticky bottom module
        val stickyBottomModules = cmsModules.filterIsInstance<CartStickyBottomModule>()

        if (stickyBottomModules.isEmpty()) {
            return stickyBottomModuleProps
        }

        // Set cart sticky bottom module props if available
        val stickyBottomModule = stickyBottomModules.first()
        stickyBottomModuleProps = stickyBottomModule.moduleProps

        // While an offer is applied, `offerAppliedAnimation` is cleared, so `updatePaymentUiState`
        // passes no payment animation.
        if (cartRepository.isOfferApplied() && stickyBottomModuleProps != null) {
            stickyBottomModuleProps.offerAppliedAnimation = null
        }

        return stickyBottomModuleProps
    }

    /**
     * Clears cross-sell data and CMS modules.
     */
    private fun clearCrossSellAndModules() {
        // Dropping the response as well as the modules means `applyCrossSellItems` does nothing
        // until cross-sell data is loaded again.
        crossSellResponse = null
        cmsModules.clear()
    }

    /**
     * Resets all flag variables.
     */
    private fun resetFlags() {
        // Only these five fields are reset. The one-time guards `edvEventSent`,
        // `isOfferEventSent`, `isCartOpenEventSent`, `isCartViewed`, `isLoyaltyPointsSent` and
        // `isBurnablePointsSent` stay as they are.
        implicitOfferFlag = false
        isPromoTracked = false
        isPaymentEventSent = false
        lastItemPosition = 0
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
        // The first value of the parsed attribute pair is sent as the crust type and the second as
        // the size; both are null when there are no attributes.
        val attributes = provider.parseProductAttributes(product.productMetadata?.productAttributes)
        val crustName = attributes?.first
        val sizeName = attributes?.second
        val isSelected = selectionState.isSelected()
        val storeId = cartResponseInfo.storeId()
        val orderId = cartResponseInfo.orderId()

        // The event always carries position 0 and one data point. The selection state supplies the
        // quantity and the details flag.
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
        try {
            // The advance date and time is sent when set and the ETA otherwise. The order type is
            // "Now" without an advance time and "Advance Order" with one. The order counts as bulk
            // when `timeServiceEvent` contains "BULK_ORDER".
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
                    // With the guarantee on, the label is formatted with the fulfilment time.
                    // Calling `toString` on a missing label or time yields the text "null", not a
                    // null value.
                    addressModule.moduleProps?.tsgLabel
                        ?.let { label ->
                            addressModule.orderFulfilmentTime?.let { UtilKt.formatTimeLabel(label, it) }
                        }
                        ?.let { UtilKt.fromHtml(it) }
                        .toString()
                } else if (addressModule.isServiceGuaranteeFoundOnce) {
                    // A guarantee seen once but now off sends the bulk-order message formatted
                    // with the saved time; otherwise the field is null.
                    addressModule.moduleProps?.deliveryGuaranteeNotApplicableForBulkOrderMessage?.let { UtilKt.formatTimeLabel(it, addressModule.deliveryGuaranteeTimeEnabledOnceSavedTime) }
                } else {
                    null
                },
                tsgTime = addressModule.orderFulfilmentTime,
            )
        } catch (e: Exception) {
            // Any exception while building or sending the event is printed and the event is
            // skipped.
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
        // The info object is replaced, the flags reset and the cart viewed event sent, all inside
        // the launched coroutine. `isCompactLayout` is set outside it.
        viewModelScope.launch {
            this@NextGenCartViewModel.cartResponseInfo = cartResponseInfo

            resetFlags()

            eventsManager.sendCartViewedEvent(
                isFromPostPayment = isFromPostPayment,
                isOfferApiSuccess = isOfferApiSuccess,
                apiCallCount = apiCallCount,
            )
        }

        isCompactLayout = true
    }

    val uiEvent = MutableSharedFlow<CartUIEvent>()

    private var lastCartItemsResponse: CartItemsResponse? = null

    private var cartItemPairs: ArrayList<Pair<CartItemModel, Boolean>>? = null

    private var filteredPickUpStations: ArrayList<PickUpStation>? = null

    private var eventStoreId: String? = null

    /**
     * Call this method to set an address used by this cart
     */
    fun setSelectedAddress(address: MyAddress?) {
        // Only stores the address; nothing reloads until `reloadCart` reads its `sourceType`.
        this.selectedAddress = address
    }

    // The config is read once, on first use; with no config or no value, the limit is 0.
    private val cartLimitDelegate: Lazy<Int> = lazy { Util.getBaseConfig(MyApplication.getInstance())?.maximumcartitems ?: 0 }

    fun getCartLimit(): Int {
        return cartLimitDelegate.value
    }

    private var selectedTimingList: ArrayList<String>? = null

    fun setAdvanceOrder(advance: Boolean) {
        this.advanceOrder = advance
    }

    private var menuItemModels: HashMap<CartItemKey, MenuItemModel>? = null

    fun updateTipsVisibility() {
        // Tips are hidden while the selected payment mode is PIGGYBANK or CASH. The tips event
        // goes out once, until `implicitOfferFlag` is cleared, and only while tips are visible and
        // a tips module exists.
        val isTipsVisible = !isPiggybankOrCash(paymentUiState.value.selectedPaymentOption)
        if (isTipsVisible && cmsModules.filterIsInstance<CartTipsModule>().isNotEmpty()) {
            if (!implicitOfferFlag) {
                implicitOfferFlag = true
                // `autoApply` is sent as a yes/no value together with `cartKey`. Without tips in
                // the response, no event is sent, but the flag stays set.
                cartItemsResponse?.tips?.autoApply?.let { it ->
                    eventsManager.sendTipsEvent(it.toYesNo(), cartKey)
                }
            }
        }
        // Each tips module's `toRefresh` is flipped and the state re-emitted inside the loop, so
        // with two tips modules the state is written twice.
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
        // The stored timestamp is in seconds and is multiplied by 1000 before the expiry check. A
        // timestamp of 0 or less means no advance order.
        return advanceOrderInfo.getOrderTimestamp() > 0L &&
                !DateUtil.isDateExpired(advanceOrderInfo.getOrderTimestamp() * 1000)
    }

    fun updateAdvanceDateTime(advanceDayTime: String) {
        // Every address module gets the new value, and flipping `isRefresh` makes the state emit
        // even though the module list itself is unchanged.
        cmsModules.filterIsInstance<CartAddressModule>().forEach { inst ->
            inst.advanceDateTime = advanceDayTime
        }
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

    // `handleCartItemsResponse` also calls this, with the response that was current just before
    // each new one.
    fun setLastCartItemsResponse(response: CartItemsResponse?) {
        this.lastCartItemsResponse = response
    }

    fun refreshPaymentOptions() {
        // Both this call and `loadPaymentOptions` launch a coroutine, so the work runs two
        // launches away from the caller.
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
        // `applyCartItemUpdate` increases the line by one when `isAdded` is true and decreases it
        // by one otherwise.
        withContext(Dispatchers.IO) {
            applyCartItemUpdate(item, isAdded, origin, section, couponCode)
        }
    }

    fun handleCartAction(cartActionEvent: CartAction) {
        // Routes each screen-level cart action. Most cases launch a coroutine, so this method
        // returns before their work is done.
        when (cartActionEvent) {
            is CartAction.ReloadCart -> {
                // The cross-sell data and modules are dropped before the sync starts, so the
                // module list is empty until it is rebuilt.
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
                // Removal runs on IO: the whole quantity is taken off, then `trackItemChange`
                // follows.
                viewModelScope.launch(Dispatchers.IO) {
                    handleRemoveAction(cartActionEvent)
                }
            }

            is CartAction.UpdateQuantity -> {
                // On the main dispatcher; decreasing the only line when its quantity is 1 or less
                // asks for confirmation instead.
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
                // The cart loaded event is sent once for the life of this view model.
                if (!edvEventSent) {
                    eventsManager.sendCartLoadedEvent()
                    edvEventSent = true
                }
            }

            is CartAction.SectionToggled -> {
                eventsManager.sendSectionToggleEvent(true, cartActionEvent.name)
            }

            is CartAction.DeliveryTypeViewed -> {
                // The first argument is true when the cart type is delivery.
                eventsManager.sendDeliveryTypeEvent(cartResponseInfo.cartType == CartType.Delivery, false)
            }

            is CartAction.ChannelSelected -> {
                eventsManager.sendChannelEvent(channel = cartActionEvent.channel)
            }

            is CartAction.UpdateMiniCartItem -> {
                launchNonCustomizedPizzaUpdate(cartActionEvent.cartItem, cartActionEvent.item)
            }

            is CartAction.ApplyCoupon -> {
                viewModelScope.launch(Dispatchers.IO) {
                    handleCouponApply(cartActionEvent)
                }
            }

            // Drops the current response and info, then fetches the cart again.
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
        // The first value of the parsed attributes is used as the section, unless `sectionSkuName`
        // overrides it; the second is the base type.
        val productMetadataList =
            CartAnalyticsMapper.getSectionAndCategory(item.productMetadata?.productAttributes)
        val sectionName = sectionSkuName ?: productMetadataList?.first
        val categoryName = productMetadataList?.second
        val recipeSectionDetail = item.productMetadata?.parentSkuId?.let {
            UtilKt.getPizzaUpgradeMediumEvents(
                it
            )
        }
        val sectionFromRecipes = recipeSectionDetail?.sectionName
        val itemSize = if (needSize) CartAnalyticsMapper.getItemSize(item) else null
        // `isFromDeeplink` is true only for an `Added` event when the info's deeplink source is 1,
        // and null otherwise, never false.
        val isFromDeeplink = if (eventCategory == CartEventCategory.Added &&
            cartResponseInfo.deeplinkSource == 1
        ) true else null
        // `isVegetarian` is true only when `isNonVeg` is false, so a null flag counts as non-veg
        // here, unlike in `trackCartItemEvent`. `quantity` is always 1, while `itemQuantity`
        // carries the line's quantity, 0 when missing.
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
            isUpgradedPizza = itemDetailModel.menuItemModel.isPizzaCustomized,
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

    internal fun sendChildItemEvent(
        eventCategory: CartEventCategory,
        itemDetailModel: CartItemModel,
        childItem: ChildLineItem,
        parentItem: ValidItem,
        origin: String?,
        isEdv: Boolean,
        category: CartEventOrigin?,
        params: CartEventParams?
    ) {
        // The section and base type come from the child's attributes. The index, size and quantity
        // come from the parent line.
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

        // Child events are sent with modifier "EDV" and `isBogo` false. The child is converted
        // with `toValidItem` to find its item action.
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
            isUpgradedPizza = itemDetailModel.menuItemModel.isPizzaCustomized,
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

    // Sends one event for a whole EDV line. The veg/non-veg mix and the customization mix are
    // worked out from its named children.
    private fun sendCombinedEdvEvent(
        item: ValidItem,
        combinedItems: List<ChildLineItem>,
        origin: String?
    ) {
        val itemNames = ArrayList<String>()
        val itemTypes = ArrayList<Boolean>()
        val modifiers = HashSet<Boolean>()

        // A child without a name is skipped entirely, so it affects neither the item type nor the
        // customization flags.
        combinedItems.forEach { child ->
            child.productMetadata?.name?.let {
                itemNames.add(it)
                val isVeg = child.isNonVeg == false
                if (!itemTypes.contains(isVeg)) itemTypes.add(isVeg)
                val hasModifier = !child.productMetadata?.customisedAddOns.isNullOrEmpty()
                modifiers.add(hasModifier)
            }
        }

        // With no named child, no event is sent.
        if (itemTypes.isEmpty()) return

        // Mixed when both veg and non-veg children are present
        val itemType = if (itemTypes.size > 1) {
            CartEventItemType.Mixed
        } else if (itemTypes[0]) {
            CartEventItemType.VegType
        } else {
            CartEventItemType.NonVegType
        }

        val hasMixedModifiers = modifiers.size > 1
        // At least one named child exists here, so the set is not empty. When both values are
        // present, which one `next` returns depends on the `HashSet` order.
        val modifier = modifiers.iterator().next()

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

    private var isCartOpenEventSent = false

    fun handleAction(moduleAction: CartAdapterItem) {
        // Routes each adapter action to analytics or coroutine work; several cases send their
        // event only once per view model.
        when (moduleAction) {
            is CartAdapterItem.CartViewed -> {
                onAnalyticsEvent(AnalyticsEvent.CartViewed)
                // The analytics event is sent on every `CartViewed`, but the cart view is loaded
                // and the cart info emitted only on the first one, because `advanceOrder` becomes
                // true.
                if (!advanceOrder) {
                    viewModelScope.launch {
                        loadCartView()
                    }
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
                    validItem = moduleAction.item,
                    action = moduleAction.productName.orEmpty(),
                    uid = moduleAction.text.orEmpty(),
                    params = CartEventParams.EventPriorityValues
                )
                // Lines with child items also get the combined EDV event, with the action's text
                // as its origin.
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
                if (lastItemPosition < itemIds.size) {
                    // Example: with 3 ids the position goes 1, 2, 3 and then stays at 3.
                    lastItemPosition++
                }
            }

            is CartAdapterItem.Checkout -> {
                onAnalyticsEvent(AnalyticsEvent.CheckoutStarted)
                viewModelScope.launch {
                    // `fetchTotals` refetches the cart before it emits the totals.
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
                // Each product code is reported once. A null code is never added to the set, so
                // events without a code repeat.
                if (!seenItemKeys.contains(moduleAction.productCode)) {
                    // `isCartItem` is true when the action carries a cart item.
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
                // The cart flag is set before the clear begins. The clear then zeroes each line
                // and refetches once.
                val isDelivery = cartResponseInfo.getOrderType() == CartType.Delivery
                eventsManager.setCartFlag(isDelivery, true)

                viewModelScope.launch {
                    clearCart()
                }
            }

            is CartAdapterItem.BurnablePoints -> {
                // The burnable points are reported once for the life of this view model.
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
                // Shares `isCartViewed` with `leadCartView`, so only one of the two sends the view
                // event.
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
                // `cartKey`, the most-tipped amount, is sent as `storeId`. The event goes out
                // before the coupon apply starts.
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
                // The event goes out once for the life of this view model; `resetFlags` does not
                // clear its guard.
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
                // `isSelected` is sent as 1 or 0, with the selected tip amount and `cartKey` as
                // the store number.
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
                // The header event is sent once; `resetFlags` does not clear its guard.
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
                // Only a deeper scroll is reported. Example: positions 3, 2, 5 report 3 and 5,
                // while 2 is skipped.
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
                // The code list holds no duplicates, but the applied event is sent on every
                // `AddCoupon`.
                if (!couponCodes.contains(moduleAction.couponCode)) {
                    couponCodes.add(moduleAction.couponCode)
                }
                eventsManager.trackCouponApplied(
                    isApplied = true,
                    orderCode = moduleAction.orderCode
                )
            }

            is CartAdapterItem.EdvSync -> if (!isPromoTracked) {
                // The EDV event goes out again only after `resetFlags` has cleared
                // `isPromoTracked`.
                isPromoTracked = true
                eventsManager.trackEdvItem(false, moduleAction.itemName)
            }

            is CartAdapterItem.FilterCategory -> {
                // Every cross-sell module takes the label, falling back to its `selectAllFilter`
                // and then "All". `applyCrossSellItems` uses that label as the sub-category.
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
                // `cartLoaded` is set before the coupon apply runs, whatever its outcome.
                cartLoaded = true
                viewModelScope.launch(Dispatchers.IO) {
                    saveOfferItem(moduleAction)
                }
            }

            is CartAdapterItem.TrackCart -> {
                // Sent once. Delivery eligibility maps true to `Yes`, false to `EventScreen` and
                // null to `Unknown`.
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
                couponCodes.remove(moduleAction.couponCode)
                eventsManager.trackCouponApplied(
                    isApplied = false,
                    orderCode = moduleAction.orderCode
                )
            }

            is CartAdapterItem.TrackItem -> {
                // The action's position is sent as both `position` and `listPosition`, and
                // customization is always false.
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
                // The tip amount tracked is the one from before the tips refresh that follows.
                eventsManager.trackTipSelection(selectedTipAmount)
                viewModelScope.launch {
                    handleTipSelect(moduleAction)
                }
            }

            is CartAdapterItem.LoyaltyClick -> {
                // The info event is emitted in its own coroutine; the texts are formatted before
                // tracking.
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
                // Opens the customization of the parent line, converted to a local cart item.
                handleChildItemAction(
                    moduleAction.childLineItem,
                    moduleAction.validItem,
                    moduleAction.position,
                    moduleAction.source
                )
            }

            is CartAdapterItem.WalletClick -> {
                // The wallet balance and the user id are sent as text, so a missing wallet detail
                // is sent as "null". The cart is refetched afterwards.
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
                // The edit event goes out right after the launch, without waiting for the state
                // update.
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

    var previousCartItemsResponse: CartItemsResponse? = null

    fun onAnalyticsEvent(analyticsEvent: AnalyticsEvent) {
        // The simple events are each sent from their own IO coroutine. The item, offer, coupon and
        // amount events are sent right away on the calling thread.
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
                // A deal line is tracked only when it has child items, as an EDV add built from
                // the children's data.
                if (childLineItems != null) {
                    val itemData = CartAnalyticsMapper.getChildItemsData(childLineItems, analyticsEvent.deal)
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
                // The item type is `Veg` only when `isNonVeg` is false, so a null flag is sent as
                // `NonVeg`.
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
                // The charge key picks the event: discount, taxes and charges, or delivery
                // charges. Any other key sends nothing.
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
        // The saving strip animation status is removed before the call. Without an address source
        // type, the call is skipped and `cartResponseInfo` is kept.
        viewModelScope.launch(Dispatchers.IO) {
            cartRepository.removeSavingStripAnimationStatus()
            val response =
                selectedAddress?.sourceType?.let {
                    PostAPIDelegates.getCartDetailsWithCartInfo(
                        it,
                        null,
                        cartResponseInfo,
                        true
                    )
                }
            // Only a non-null result replaces `cartResponseInfo`; `itemCount` and `cartItemCount`
            // keep the values they cached earlier.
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
        // Tested in this order, so a line with a promo group id counts as "EDV" even if it is also
        // a free loyalty item.
        return when {
            !cartItemInDB.promoGroupId.isNullOrEmpty() -> "EDV"
            cartItemInDB.menuItemModel.potpFreeItem -> "LOYALTY"
            else -> "MAIN"
        }
    }

    fun getTypeCount(type: String): Int? {
        // The type index is built on first use. After that it is rebuilt only by
        // `setDataForAddressWidget`, so it can lag behind `loadCmsModules`. An unknown type
        // returns null.
        if(itemQuantities.isEmpty()) {
            indexModulesByType(cmsModules)
        }
        return itemQuantities[type]
    }

    // ----- the cart's steps the parts call -----

    /** Before anything is loaded: the loader shows and nothing else. */
    private fun initCartState() {
        uiState.value = uiState.value.copy(isLoading = true, showLoader = true)
    }

    /** The server's cart built from the local cart, the cart's layout from the content server, then the cart it lays out. */
    private suspend fun loadCartView() {
        // The server cart is built from the local cart first. The placeholder `FAILURE` response
        // is only used when neither CMS fetch returns modules.
        withContext(Dispatchers.IO) {
            cartRepository.buildCart(prepareCartItemsRequestUseCase.buildCartRequest())
            handleCmsModules(ApiResponse(ResponseStatus.FAILURE, null, null), null)
        }
    }

    /** Who is buying and which cart, for the screen. */
    private fun fetchCartInfo() {
        // The login state, customer id and cart id are read on IO and emitted together as one
        // event.
        viewModelScope.launch(Dispatchers.IO) {
            _uiEvents.emit(
                CartUIEvent.CartActionDetails(
                    cartRepository.isLoggedIn(), cartRepository.getCustomerId(), cartRepository.getCartId()
                )
            )
        }
    }

    // Every CMS-triggered refresh syncs, because `performSync` is fixed to true.
    private suspend fun refreshCartData(keepScrollPosition: Boolean? = null, isFromCmsLoad: Boolean = false) {
        refreshCart(performSync = true)
    }

    /** The server's cart: kept, its figures taken, its modules filled and shown. */
    private suspend fun fetchCartItems(performSync: Boolean = false, success: Boolean = false, promoCoupon: String? = null) {
        // The fetch runs on IO and a successful result is handled on the main thread. `NO_NETWORK`
        // and the other statuses end loading with an error sheet.
        val response = withContext(Dispatchers.IO) { cartRepository.fetchCartItems() }
        when (response.status) {
            ResponseStatus.SUCCESS -> withContext(Dispatchers.Main) { handleCartItemsResponse(response.data) }
            ResponseStatus.NO_NETWORK -> {
                uiState.value = uiState.value.copy(isLoading = false, showLoader = false, noInternet = true)
                _uiEvents.emit(CartUIEvent.ShowErrorBottomSheet(isInternetError = true))
            }
            else -> {
                // The state error prefers the error's display message and falls back to its plain
                // message; the sheet gets only the display message.
                uiState.value = uiState.value.copy(
                    isLoading = false, showLoader = false, isError = true,
                    error = response.error?.displayMsg ?: response.error?.message
                )
                _uiEvents.emit(CartUIEvent.ShowErrorBottomSheet(errorMessage = response.error?.displayMsg))
            }
        }
    }

    private suspend fun handleCartItemsResponse(response: CartItemsResponse?) {
        // The outgoing response is stored as the last one before it is overwritten. Both response
        // fields and the info object then take the new response before the modules are filled.
        setLastCartItemsResponse(cartItemsResponse)
        cartItemsResponse = response
        cartItemsResponse2 = response
        cartResponseInfo.update(response)
        applyTips(response?.tips)
        // The tips and optional keys are taken from the response before `updateModuleState` runs,
        // which makes them available to the modules as they are filled.
        collectOptionalKeys(response?.calculations)
        updateModuleState(null, null, response)
        paymentUiState.value = paymentUiState.value.copy(cartItemsResponse = response)
        // An empty or missing valid-item list ends loading and also shows the empty cart.
        if (response?.validItems.isNullOrEmpty()) {
            doCartItemsPostApiCall(ApiResource(ResponseStatus.SUCCESS, response, null), true)
        } else {
            doCartItemsPostApiCall(ApiResource(ResponseStatus.SUCCESS, response, null), false)
        }
    }

    /**
     * Fills each module from the cart: its lines, the out-of-stock lines, wallet, loyalty and the
     * totals; shows them.
     */
    private fun updateModuleState(moduleId: String?, eventType: String?, data: Any?) {
        // Data that is not a `CartItemsResponse`, including null, falls back to the stored
        // response.
        val response = (data as? CartItemsResponse) ?: cartItemsResponse
        cmsModules.forEach { module ->
            if (moduleId != null && module.moduleProps?.type != moduleId) return@forEach
            when (module) {
                is com.Bralenor.nextGenCart.data.models.cmsModels.CartListItemsModule ->
                    module.listValidModules = response?.validItems
                is com.Bralenor.nextGenCart.data.models.cmsModels.CartOutOfStockModule -> {
                    // The out-of-stock and wallet modules are shown only when the response has
                    // content for them.
                    module.listInvalidCartItems = response?.inValidItems.orEmpty()
                    module.isModuleVisible = !response?.inValidItems.isNullOrEmpty()
                }
                is com.Bralenor.nextGenCart.data.models.cmsModels.CartWalletModule -> {
                    module.walletDetail = response?.walletDetails
                    module.isModuleVisible = response?.walletDetails != null
                }
                is CartLoyaltyModule -> {
                    module.isUserEnrolled = loyaltyRepository.isEnrolled()
                    // Loyalty points default to 0 when the response has no loyalty details.
                    module.loyaltyPoints = response?.loyaltyDetails?.earnablePoints ?: 0
                }
                is CartCalculationModule -> module.calculations = response?.calculations
                is CartPromoBannerModule -> module.isValidItemPresent = !response?.validItems.isNullOrEmpty()
            }
        }
        updateCartState()
    }

    /** The modules, as they now stand, go to the screen. */
    internal fun updateCartState(refresh: Boolean? = null) {
        // Publishes a filtered copy of the visible modules. `updatePrices` is flipped on every
        // call, so the state always emits. `isRefresh` is flipped only for `refresh == true`.
        uiState.value = uiState.value.copy(
            modules = ArrayList(cmsModules.filter { it.isModuleVisible }),
            updatePrices = !uiState.value.updatePrices,
            isLoading = false,
            showLoader = false,
            cartLoaded = cartItemsResponse != null,
            isRefresh = if (refresh == true) !uiState.value.isRefresh else uiState.value.isRefresh
        )
    }

    private fun clearCartState() {
        // The response and info are cleared first; the refetch runs in a launched coroutine and
        // may finish later.
        cartItemsResponse = null
        cartResponseInfo.update(null)
        viewModelScope.launch { fetchCartItems() }
    }

    private fun updateCartResponseInfo() {
        cartResponseInfo.update(cartItemsResponse)
    }

    private suspend fun handleCartResponse() {
        // With no stored response, the info is left as it is.
        cartItemsResponse?.let { cartResponseInfo.update(it) }
    }

    private suspend fun loadCartItems(emptyDueToOutOfStock: Boolean) {
        // Publishes the visible modules as they stand; nothing is fetched.
        updateCartState()
    }

    private suspend fun loadCartItems(moduleAction: CartAdapterItem) {
        fetchCartItems()
    }

    private fun isCartStateSynced(): Boolean = cartRepository.isCartSynced()

    private suspend fun syncCartState() {
        // The current info is processed on IO by `cartSyncUseCase`.
        withContext(Dispatchers.IO) { cartSyncUseCase.process(cartResponseInfo) }
    }

    private suspend fun leadCartView(info: CartResponseInfo, isRefresh: Boolean) {
        // Only the first call sends the view event; `isRefresh` and `info` do not change that.
        if (!isCartViewed) {
            isCartViewed = true
            eventsManager.trackCartView()
        }
    }

    private suspend fun onCartRefreshed() {
        _uiEvents.emit(CartUIEvent.ModulesRefreshed)
    }

    private fun indexModules(modules: List<Module>) {
        indexModulesByType(modules)
    }

    private fun setDataForStickyWidget(addressModule: CartAddressModule, sgApiCallCompleted: Boolean) {
        // `sgApiCallCompleted` becomes `isSticky`, so the sticky state is posted only once the sg
        // call has completed.
        viewModelScope.launch { updateStickyAddress(addressModule, sgApiCallCompleted) }
    }

    private fun setItemSelections(list: ArrayList<Pair<CartItemModel, Boolean>>) {
        // A copy is stored, so later changes to the caller's list do not reach `itemSelections`.
        itemSelections = ArrayList(list)
    }

    private suspend fun setLocationData(isRefresh: Boolean, isSticky: Boolean) {
        // Only the first flag is passed on; `isSticky` is not used on this path.
        setDataForAddressWidget(isRefresh)
    }

    private suspend fun setDataForAddressWidget(sgApiCallCompleted: Boolean, allocationGroupTypeFlag: Boolean) {
        // Forwards only `sgApiCallCompleted`.
        setDataForAddressWidget(sgApiCallCompleted)
    }

    // quantity, removal

    /** One more or one less of a line; one less of the cart's last single item asks first. */
    private suspend fun handleUpdateAction(action: CartAction.UpdateQuantity) {
        val lines = cartItemsResponse?.validItems.orEmpty()
        // Decreasing the only line when its quantity is 1 or less asks for confirmation instead,
        // and a null quantity counts as 1. Example: one line with quantity 2 is decreased
        // normally; one line with quantity 1 gets the confirmation.
        if (!action.increase && lines.size == 1 && (action.item.quantity ?: 1) <= 1) {
            onAnalyticsEvent(AnalyticsEvent.RemoveLastItemShownEvent)
            _uiEvents.emit(CartUIEvent.ConfirmLastItemRemoval(action.item))
            return
        }
        // Increase sends plus 1 and minus 0; decrease sends plus 0 and minus 1.
        changeQuantity(action.item, if (action.increase) 1 else 0, if (action.increase) 0 else 1)
    }

    /** The line is taken out of the cart. */
    private suspend fun handleRemoveAction(action: CartAction.RemoveItem) {
        // The whole quantity, or 1 when it is missing, is taken off. `trackItemChange` follows
        // only after the change and its refetch or error have finished.
        changeQuantity(action.item, 0, action.item.quantity ?: 1)
        trackItemChange(action.item)
    }

    internal suspend fun changeQuantity(item: ValidItem, plus: Int, minus: Int) {
        var taken = false
        // `taken` holds whatever the callback last passed by the time the IO block returns. True
        // refetches the cart; otherwise an error sheet with no message is shown.
        withContext(Dispatchers.IO) {
            cartUpdateUseCase.callSearchUpdateCartApi(uiState, item, null, eventsManager, plus, minus) { taken = it }
        }
        if (taken) fetchCartItems() else _uiEvents.emit(CartUIEvent.ShowErrorBottomSheet(errorMessage = null))
    }

    internal fun applyItemRemoval(item: ValidItem) {
        // The line's own index is passed with the removal action.
        viewModelScope.launch { handleRemoveAction(CartAction.RemoveItem(item, item.index)) }
    }

    private suspend fun applyCartItemUpdate(
        item: ValidItem, isAdded: Boolean, origin: String?, section: String?, couponCode: String?
    ) {
        changeQuantity(item, if (isAdded) 1 else 0, if (isAdded) 0 else 1)
    }

    internal suspend fun addCustomizedItem(cartItem: CartItemModel, item: ValidItem) {
        var taken = false
        withContext(Dispatchers.IO) {
            // The cart is refetched when the customize call is taken; no error is shown when it is
            // not.
            cartUpdateUseCase.callCustomizeItemApi(uiState, item, eventsManager) { taken = it }
        }
        if (taken) fetchCartItems()
    }

    private fun handleChildItemAction(childLineItem: ChildLineItem, validItem: ValidItem, position: Int, source: String?) {
        viewModelScope.launch {
            // Opens the customization of the parent line, converted with `toCartItem`.
            _uiEvents.emit(CartUIEvent.OpenCustomization(toCartItem(validItem)))
        }
    }

    /** The server line as a local cart item. */
    internal fun toCartItem(item: ValidItem): CartItemModel =
        insertCartItemInDbUsingCartResponseUseCase.getCartItemPairs(listOf(item), menuItemModels, cartItemsByProduct).first().first

    internal suspend fun openCustomization(item: ValidItem, isPizza: Boolean, type: String, message: String, dealName: String?) {
        // The line is converted with `toCartItem` and sent as `OpenCustomization`.
        _uiEvents.emit(CartUIEvent.OpenCustomization(toCartItem(item)))
    }

    private suspend fun syncEdvItems() {
        fetchCartItems()
    }

    private suspend fun clearCart() {
        // Lines are zeroed one by one from the highest index down, each on IO. Example: indices 0,
        // 2, 1 are cleared as 2, 1, 0. One refetch follows.
        cartItemsResponse?.validItems.orEmpty().sortedByDescending { it.index }.forEach {
            withContext(Dispatchers.IO) { cartRepository.updateQuantity(it.index, 0) }
        }
        fetchCartItems()
    }

    private fun resetAll() {
        // The flags, modules and response are dropped and the state replaced by a fresh default.
        // `cartItemsResponse2` and `cartResponseInfo` are kept.
        resetFlags()
        cmsModules.clear()
        cartItemsResponse = null
        uiState.value = CartUIState()
    }

    private fun refreshCartList() {
        // Refetches the cart in a coroutine on the main dispatcher.
        viewModelScope.launch { fetchCartItems() }
    }

    private suspend fun refreshAfterTrackEvent() = fetchCartItems()

    private suspend fun refreshCartTotals() = fetchCartItems()

    // Refills every module from the stored response.
    private suspend fun refreshModules() = updateModuleState(null, null, cartItemsResponse)

    private suspend fun startRefresh() {
        uiState.value = uiState.value.copy(isRefreshing = true)
    }

    private suspend fun finishRefresh() {
        uiState.value = uiState.value.copy(isRefreshing = false)
    }

    private suspend fun reloadData() = fetchCartItems()

    // Rebuilds the server cart and reloads the CMS modules.
    private suspend fun reloadModule() = loadCartView()

    /** The cart is checked with the server before it goes on: an empty cart goes no further. */
    private suspend fun validateCart() {
        // `fetchCartItems` suspends until a successful response has been handled. After a failed
        // fetch, the check reads the response that was already stored.
        fetchCartItems()
        if (cartItemsResponse?.validItems.isNullOrEmpty()) _uiEvents.emit(CartUIEvent.ShowEmptyCart)
    }

    internal suspend fun fetchTotals() {
        fetchCartItems()
        // The totals use the just-fetched response, the saved payment option JSON and the selected
        // tip amount.
        _uiEvents.emit(
            CartUIEvent.Totals(cartItemsResponse.totalPayable(), cartRepository.getSavedPaymentOption(), selectedTipAmount)
        )
    }

    // coupons and offers

    /** A coupon's dry run: applied when the cart qualifies, else the items it needs are shown. */
    private suspend fun handleCouponApply(action: CartAction.ApplyCoupon) {
        // The dry run must succeed and report the coupon as applicable. Only then is the real
        // apply made, since `&&` short-circuits, and it must succeed as well.
        val response = withContext(Dispatchers.IO) { cartRepository.dryRunPromo(action.couponCode) }
        val result = response.data
        if (response.status == ResponseStatus.SUCCESS && result != null && result.applicable &&
            withContext(Dispatchers.IO) { cartRepository.applyPromo(action.couponCode) }.status == ResponseStatus.SUCCESS
        ) {
            // On success the offer is saved, the promo recorded and announced, and the cart
            // refetched with sync on.
            offersRepository.saveOffer(action.couponCode, null)
            discountManager.setAppliedPromo(action.couponCode)
            _uiEvents.emit(CartUIEvent.ShowAppliedOffer(action.couponCode, result.promoCode))
            fetchCartItems(performSync = true, promoCoupon = action.couponCode)
        } else {
            // On failure the sheet shows the error's display message and the names of the
            // applicable items. Example: items A and B give "A, B".
            _uiEvents.emit(
                CartUIEvent.ShowErrorBottomSheet(
                    errorMessage = response.error?.displayMsg,
                    message = result?.applicableItems?.mapNotNull { it.cartItem.itemContext?.name }?.joinToString(", ")
                )
            )
        }
    }

    private suspend fun saveOfferItem(action: CartAdapterItem.NextGenCartOfferItem) {
        // An offer without a code is ignored.
        action.offer.code?.let { handleCouponApply(CartAction.ApplyCoupon(it)) }
    }

    private suspend fun handleOfferClick(action: CartAdapterItem.OfferClick) {
        action.couponCode?.let { handleCouponApply(CartAction.ApplyCoupon(it)) }
    }

    private suspend fun handleOfferItem(action: CartAdapterItem.OfferItem) = loadOffers()

    private suspend fun handleOfferToggle(action: CartAdapterItem.OfferToggled) {
        // Only deselecting acts: the offer is removed, the promo state reset and the cart
        // refetched. Selecting does nothing here.
        if (!action.isSelected) {
            offerManager.removeOffer()
            discountManager.reset()
            fetchCartItems()
        }
    }

    private suspend fun showOffers(action: CartAdapterItem) = loadOffers()

    private suspend fun viewOffers(action: CartAdapterItem) = loadOffers()

    private suspend fun loadOffers() {
        // Every offers action ends in this one event, asking the screen to open the offers option.
        _uiEvents.emit(CartUIEvent.OptionSelected("OFFERS"))
    }

    // cross-sell

    private fun loadCrossSell() {
        viewModelScope.launch {
            // The fetch runs on IO; without data, the previous cross-sell response is kept and
            // nothing changes.
            val response = withContext(Dispatchers.IO) { cartRepository.fetchCrossSellItems() }
            val data = response.data ?: return@launch
            crossSellResponse = data
            if (cmsModules.any { it is CartItemsCrossSellModule }) {
                // Fills with an empty sub-category and republishes; `applyCrossSellItems` uses the
                // last chosen label instead.
                crossSellUseCase.prepareCrossSellModule(cmsModules, data, "", cartItemsResponse)
                updateCartState()
            }
        }
    }

    private suspend fun handleCrossSellClick(action: CartAdapterItem) = addToCartProduct()

    /** The cross-sell product last offered is added to the cart. */
    private suspend fun addToCartProduct() {
        // The products of all categories are flattened and the first sku is used; with none,
        // nothing is added.
        val sku = crossSellResponse?.data?.flatMap { it.products.orEmpty() }?.firstOrNull()?.skuId ?: return
        addCrossSellProduct(sku)
    }

    internal suspend fun addCrossSellProduct(skuId: String) {
        val response = withContext(Dispatchers.IO) { cartRepository.addProductToCart(skuId) }
        // A success installs the returned cart directly, without a separate refetch, then reloads
        // the cross-sell items.
        if (response.status == ResponseStatus.SUCCESS) {
            handleCartItemsResponse(response.data)
            loadCrossSell()
        } else {
            _uiEvents.emit(CartUIEvent.ShowErrorBottomSheet(errorMessage = response.error?.displayMsg))
        }
    }

    // payment

    private suspend fun showPaymentOption(paymentOption: PaymentOptions?, moduleProps: ModuleProps?) {
        // A null option clears only the shown option. A non-null one also fills the payment state
        // and notifies the events manager.
        paymentUiState.value = paymentUiState.value.copy(paymentOption = paymentOption)
        paymentOption?.let { updatePaymentUiState(it, moduleProps) }
    }

    internal suspend fun applyPaymentOption(paymentOption: PaymentOptions, module: ModuleProps?) {
        // Saved as JSON before being shown, so later reads of the saved option return it.
        cartRepository.savePaymentOption(Util.getGson().toJson(paymentOption))
        showPaymentOption(paymentOption, module)
    }

    private fun shouldSetPaymentModeFirst(option: PaymentOptions): Boolean = isPaytmWallet(option)

    private fun shouldSetPaymentModeSecond(option: PaymentOptions): Boolean = isAmazonPayWallet(option)

    private fun setNewPaymentModeCoroutine(option: PaymentOptions, moduleProps: ModuleProps?) {
        // With module props, the PAYTM_WALLET balance is awaited first. Without them, the option
        // is shown directly, without the balance lookup or a save.
        viewModelScope.launch { moduleProps?.let { setNewPaymentMode(option, it) } ?: showPaymentOption(option, null) }
    }

    private fun setNewPaymentModeCoroutine2(option: PaymentOptions, moduleProps: ModuleProps?) =
        setNewPaymentModeCoroutine(option, moduleProps)

    private suspend fun applyPaymentOptionAfterAmazonWallet(
        option: PaymentOptions,
        moduleProps: ModuleProps?
    ) {
        // Wait for the wallet work to finish before applying the selected payment option
        kotlinx.coroutines.coroutineScope {
            // `coroutineScope` does not return until the async child has finished, so the option
            // is saved and shown only afterwards.
            val amazonDeferred = async { amazonWalletCoroutine() }
            amazonDeferred.await()
        }
        this.applyPaymentOption(option, moduleProps)
    }

    private fun loadPaymentOptions() {
        viewModelScope.launch(Dispatchers.IO) { initializePaymentOptions() }
    }

    private suspend fun initializePaymentOptions() {
        // A missing saved option parses to null, which `processPaymentOption` treats as no
        // selection.
        val saved = cartRepository.getSavedPaymentOption()?.let { Util.getGson().fromJson(it, PaymentOptions::class.java) }
        processPaymentOption(saved, false)
    }

    private suspend fun handlePaymentSelection(action: CartAction.SelectPayment) =
        processPaymentOption(action.paymentOption, false)

    private suspend fun handlePaymentOptions(action: CartAction.UpdatePaymentOptions) =
        processPaymentOption(action.paymentOptions, false)

    private suspend fun handlePayment(action: CartAdapterItem) = fetchTotals()

    // the rest of the modules

    private suspend fun handleToggle(action: CartAdapterItem.ToggleAdapterEvent) {
        // The toggle state is copied into `refreshToggle`.
        uiState.value = uiState.value.copy(refreshToggle = action.isToggled)
    }

    private suspend fun handlePayload(action: CartAdapterItem.Payload) = handleModuleEvents(action)

    private suspend fun handleTipSelect(action: CartAdapterItem) = fetchCartTips()

    private fun loadLoyaltyInfo() {
        // Emits `ShowLoyaltyInfo` from a coroutine on the main dispatcher.
        viewModelScope.launch { _uiEvents.emit(CartUIEvent.ShowLoyaltyInfo) }
    }

    private suspend fun loadBurnable() {
        // Reports the burnable points of the stored response, null when there is none, without the
        // one-time guard the `BurnablePoints` action uses.
        eventsManager.trackBurnablePoints(burnablePoints = cartItemsResponse?.loyaltyDetails?.burnablePoints)
    }

    private suspend fun handleWalletModule() = fetchCartItems()

    private suspend fun loadItemDetails(action: CartAdapterItem) = updateCartState()

    private suspend fun loadCustomModule(action: CartAdapterItem) = updateCartState()

    private suspend fun showItemDetails(action: CartAdapterItem.ViewItemDetails) = updateCartState()

    private suspend fun handleModuleClick(action: CartAdapterItem) = updateCartState()

    private suspend fun handleModuleSelected(action: CartAdapterItem) = updateCartState()

    private suspend fun handleModuleUpdate(action: CartAdapterItem) = refreshModules()

    private fun loadPickUpStations(isRefresh: Boolean) {
        // `isRefresh` is passed on as the `average` flag of the station lookup.
        updateCurrentLocation(currentLocation, isRefresh)
    }

    private fun sendCartEvent(items: List<CartItemModel>, item: ValidItem, params: CartEventParams) {
        // One item event is sent for each local model, all with the same server line and the Add
        // action.
        items.forEach { trackCartItemEvent(item, it, params.toString(), CartItemEventAction.Add) }
    }

    private fun trackInvalidEvents(items: ArrayList<ValidItem>) {
        // Reports the invalid items of `cartItemsResponse2`.
        trackInvalidItemsEvent()
    }

    internal fun trackInvalidItems() = trackInvalidItemsEvent()

    internal suspend fun addValidItem(item: ValidItem, isChecked: Boolean, source: String, label: String, value: String) {
        // A checked item is increased by one and an unchecked one decreased by one.
        changeQuantity(item, if (isChecked) 1 else 0, if (isChecked) 0 else 1)
    }

    internal fun sendItemActionEvent(item: ValidItem, cartItem: CartItemModel, label: String, action: CartItemAction) {
        trackCartItemEvent(item, cartItem, label, CartItemEventAction.Add)
    }

    // The cart screen's cross-sell adds and a line's customisation

    /** One of the cross-sell item skuId goes into the cart; the cart and the items still offered are shown again. */
    fun addCrossSellItem(skuId: String) {
        // Runs on the main dispatcher; the cart and cross-sell list are refreshed only when the
        // add succeeds.
        viewModelScope.launch { addCrossSellProduct(skuId) }
    }

    /** The loyalty card's Enrol: the user joins the programme, and the cart is loaded again. */
    fun enrollLoyalty() {
        // Enrolment runs on IO; a successful enrolment clears and refetches the cart.
        viewModelScope.launch(Dispatchers.IO) { enrollUserForLoyalty() }
    }

    /** The line's customisation is opened (OpenCustomization): the screen offers to repeat it or change it. */
    fun customizeItem(item: ValidItem) {
        // The customizable flag is computed but the screen receives only the converted line.
        viewModelScope.launch { openCustomization(item, CartItemUtils.isCustomizable(item), "ITEM", "", null) }
    }

    // helper files' members

    /** The instructions typed for the order kept on the screen's state, then the modules shown again. */
    internal fun updateCartUiState(instructionsText: String? = uiState.value.instructionsText, forceUpdate: Boolean = false) {
        // Called without arguments, the default keeps the current instructions and just
        // republishes the modules.
        uiState.value = uiState.value.copy(instructionsText = instructionsText)
        updateCartState(refresh = forceUpdate)
    }

    /** The keys of the optional charges the user ticked are kept, then the modules shown again. */
    internal fun updateCartState(selectedItemIds: ArrayList<String>, isCartItemSelected: Boolean) {
        // The caller's list becomes `cartItemIds` itself, not a copy.
        cartItemIds = selectedItemIds
        updateCartState(refresh = isCartItemSelected)
    }

    /**
     * An item event: sent as sendItemEvent sends it (the type as its category, the section given),
     * and the add or removal itself as trackCartItemEvent sends it, from the source given.
     */
    internal fun dispatchItemEvent(
        type: com.Bralenor.nextGenCart.events.CartItemEventType, cartItem: CartItemModel, item: ValidItem, origin: String?,
        isEdv: Boolean, source: com.Bralenor.nextGenCart.events.CartItemEventOrigin, sectionName: String?, needSize: Boolean,
        action: CartItemEventAction
    ) {
        // The event type's name must match a `CartEventCategory` constant, or `valueOf` throws
        // `IllegalArgumentException`. The second event uses the source's value.
        sendItemEvent(CartEventCategory.valueOf(type.name), cartItem, item, origin, isEdv, null, sectionName, needSize, null)
        trackCartItemEvent(item, cartItem, source.value, action)
    }
}

/**
 * Emits the cart action details read from the cart repository.
 */
internal class HandleCartActionJob(private val viewModel: NextGenCartViewModel) {

    /**
     * Emits the same cart details event as `fetchCartInfo`, but in the caller's coroutine and on
     * its dispatcher.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.uiEvents.emit(CartUIEvent.CartActionDetails(viewModel.cartRepository.isLoggedIn(), viewModel.cartRepository.getCustomerId(), viewModel.cartRepository.getCartId()))
    }
}

/**
 * Builds one cart viewed event from a `CartResponseInfo` and the view model's internal state, and
 * hands it to `logCartViewed` as a long positional argument list.
 */
internal class SendCartViewedEventJob(private val info: CartResponseInfo, private val viewModel:
    NextGenCartViewModel,  private val isReadOnly: Boolean,
                                                  private val isNewCart: Boolean, private val isLocked:Boolean
) {

     suspend operator fun invoke(scope: CoroutineScope) {

        val response = info
        val eventsManager = viewModel.eventsManager
        // The session id is read from the view model at call time.
        val sessionToken = viewModel.cartSessionId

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
        // The category is `Other` when the info says so, else `VegType` when it says veg, else
        // `NonVegType`.
        val category = when {
            item -> CartEventItemType.Other
            response.isVegItemType -> CartEventItemType.VegType
            else -> CartEventItemType.NonVegType
        }
        val dealDescription = response.dealDescription
        val orderNumber = response.orderNumber

        // Missing success and secondary texts are sent as empty strings.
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
        // Several local names differ from the field they read; for example, `tip` holds
        // `couponValue` and `amountPayable` holds `pointsValue`.
        val tip = response.couponValue
        val amountPayable = response.pointsValue
        val finalAmount = response.discountValue

        val originalTotal = response.totalCartValue
        // `restaurantService` reads `couponCode` again, so the coupon code appears twice in the
        // event.
        val restaurantService = response.couponCode
        val restaurantName = response.restaurantName
        val serviceType = response.serviceType

        val restId = response.restaurantId
        val formattedTotal = CartItemUtils.formatTotal(response.cartTotal)
        val actualSavings = response.actualSavings
        val savingsText = response.cartSource
        val discount = response.discount

        // The repository's sync state is read at call time, not taken from the info.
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

        // True when the advance order date is a non-empty string.
        val hasAdvanceOrderDate = viewModel.advanceOrderUseCase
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

        // Arguments are positional. The literal nulls fill fixed slots, and `logCartViewed`'s
        // parameter order must match this list.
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

/**
 * Opens the customization of an EDV item's child item and emits the matching UI event.
 */
internal class CustomizeEdvItemJob(private val viewModel: NextGenCartViewModel,private val cartItem: ValidItem,private val state:Int,private val message:String) {

    /**
     * Opens the customization of one child of an EDV line and emits the matching event. `state`
     * picks the cart item when there are two, and the child when the children differ.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        // With no mapped cart items, nothing is emitted.
        val cartItems = viewModel.dataSource.mapToCartItems(cartItem)
        if (cartItems.isEmpty()) return

        // Example: with two mapped items and `state` 1, the second is used; with one or three, the
        // first is used.
        val item = if (cartItems.size == 2) cartItems[state] else cartItems[0]
        val selectedItems = arrayListOf<CartItemModel>().apply { add(item) }

        // The line must have child items, because of the `!!` on the count below.
        val childCount = cartItem.childLineItems?.size
        // One child, or children that are all identical: the event is emitted first with index 0
        // and true, then the first child is opened.
        if (childCount!! == 1 || CartAnalyticsMapper.areChildItemsIdentical(cartItem.childLineItems)) {
            viewModel.uiEvents.emit(CartUIEvent.CustomizeEdvItem(selectedItems, 0, true))
            val childItem = CartItemUtils.toValidItem(cartItem.childLineItems!![0])
            val isPizza = item.menuItemModel.isPizzaCustomized
            val cartEvent = CartAnalyticsMapper.getDealName(cartItem)
            viewModel.openCustomization(childItem, isPizza, "EDV", message, cartEvent)
        } else {
            // Differing children: the child at index `state` is opened first, then the event is
            // emitted with `state` and false. `state` must be a valid child index.
            val childItem = CartItemUtils.toValidItem(cartItem.childLineItems!![state])
            val isPizza = item.menuItemModel.isPizzaCustomized
            val cartEvent = CartAnalyticsMapper.getDealName(cartItem)
            viewModel.openCustomization(childItem, isPizza, "EDV", message, cartEvent)
            viewModel.uiEvents.emit(CartUIEvent.CustomizeEdvItem(selectedItems, state, false))
        }
    }
}
