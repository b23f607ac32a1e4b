package com.Bralenor.nextGenCart.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.Bralenor.MyApplication
import com.Bralenor.models.ErrorResponseModel
import com.Bralenor.models.PickUpStation
import com.Bralenor.models.cart.CartItemModel
import com.Bralenor.models.payment.PaymentOptions
import com.Bralenor.nexgencoupons.presentation.event.NextGenCouponsEventManager
import com.Bralenor.nextGenCart.data.models.LastSuccessfulPaymentApiResponse
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.CartItemsResponse
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ChildLineItem
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem
import com.Bralenor.nextGenCart.data.models.cmsModels.CartAddressModule
import com.Bralenor.nextGenCart.data.models.cmsModels.CartCouponsAndSavingsModule
import com.Bralenor.nextGenCart.data.models.cmsModels.CartPromoBannerModule
import com.Bralenor.nextGenCart.data.models.cmsModels.Module
import com.Bralenor.nextGenCart.data.models.cmsModels.ModuleProps
import com.Bralenor.nextGenCart.data.utils.NextGenCartVwoUtils
import com.Bralenor.nextGenCart.domain.AppliedPromoUseCase
import com.Bralenor.nextGenCart.domain.BuildCmsModulesUseCase
import com.Bralenor.nextGenCart.domain.CartAddressUseCase
import com.Bralenor.nextGenCart.domain.CartAnalyticsMapper
import com.Bralenor.nextGenCart.domain.CartItemResolver
import com.Bralenor.nextGenCart.domain.CartResponseInfo
import com.Bralenor.nextGenCart.domain.CartResponseProcessor
import com.Bralenor.nextGenCart.domain.PrepareCartItemsRequestUseCase
import com.Bralenor.nextGenCart.events.AnalyticsItemData
import com.Bralenor.nextGenCart.events.CartEventOrigin
import com.Bralenor.nextGenCart.events.CartEventParams
import com.Bralenor.nextGenCart.events.CartEventSection
import com.Bralenor.nextGenCart.events.CartEventTarget
import com.Bralenor.nextGenCart.events.NextGenCartEventsManager
import com.Bralenor.nextGenCart.repository.CartRepository2
import com.Bralenor.nextGenCart.repository.CartRepository3
import com.Bralenor.rest.ResponseStatus
import com.Bralenor.utils.DominosLog
import com.Bralenor.utils.Util
import com.Bralenor.utils.extension.getTotalAmount
import com.Bralenor.utils.extension.hasSufficientBalance
import com.Bralenor.utils.extension.isSodexoCard
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Instrumented
class NextGenCartViewModel : ViewModel(){

    private var cartLoaded: Boolean = false
    private lateinit var cmsModules : ArrayList<Module>
    private var cartKey : String? = null
    private var selectedFilter : String? = null
    private var edvSyncing: Boolean = false
    private var selectedTipText : String? = null
    private var selectedTipAmount : String? = null
    // ----- UI STATES -----
    private lateinit var uiState : MutableStateFlow<CartUIState>
    private lateinit var paymentUiState : MutableStateFlow<PaymentUIState>
    private var isLoyaltyPointsSent: Boolean = false
    private lateinit var cartUiState : StateFlow<CartUIState>
    private lateinit var curbSideStoreList : MutableLiveData<CurbSideStoreListUseCase>

    private lateinit var curbSideStoreList2 : LiveData<CurbSideStoreListUseCase>
    private var cartItemsResponse2 : CartItemsResponse? = null
    private lateinit var cartResponseInfo : CartResponseInfo


    private lateinit var buildModulesUseCase: BuildCmsModulesUseCase
    private lateinit var cartCalculationUseCase: PrepareCartItemsRequestUseCase
    private lateinit var cartSyncUseCase: CartResponseProcessor
    private lateinit var cartUpdateUseCase: CartItemResolver
    private lateinit var cartAddressUseCase: CartAddressUseCase
    private lateinit var cartRepository : CartRepository2
    private lateinit var addressRepository : CartRepository3
    private lateinit var offerManager : AppliedPromoUseCase
    private lateinit var eventsManager : NextGenCartEventsManager
    private lateinit var pickUpStations : ArrayList<PickUpStation>
    private lateinit var logTag : String

