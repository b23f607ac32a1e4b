package com.Bralenor.nextGenCart.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.Bralenor.MyApplication
import com.Bralenor.models.payment.PaymentOptions
import com.Bralenor.nextGenCart.data.models.CrossSellResponse
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.CartItemsResponse
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem
import com.Bralenor.nextGenCart.data.models.cmsModels.CartCouponsAndSavingsModule
import com.Bralenor.nextGenCart.data.models.cmsModels.CartItemsCrossSellModule
import com.Bralenor.nextGenCart.data.models.cmsModels.Module
import com.Bralenor.nextGenCart.domain.AddressUseCase
import com.Bralenor.nextGenCart.domain.BuildCmsModulesUseCase
import com.Bralenor.nextGenCart.domain.CartAddressUseCase
import com.Bralenor.nextGenCart.domain.CartItemResolver
import com.Bralenor.nextGenCart.domain.CartResponseProcessor
import com.Bralenor.nextGenCart.domain.DiscountAllocationData
import com.Bralenor.nextGenCart.domain.PrepareCartItemsRequestUseCase
import com.Bralenor.nextGenCart.domain.PrepareCrossSellItemsUseCase
import com.Bralenor.nextGenCart.domain.advanceOrder.AdvanceOrderDateUseCase
import com.Bralenor.nextGenCart.events.CartEventParams
import com.Bralenor.nextGenCart.repository.CartRepository
import com.Bralenor.nextGenCart.repository.CartRepository2
import com.Bralenor.nextGenCart.repository.CartRepository3
import com.Bralenor.nextGenCart.util.CartItemUtils
import com.Bralenor.rest.ResponseStatus
import com.newrelic.agent.android.instrumentation.Instrumented
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

@Instrumented
class NextGenCartViewModel : ViewModel() {
    private var cartItemsResponse: CartItemsResponse? = null
    private var cartLoaded2: Boolean = false
    private var autoApplyTips: Int = 0
    private var crossSellResponse: CrossSellResponse? = null
    private var activeJob: Job? = null
    private val cartRepository: CartRepository2
    private val addressRepository: CartRepository3
    private val buildModulesUseCase: BuildCmsModulesUseCase
    private val cartUpdateUseCase: CartItemResolver
    private val cartCalculationUseCase: PrepareCartItemsRequestUseCase
    private val addressUseCase: AddressUseCase
    private val cartAddressUseCase: CartAddressUseCase
    private val cartSyncUseCase: CartResponseProcessor
    private val addressRepository2: CartRepository
    private val advanceOrderInfo: AdvanceOrderDateUseCase
    private val crossSellUseCase: PrepareCrossSellItemsUseCase
    private val cmsModules: ArrayList<Module>
    private val uiState: MutableStateFlow<CartUIState>
    private val uiEvents: MutableSharedFlow<CartUIEvent>
    private var stickyAddress: LiveData<StickyAddressState>
    private var cartItemIds: ArrayList<String>? = null
    private var toolbarState3: ToolbarState? = null
    private var couponCodes: ArrayList<String>? = null
    private var selectedFilter: String? = null
    private val itemQuantity: HashMap<String, Int>

    /**
     * The mode match ignores case. Null options give false.
     */
    private fun isPiggybankOrCash(options: PaymentOptions?): Boolean =
        options != null && (options.paymentMode.equals("PIGGYBANK", true) || options.paymentMode.equals("CASH", true))

    private fun launchUpdate(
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
        // A call made while the previous update job is still active is dropped, not queued, so
        // only one update runs at a time.
        if (activeJob?.isActive == true) return
        activeJob = viewModelScope.launch(Dispatchers.IO) {
        }
    }

    /**
     * Both title and address must be non-empty. A null state counts as having no address.
     */
    private fun hasStickyAddress(): Boolean = !stickyAddress.value?.title.isNullOrEmpty() && !stickyAddress.value?.address.isNullOrEmpty()

    private fun launchInitialLoad() {
        viewModelScope.launch {
            removeExpiredCoupons()
        }
    }

