package com.Bralenor.nextGenCart.presentation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.Bralenor.models.MyAddress
import com.Bralenor.models.cart.CartItemModel
import com.Bralenor.models.payment.PaymentOptions
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.CartItemsResponse
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.Tips
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem
import com.Bralenor.nextGenCart.data.models.cmsModels.CartCMSModulesResponse
import com.Bralenor.nextGenCart.domain.AddressUseCase
import com.Bralenor.nextGenCart.domain.BuildCmsModulesUseCase
import com.Bralenor.nextGenCart.domain.CartItemResolver
import com.Bralenor.nextGenCart.domain.CartResponseProcessor
import com.Bralenor.nextGenCart.domain.PrepareCartItemsRequestUseCase
import com.Bralenor.nextGenCart.events.NextGenCartEventsManager
import com.Bralenor.nextGenCart.repository.AddressRepository
import com.Bralenor.nextGenCart.repository.CartRepository
import com.Bralenor.rest.ApiResponse
import com.Bralenor.utils.StringUtils
import com.Bralenor.utils.Util
import com.Bralenor.utils.extension.totalPayable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class NextGenCartViewModel(
    private val cartRepository: CartRepository,
    private val addressRepository: AddressRepository,
    private val buildModulesUseCase: BuildCmsModulesUseCase,
    private val cartCalculationUseCase: PrepareCartItemsRequestUseCase,
    private val cartSyncUseCase: CartResponseProcessor,
    private val cartUpdateUseCase: CartItemResolver,
    private val addressUseCase: AddressUseCase,
    private val eventsManager: NextGenCartEventsManager,
) : ViewModel() {
    private val logTag = NextGenCartViewModel::class.java.simpleName
    private val _uiState = MutableStateFlow(CartUIState())
    private val _uiEvents: MutableSharedFlow<CartUIEvent> = MutableSharedFlow()

    private val cartUiEventFlow: SharedFlow<CartUIEvent> = _uiEvents.asSharedFlow()
    private var cartItemsResponse: CartItemsResponse? = null
    private var cartKey: String? = null
    private var selectedTipAmount: String? = null
    private var selectedTipText: String? = null
    private var autoApplyTips = 0

    private var selectedAddress: MyAddress? = null
    private var stickyAddressState: MutableLiveData<StickyAddressState>? = null

    private val coroutineScope by lazy { CoroutineScope(kotlinx.coroutines.Dispatchers.IO) }
    private var toolbarState: ToolbarState? = null

    private suspend fun processPaymentOption(
        selectedPaymentOption: PaymentOptions?,
        isFromTotalPayable: Boolean
    ) {
        try {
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
                    this.isFromLastSuccessfulAPI = isFromTotalPayable
                }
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

            // With no selected option the UI shows none and nothing is saved.
            val resolvedPaymentOption = selectedPaymentOption ?: run {
                showPaymentOption(null, moduleProps)
                return
            }

            // The option counts as coming from the last successful payment if the caller came from
            // total payable or the repository still holds a valid one.
            val isFromLastSuccessfulPayment =
                isFromTotalPayable || cartRepository.hasValidLastSuccessfulPayment()

            resolvedPaymentOption.isFromLastSuccessfulAPI = isFromLastSuccessfulPayment
            // The option is saved before the wallet restriction check, so a restricted option
            // stays saved even when the UI is shown no option.
            cartRepository.savePaymentOption(Util.getGson().toJson(resolvedPaymentOption))

            val remoteConfig = Util.getBaseConfig()
            val shouldApplyWalletRestrictions =
                cartItemsResponse != null &&
                        cartItemsResponse?.totalPayable()?.toFloat()!! > 0f &&
                        cartRepository.isPiggybankWalletActive() == true

            if (shouldApplyWalletRestrictions) {
                val restrictedPaymentMethods = remoteConfig?.hidePaymentMethodsForWallet
                // The payment id must exactly match an entry in the remote hide list. A blank id
                // or an empty list lets the option through.
                if (!restrictedPaymentMethods.isNullOrEmpty() &&
                    !StringUtils.isEmpty(resolvedPaymentOption.paymentId) &&
                    restrictedPaymentMethods.contains(resolvedPaymentOption.paymentId)
                ) {
                    showPaymentOption(null, moduleProps)
                    return
                }

                when {
                    // The first check wins when both would match. The mode update runs in
                    // viewModelScope, so this method returns before it finishes, and the update is
                    // cancelled if the ViewModel is cleared.
                    shouldSetPaymentModeFirst(resolvedPaymentOption) -> {
                        viewModelScope.launch {
                            setNewPaymentModeCoroutine(resolvedPaymentOption, moduleProps)
                        }
                    }
                    shouldSetPaymentModeSecond(resolvedPaymentOption) -> {
                        viewModelScope.launch {
                            setNewPaymentMode(resolvedPaymentOption, moduleProps)
                        }
                    }
                    else -> showPaymentOption(resolvedPaymentOption, moduleProps)
                }
                return
            }

            when {
                shouldSetPaymentModeFirst(resolvedPaymentOption) -> {
                    viewModelScope.launch {
                        setNewPaymentModeCoroutine2(resolvedPaymentOption, moduleProps)
                    }
                }
                shouldSetPaymentModeSecond(resolvedPaymentOption) -> {
                    viewModelScope.launch {
                        setNewPaymentModeCoroutine3(resolvedPaymentOption, moduleProps)
                    }
                }
                else -> showPaymentOption(resolvedPaymentOption, moduleProps)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
    private suspend fun handleCmsModules(
        allCartData: ApiResponse<CartCMSModulesResponse>,
        isFromTotalPayable: Boolean?
    ) {
        val cmsModulesResponse = cartRepository.fetchCmsModules()
        if (cmsModulesResponse != null) {
            loadCmsModules(cmsModulesResponse, isFromTotalPayable)
            eventsManager.trackCmsModulesLoaded(true)
            return
        }

        // The fallback modules are tried only when the primary fetch returns null.
        val fallbackCmsModulesResponse = cartRepository.fetchFallbackCmsModules()
        if (fallbackCmsModulesResponse != null) {
            loadCmsModules(fallbackCmsModulesResponse, isFromTotalPayable)
            eventsManager.trackCmsModulesLoaded(isFromFallback = true)
            return
        }

        // The error text comes from the API error, while the sheet message comes from the response
        // data. Either may be null.
        _uiState.value = _uiState.value.copy(
            isLoading = false,
            error = allCartData.error?.displayMsg
        )

        // Events go out with no replay, so if no collector is active when this runs the bottom
        // sheet event is dropped.
        _uiEvents.emit(
            CartUIEvent.ShowErrorBottomSheet(
                message = allCartData.data?.message
            )
        )
    }

    private fun applyTips(tips: Tips?) {
        // Null tips reset auto-apply to 0 but leave the earlier tip amount, text and cartKey
        // unchanged.
        autoApplyTips = if (tips?.autoApply == true) 1 else 0

        // When several options are flagged, the last one in list order wins. If no option is
        // selected, the earlier selection is kept.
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

    private fun launchItemUpdate(cartItem: CartItemModel, item: ValidItem) {
        // Fire and forget: the caller does not wait for the item to be added.
        viewModelScope.launch {
            addCustomizedItem(cartItem, item)
        }
    }
}