    private suspend fun deleteOldItemsAndRepopulateDb() {
        // NonCancellable lets the delete run to completion even if the calling coroutine is
        // cancelled, for example when viewModelScope is cleared partway through.
        withContext(NonCancellable) {
            cartRepository.deleteOldCartItems()
        }
    }

    private suspend fun fetchLastPaymentData() {
        val paymentResponse = cartRepository.getLastSuccessfulPayment(showError = false)

        // The fetched flag is set on success and on the "empty payment option" error. Any other
        // failure still resets the payment state through the defaults but leaves the flag
        // unchanged.
        if (paymentResponse.status == ResponseStatus.SUCCESS) {
            handleLastSuccessfulPayment(paymentResponse.data)
            MyApplication.getInstance().lastPaymentDataFetched = true
        } else {
            val errorResponseModel : ErrorResponseModel? = paymentResponse.error
            if(errorResponseModel?.isErrorBecauseOfEmptyPaymentOption == true){
                handleLastSuccessfulPayment(error = true)
                MyApplication.getInstance().lastPaymentDataFetched = true

            } else{
                handleLastSuccessfulPayment()
            }
        }
        return
    }

    private suspend fun tagExclusiveCoupon(){
        // With no exclusive offer campaign waiting to be tagged, nothing is called and no event is
        // sent.
        val programCampaignId = offerManager.getCampaignIdForExclusiveOfferForTagging() ?: return
        val startTime = System.currentTimeMillis()
        val exclusiveCouponTaggingCall = offerManager.callExclusiveCouponTagApi(programCampaignId)
        when(exclusiveCouponTaggingCall.status){
            // A FAILURE clears the pending tag, so it is not attempted again. The duration is sent
            // in milliseconds as text; a start of 1000 and an end of 1250 gives "250".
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
                    // A failure while sending the analytics event is only logged, so it never
                    // aborts the coupon flow.
                    DominosLog.log(logTag, e.message ?: "")
                }
            }
            // Unlike FAILURE, NO_NETWORK leaves the tag pending.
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
                // The pending tag is cleared before the reload.
                offerManager.clearExclusiveOfferTaggingPending()
                reloadCart()
            }
            else -> {}
        }
    }

    private suspend fun scrollStickyWidget(index: Int) {
        // This only launches the update and returns at once, so callers cannot rely on the scroll
        // index being set when it returns.
        viewModelScope.launch(Dispatchers.Default) {
            uiState.value = uiState.value.copy(stickyWidgetScrollIndex = index)
        }
    }

    private fun adjustPlaceholderInTotals() {

        // This requires cmsModules to hold a CartAddressModule; if none is present, the non-null
        // cast throws.
        val addressModule = cmsModules.firstOrNull { it is CartAddressModule } as CartAddressModule
        cartAddressUseCase.updateAddressModule(addressModule)

        // The placeholder keeps refreshing for as long as the cart is not loaded.
        uiState.value = uiState.value
            .copy(
                cmsList = cmsModules,
                refreshPlaceholder = !cartUiState.value.isCartLoaded()
            )
    }

    private suspend fun handleLastSuccessfulPayment(
        paymentApiResponse: LastSuccessfulPaymentApiResponse? = null,
        error : Boolean = false
    ) {
        // processPaymentOption always runs on the Default dispatcher, whatever thread the caller
        // is on.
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
        // The parent item and quantity go in as plusCount, and the child slot is passed as null.
        viewModelScope.launch(Dispatchers.IO) {
            cartUpdateUseCase.callSearchUpdateCartApi(
                uiState, parentItem, null, eventsManager, plusCount = quantity, cartItemUuid = cartItemUuid
            ){
                cartLoaded = it
            }
        }
    }


    private suspend fun validateAnimation(cartCouponModule: CartPromoBannerModule) {
        withContext(Dispatchers.IO) {
            buildModulesUseCase.validatePromoBannerAnimation(cartCouponModule)
        }
    }

    /**
     * The literal is on the left, so a null option or a null paymentId yields false instead of
     * throwing.
     */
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
        val gson4 = Util.getGson()
        val paymentSp = cartRepository.getSavedPaymentOption()

        // When the shared instance is a Gson, parsing goes through the New Relic instrumentation
        // wrapper; any other instance is called directly. The result may be null, for example when
        // nothing was saved.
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
        val isPixelReductionVariant = NextGenCartVwoUtils.isPixelReductionVariant()
        paymentUiState.value = paymentUiState.value.copy(
            paymentOption = paymentOption,
            cartItemsResponse = cartItemsResponse2,
            animationShowOnPaymentSelection = module?.offerAppliedAnimation,
            bottomStripText1 = module?.savingStripTitle,
            bottomStripIconUrl = module?.savingStripIcon,
            bottomStripBackgroundColor = module?.bottomStripBackgroundColor,
            bottomStripIconLottieUrl = if (isPixelReductionVariant) module?.bottomStripIconLottieUrl else null,
            shouldSendBottomStripInPaymentInfo = cartResponseInfo.shouldSendBottomStripInPaymentInfo(),
            shouldApplyLoyaltyPointsOffer = cartResponseInfo.shouldApplyLoyaltyPointsOffer(),
            isPixelReductionVariant = isPixelReductionVariant
        )

        eventsManager.onPaymentOptionUpdated(paymentOption)
    }

    /**
     * Launches the dynamic widget calls for modules consumed by the promo banner, coupon and loyalty widgets.
     * Stops at the first dynamic widget module without an API url.
     */
    private fun startDynamicWidgetCoroutines() {
        cmsModules.forEach { module ->

            if (module.moduleProps?.type != "DYNAMIC_API_WIDGET_NO_UI") {
                return@forEach
            }
            // A plain return ends the whole function, so later modules are skipped even when they
            // have a url.
            if (module.apiUrl.isNullOrEmpty()) {
                return
            }

            // The consumer list is split on bare commas with no trimming.
            // "MODULE_CART_COUPON,MODULE_CART_LOYALTY" matches, but in "X, MODULE_CART_COUPON" the
            // second entry is " MODULE_CART_COUPON" and does not.
            val list = module.moduleProps?.consumersDynamicWidgetApi?.split(",")

            if (list != null
                && (list.contains("MODULE_CART_PROMO_BANNER") || list.contains("MODULE_CART_COUPON") || list.contains("MODULE_CART_LOYALTY"))
            ) {
                // Each qualifying module gets at most one call, however many of the three
                // consumers it lists.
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
                // Every timer in every coupons and savings module is cancelled, not only the first
                // module's.
                cmsModule.countdownTimersList.forEach { countdownTimer ->
                    countdownTimer.cancel()
                }
            }
        }
    }

    /**
     * Decreases quantity of a customizable Edv item
     */
    private fun decreaseEdvCombo(validCartItem : ValidItem){
        viewModelScope.launch(Dispatchers.IO){
            // Only the child position is filled, and the count always drops by exactly one per
            // call.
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
            cartUpdateUseCase.callCustomizeItemApi(uiState, validItem, eventsManager) {
                cartLoaded = it
            }
        }
    }

    private fun hasCustomizedPizza(cartItems: List<CartItemModel>): Boolean {
        // An empty list gives false; the loop stops at the first customized pizza.
        for (cartItemModel in cartItems) {
            if (cartItemModel.menuItemModel.isPizzaCustomized()) {
                return true
            }
        }
        return false
    }

    /**
     * Increases quantity of an Edv item and tracks the event
     */
    private fun increaseEdvQuantityAndTrack(
        validCartItems: List<CartItemModel>,
        item: ValidItem,
        activityProvider: CartEventParams
    ) {
        // The API call is only launched, so the event below is sent before the update finishes,
        // whatever its outcome.
        viewModelScope.launch(Dispatchers.IO) {
            cartUpdateUseCase.callSearchUpdateCartApi(
                uiState, item, null, eventsManager,  plusCount = 1
            ){
                cartLoaded = it
            }
        }

        // The update is launched for every item, but the analytics event is sent only when child
        // line items exist.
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

    private lateinit var coroutineContext : kotlin.f_2
}