    private suspend fun checkDiscountEligibility(): Boolean {
        val availability = cartRepository.isDiscountAvailable()
        // True only when the repository reports a discount and the app-wide flag says one hasn't
        // been shown yet.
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
        // Cleared first so types from an earlier module list don't linger. If two modules share a
        // type, the later index wins. A module with no type throws.
        itemQuantity.clear()
        items.forEachIndexed { index, module ->
            itemQuantity[module.moduleProps?.type!!] = index
        }
    }

    private suspend fun fetchDiscountAllocation() {
        uiState.value = uiState.value.copy(isProgressVisible = true, isErrorVisible = false)
        val repositoryValues = cartRepository.getDiscountAllocation()
        when (repositoryValues.status) {
            ResponseStatus.SUCCESS -> {
                val discountAllocations = repositoryValues.data as DiscountAllocationData?
                if (discountAllocations != null && !discountAllocations.allocations.isNullOrEmpty()) {
                    // The non-null assertion holds because the list was just checked to be
                    // non-empty. Only the first allocation is shown.
                    val firstAllocation = discountAllocations.allocations?.get(0)!!
                    uiEvents.emit(CartUIEvent.ShowDiscountAllocation(firstAllocation))
                }
            }
            // On failure or no network, an error event is emitted, and the progress indicator is
            // then hidden with the error flag left off.
            ResponseStatus.FAILURE, ResponseStatus.NO_NETWORK -> uiEvents.emit(CartUIEvent.ShowError)
            else -> return
        }
        uiState.value = uiState.value.copy(isProgressVisible = false, isErrorVisible = false)
    }

    private fun applyCrossSellItems() {
        val crossSellModules = cmsModules.filterIsInstance<CartItemsCrossSellModule>()
        if (crossSellModules.isNotEmpty() && crossSellResponse != null) {
            // "All" is used when neither the module props nor the filter value are set.
            val selectAllFilter = crossSellModules[0].moduleProps?.selectAllFilter ?: "All"
            // Only the first cross-sell module stores the response, but the whole module list is
            // passed on for preparation.
            crossSellModules[0].crossSellResponse = crossSellResponse
            // A null or empty last label falls back to the select-all filter. Otherwise the
            // previously chosen category is kept.
            val selectedSubCategory = if (crossSellModules[0].lastSelectedCategoryLabel.isNullOrEmpty()) {
                selectAllFilter
            } else {
                crossSellModules[0].lastSelectedCategoryLabel!!
            }
            crossSellUseCase.prepareCrossSellModule(cmsModules, crossSellResponse!!, selectedSubCategory, cartItemsResponse)
        }
    }

    private fun launchCrossSellPrep() {
        val crossSellModules = cmsModules.filterIsInstance<CartItemsCrossSellModule>()
        // This avoids starting a coroutine when there is no cross-sell module to prepare.
        if (crossSellModules.isEmpty()) return
        viewModelScope.launch(Dispatchers.Default) {
            applyCrossSellItems()
        }
    }

    private suspend fun removeExpiredCoupons() {
        val couponModules = cmsModules.filterIsInstance<CartCouponsAndSavingsModule>()
        if (couponModules.isEmpty()) return
        couponModules.forEach { module ->
            val serverOffset = module.diffBtwServerTimeAndSystemTime
            // The one-second wait runs once per coupon module, so each module is filtered and
            // emitted a second after the one before.
            delay(1000L)
            // Coupons with no exploding bar or no expire time are always kept. Expiry is judged
            // with the module's server-to-device time offset.
            val filteredCoupons = module.couponsListForCarousel?.filter { !CartItemUtils.isExpired(it.explodingCouponBar?.expireTime ?: return@filter true, serverOffset) }
            module.couponsListForCarousel = filteredCoupons
            // A null coupon list leaves the best-offer flag unchanged. Only an empty list hides
            // the view.
            if (module.couponsListForCarousel?.isEmpty() == true) module.showBestOfferView = false
            // Flipping the flag forces a new state emission for the same module list
            uiState.value = uiState.value.copy(modules = cmsModules, isShimmerVisible = !uiState.value.isShimmerVisible)
        }
    }
}
