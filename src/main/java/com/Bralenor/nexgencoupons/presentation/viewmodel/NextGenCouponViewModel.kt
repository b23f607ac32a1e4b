/*
 * Drives the coupon screen. It loads offer lists, checks coupon codes the user types in, creates
 * the server cart, fetches cross-sell products and sends analytics events. Each network method
 * turns on a loader, runs the repository call on the IO dispatcher, then on the main thread maps
 * SUCCESS, FAILURE and NO_NETWORK onto LiveData or one-shot events. State is shared through
 * params: doCartApiPostCall stores the cart response that cross-sell, tracking and database
 * repopulation later read. The exclusive-coupon unlock in validateManualCouponCodeForNextGenCart
 * only sees offers after getAllOffersFromNextGenCart has stored baseModel, so that call should
 * come first.
 */
package com.Bralenor.nexgencoupons.presentation.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.Bralenor.Constants
import com.Bralenor.MyApplication
import com.Bralenor.database.CartORM
import com.Bralenor.database.MenuORM
import com.Bralenor.models.BaseOffersModel
import com.Bralenor.models.ErrorResponseModel
import com.Bralenor.models.MenuItemModel
import com.Bralenor.models.OffersResponseData
import com.Bralenor.models.orders.OrderResponse
import com.Bralenor.models.payment.PaymentOptions
import com.Bralenor.nexgencoupons.data.models.BaseNextGenCouponsModelV2
import com.Bralenor.nexgencoupons.data.models.NextGenCouponCrossSellData
import com.Bralenor.nexgencoupons.data.models.NextGenCouponsParams
import com.Bralenor.nexgencoupons.data.models.NextGenOfferModuleData
import com.Bralenor.nexgencoupons.data.models.NextGenOffersData
import com.Bralenor.nexgencoupons.data.models.OfferData
import com.Bralenor.nexgencoupons.data.models.TncParam
import com.Bralenor.nexgencoupons.domain.repository.NextGenCouponsRepository
import com.Bralenor.nexgencoupons.domain.usecase.ExclusiveCouponUseCase
import com.Bralenor.nexgencoupons.domain.usecase.NextGenCouponsLocalUseCase
import com.Bralenor.nexgencoupons.presentation.event.NextGenCouponsEventManager
import com.Bralenor.nexgencoupons.presentation.state.CouponUiEvent
import com.Bralenor.nexgencoupons.presentation.util.CouponAnalyticsUtils
import com.Bralenor.nexgencoupons.presentation.util.OfferUtils
import com.Bralenor.nextGenCart.data.abTesting.NextGenCartABExperimentUtils
import com.Bralenor.nextGenCart.data.models.CrossSellResponse
import com.Bralenor.nextGenCart.data.models.Product
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.CartItemsResponse
import com.Bralenor.nextGenCart.data.models.cmsModels.ModuleProps
import com.Bralenor.nextGenCart.domain.AppliedPromoUseCase
import com.Bralenor.nextGenCart.domain.CartAnalyticsMapper
import com.Bralenor.nextGenCart.domain.CartConfig
import com.Bralenor.nextGenCart.domain.PrepareCartItemsRequestUseCase
import com.Bralenor.nextGenCart.presentation.CartItemKey
import com.Bralenor.nextGenCart.repository.CartRepository
import com.Bralenor.nextGenCart.util.validItem
import com.Bralenor.rest.ApiResponse
import com.Bralenor.rest.ResponseStatus
import com.Bralenor.utils.DominosLog
import com.Bralenor.utils.PrefsUtil
import com.Bralenor.utils.Util
import com.Bralenor.utils.UtilKt
import com.Bralenor.utils.extension.isNotNullOrEmpty
import com.Bralenor.utils.extensionFunctions.toExplodingCouponBar
import com.Bralenor.viewModel.base.NetworkingBaseViewModel
import com.Bralenor.viewModel.base.SingleLiveEvent
import com.dominos.bd.R
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.newrelic.agent.android.instrumentation.Instrumented
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Gets every collaborator through its constructor. The CartConfig parameter is used only for
 * repopulateCart, the ExclusiveCouponUseCase only for unlockExclusiveCoupon, and the
 * AppliedPromoUseCase only for saveOfferDetails. Every coroutine runs in viewModelScope, so
 * pending requests stop when the view model is cleared, except the database rebuild, which runs
 * inside NonCancellable.
 */
@Instrumented
class NextGenCouponViewModel(
    private val cartRepository: CartRepository,
    private val prepareCartItemsRequestUseCase: PrepareCartItemsRequestUseCase,
    private val insertCartItemInDbUsingCartResponseUseCase: CartConfig,
    internal val nextGenCouponsUseCase: NextGenCouponsLocalUseCase,
    internal val nextGenCouponsRepo: NextGenCouponsRepository,
    private val checkIfTriggerExclusiveCouponFlow: ExclusiveCouponUseCase,
    private val offersRepository: AppliedPromoUseCase
) :
    NetworkingBaseViewModel() {

    /**
     * Chooses which loader setLoading drives. When true, getAllOffersFromNextGenCart shows and
     * hides loaderCall; when false, it uses offersLoader.
     */
    var isCartFlow: Boolean = false

    /**
     * Holds the last offers response from getAllOffersFromNextGenCart. It is assigned inside a
     * Default-dispatcher coroutine, so it stays null, or holds the older response, until that
     * coroutine runs. validateManualCouponCodeForNextGenCart passes it to unlockExclusiveCoupon.
     */
    internal var baseModel: BaseNextGenCouponsModelV2? = null
    var moduleProps: ModuleProps? = null
    /**
     * Set on the main thread from the same offers response, before baseModel is updated.
     */
    var timestamp: Long? = null

    /**
     * The module props arrive asynchronously, so moduleProps is null until fetchModuleProps
     * returns, and any reader must handle null.
     */
    init {
        viewModelScope.launch {
            moduleProps = cartRepository.fetchModuleProps()
        }
    }

    /**
     * The MutableLiveData fields hold state that a new observer receives again, while the
     * SingleLiveEvent fields below carry outcomes such as loader toggles, errors and toast
     * messages.
     */
    val offerModulesLiveData = MutableLiveData<ArrayList<NextGenOfferModuleData>>()
    val paymentOptionsLiveData = MutableLiveData<PaymentOptions>()
    val crossSellLiveData = MutableLiveData<ArrayList<NextGenCouponCrossSellData>>()
    val tncParamLiveData = MutableLiveData<TncParam>()
    val offersLoader: SingleLiveEvent<Boolean> = SingleLiveEvent()
    /**
     * Exposed to other classes through getLoaderCall. The manual coupon checks, applyOffersData,
     * doCartApiPostCall and the cart flow of setLoading all drive it.
     */
    internal val loaderCall: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val cartErrorLiveData: SingleLiveEvent<ErrorResponseModel?> = SingleLiveEvent()
    val errorLiveData: SingleLiveEvent<ErrorResponseModel?> = SingleLiveEvent()
    val networkErrorLiveData: SingleLiveEvent<ErrorResponseModel?> = SingleLiveEvent()
    val messageLiveData: SingleLiveEvent<String> = SingleLiveEvent()

    var offerModules: ArrayList<NextGenOfferModuleData> = ArrayList()
    /**
     * Shared request context for the whole screen. isFromCart selects the offers URLs,
     * crossSellUrl feeds getCrossSellData, and nextGenCartResponse is written by
     * doCartApiPostCall. That cart response is then read by database repopulation, cross-sell list
     * building and the cart id in analytics.
     */
    val params: NextGenCouponsParams = NextGenCouponsParams()
    val crossSellLoader: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val cartLoader: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val cartResponseLiveData = MutableLiveData<CartItemsResponse?>()

    /**
     * Cache of menu models keyed by the cart item key together with the product id. This class
     * only adds entries to it, and each key is filled at most once. repopulateCart uses it to
     * rebuild local cart rows.
     */
    private val menuItemMap = HashMap<CartItemKey, MenuItemModel?>()

    /**
     * A Channel with no capacity given is a rendezvous channel, so send suspends until the UI
     * collects. receiveAsFlow hands each event to exactly one collector, so an event is not
     * replayed after a configuration change.
     */
    private val eventChannel = Channel<CouponUiEvent>()
    val eventFlow: Flow<CouponUiEvent> = eventChannel.receiveAsFlow()

    /**
     * The loader is set synchronously because this runs on the main thread. The T&C lookup then
     * runs on IO, so both results are published with postValue, and the loader is hidden before
     * the terms arrive.
     */
    fun applyOffersData(offerData: NextGenOffersData) {
        loaderCall.value = true
        viewModelScope.launch(Dispatchers.IO) {
            val tncParam = nextGenCouponsUseCase.getTncParam(offerData)
            loaderCall.postValue(false)
            tncParamLiveData.postValue(tncParam)
        }
    }

    /**
     * Builds menuItemMap from the locally stored cart items and then rebuilds the local cart from
     * the server response. Items whose key is already cached are skipped, so a second call leaves
     * earlier entries unchanged.
     */
    private suspend fun prepareMenuCache(isNewCart: Boolean? = null) {
        val cartItems = nextGenCouponsUseCase.getCartItems()
        // When getCartItems returns null, no entries are added, but the database is still
        // repopulated from the existing map.
        cartItems?.forEach { cartItem ->
            if (menuItemMap[CartItemKey(
                    nextGenCouponsUseCase.getCartItemKey(
                        cartItem
                    ), cartItem.productId
                )] == null
            ) {
                val menuItem: MenuItemModel = cartItem.menuItemModel
                // Topping additions and removals are cleared so the cached model holds only the
                // base product.
                menuItem.deleteToppings = null
                menuItem.addToppings = null
                // For a free item, the free crust and size become the selected ones. For example,
                // freeCrustId "c1" and freeSizeId "s2" turn into selectedCrustId "c1" and
                // selectedSizeId "s2", with both free ids set to null.
                if (menuItem.potpFreeItem) {
                    menuItem.selectedCrustId = menuItem.freeCrustId
                    menuItem.selectedSizeId = menuItem.freeSizeId
                    menuItem.freeCrustId = null
                    menuItem.freeSizeId = null
                }
                menuItemMap[CartItemKey(
                    nextGenCouponsUseCase.getCartItemKey(cartItem),
                    cartItem.productId
                )] = menuItem
            }
        }

        // Runs only after the loop, so repopulateCart sees every newly cached model.
        deleteOldItemsAndRepopulateDb(isNewCart)
    }

    private suspend fun deleteOldItemsAndRepopulateDb(isNewCart: Boolean?) {
        // Only an explicit true skips the rebuild. Both null, which doCartApiPostCall passes, and
        // false clear and refill the cache.
        if (isNewCart == true) return

        // NonCancellable keeps the clear and both refills together. Without it, cancelling
        // viewModelScope between the steps could leave the local cart cleared but not refilled.
        withContext(NonCancellable) {
            nextGenCouponsUseCase.clearCache()

            // Valid items are written before invalid ones, and both use the same menu model map. A
            // null list from a missing cart response is passed through as is.
            insertCartItemInDbUsingCartResponseUseCase.repopulateCart(
                params.nextGenCartResponse?.validItems, menuItemMap
            )
            insertCartItemInDbUsingCartResponseUseCase.repopulateCart(
                params.nextGenCartResponse?.inValidItems, menuItemMap
            )
        }
    }

    // Emits an event so the UI can show the bar of an unlocked exclusive coupon.
    private suspend fun saveOfferDataToCart(
        couponCode: String,
        message: String?,
        offerData: OfferData,
        timestamp: Long?
    ) {
        // Falls back to the device clock when the dry-run response has no timestamp.
        val cartTimestamp = timestamp ?: System.currentTimeMillis()
        val offersData = OfferUtils.toOffersResponseData(offerData, cartTimestamp)
        val offerDetails = OfferUtils.buildOfferDetails(offersData, false)
        val explodingBarData = offersData.toExplodingCouponBar()

        // Suspends until the UI collects the event, so the caller's following failure message is
        // shown only after the unlock event has been taken.
        eventChannel.send(
            CouponUiEvent.ExclusiveCouponUnlocked(
                offersData,
                offerDetails,
                explodingBarData,
                cartTimestamp,
                couponCode,
                message
            )
        )
    }

    /**
     * Writes three preference keys on every call, so values from an earlier coupon are
     * overwritten. The title is the formatted coupon_applied string when there is a promo code,
     * otherwise it is blank.
     */
    private fun showConfetti(explicitPromo: OrderResponse.ExplicitPromo) {
        PrefsUtil.putString(
            MyApplication.getInstance(), "confetti_title",
            if (explicitPromo.promoCode.isNotNullOrEmpty()) MyApplication.getInstance()
                .getString(R.string.coupon_applied, explicitPromo.promoCode) else ""
        )
        // The sub message is kept only when the main message, a non-empty payment option list and
        // the sub message are all present. In every other case it is stored as an empty string,
        // and when the main message is absent both messages are blank.
        if (explicitPromo.confettiMessage.isNotNullOrEmpty()) {
            PrefsUtil.putString(
                MyApplication.getInstance(),
                "confetti_message",
                explicitPromo.confettiMessage
            )
            if (explicitPromo.paymentOptions != null && !explicitPromo.paymentOptions
                    .isEmpty() && explicitPromo.confettiSubMessage.isNotNullOrEmpty()
            ) {
                PrefsUtil.putString(
                    MyApplication.getInstance(),
                    "confetti_sub_message",
                    explicitPromo.confettiSubMessage
                )
            } else {
                PrefsUtil.putString(MyApplication.getInstance(), "confetti_sub_message", "")
            }
        } else {
            PrefsUtil.putString(MyApplication.getInstance(), "confetti_message", "")
            PrefsUtil.putString(MyApplication.getInstance(), "confetti_sub_message", "")
        }
    }

    /**
     * Routes one loader flag to either the cart-flow loader or the offers loader. It sets value
     * directly, so it must run on the main thread.
     */
    private fun setLoading(isLoading: Boolean, isCart: Boolean) {
        if (isCart) {
            getLoaderCall().value = isLoading
        } else {
            offersLoader.value = isLoading
        }
    }

    /**
     * Sends an add-to-cart analytics event for a product added from the cross-sell strip on this
     * screen. Any exception from the event manager is logged and dropped, so tracking never
     * interrupts the add.
     */
    fun trackCrossSellAdd(productCrossSell: Product, position: Int) {
        val analyticsAttributes =
            CartAnalyticsMapper.getAttributes(productCrossSell.productMetadata?.productAttributes)
        // The mapper returns a pair whose first element is used as the service method and whose
        // second as the store. Both are null when the product has no attributes.
        val serviceMethod = analyticsAttributes?.first
        val store = analyticsAttributes?.second
        // True only when the first property's first value is exactly "VEG". An empty properties
        // list gives false.
        val isVeg =
            productCrossSell.productMetadata?.properties?.isNotEmpty() == true
                    && productCrossSell.productMetadata!!.properties!![0].values?.get(0) == "VEG"
        val sectionName = productCrossSell.productMetadata?.parentSkuId?.let {
            UtilKt.getPizzaUpgradeMediumEvents(it)
        }?.sectionName
        var savings = ""

        // Keeps the value of the last calculation keyed "savings". For example, [savings=20,
        // total=200] gives "20". With no such key, the zero_savings string is sent instead.
        productCrossSell.calculations?.forEach { calculation ->
            if (calculation.key == "savings") {
                savings = calculation.value.toString()
            }
        }

        try {
            NextGenCouponsEventManager.getInstance().sendAddToCartEvent(
                "Add To Cart",
                params.nextGenCartResponse?.cartId.toString(),
                productCrossSell.productMetadata?.name,
                productCrossSell.skuId,
                position,
                CartAnalyticsMapper.getSavings(productCrossSell.calculations)?.toString(),
                1,
                store,
                serviceMethod,
                "crossSell",
                "Cross Sell on Coupon Page",
                productCrossSell.productMetadata?.type,
                isVeg,
                false,
                savings.ifEmpty { MyApplication.getInstance().getString(R.string.zero_savings) },
                0,
                abVariant = sectionName
            )
        } catch (e: Exception) {
            DominosLog.log("NextGenCoupons", e.message)
        }
    }

    /**
     * The combined-offers URL has "xxx" replaced by the stored cart id and "yyy" replaced by
     * "false" when the screen was opened from the cart, otherwise by "true".
     */
    fun getAllNexGenOffers() {
        val url = Constants.combinedOffersUrl.replace(
            "xxx",
            PrefsUtil.getString(
                MyApplication.getInstance(),
                "pref_cart_id",
                ""
            )
        ).replace("yyy", if (params.isFromCart) "false" else "true")

        // Set before launching so the loader appears at once, ahead of the coroutine being
        // dispatched.
        offersLoader.value = true
        viewModelScope.launch(Dispatchers.Main) {
            offersLoader.value = true
            val response = withContext(Dispatchers.IO) {
                nextGenCouponsRepo.getNextGenOffers(nextGenCouponsUseCase.getHeaders(), url)
            }

            try {
                when (response.status) {
                    ResponseStatus.SUCCESS -> {
                        if (response.data != null) {
                            // Mapping the response into modules runs on Default and is published
                            // with postValue. The loader is hidden right after the launch, which
                            // can be before the modules arrive.
                            viewModelScope.launch(Dispatchers.Default) {
                                offerModulesLiveData.postValue(
                                    nextGenCouponsUseCase.getOfferModules(response.data)
                                )
                            }
                        } else {
                            // A SUCCESS status without a body is reported as an error.
                            errorLiveData.value = response.error
                        }
                        offersLoader.value = false
                    }

                    ResponseStatus.FAILURE -> {
                        errorLiveData.value = response.error
                        offersLoader.value = false
                    }

                    ResponseStatus.NO_NETWORK -> {
                        networkErrorLiveData.value = response.error
                        offersLoader.value = false
                    }

                    else -> {}
                }
            } catch (e: Exception) {
                // Any exception while handling the response is reported through errorLiveData, and
                // the loader is hidden so the screen is not left spinning.
                errorLiveData.value = response.error
                offersLoader.value = false
                DominosLog.log("NextGenCoupons", e.message)
            }
        }
    }

    /**
     * Uses the aggregate offers URL. Outside the cart flow, "&view=home" is appended, so base
     * "…?a=1" becomes "…?a=1&view=home".
     */
    fun getAllOffersFromNextGenCart() {
        setLoading(true, isCartFlow)
        val url = if (params.isFromCart) {
            Constants.aggregateOffersSavingsUrl
        } else {
            Constants.aggregateOffersSavingsUrl + "&view=home"
        }

        viewModelScope.launch(Dispatchers.Main) {
            val response = withContext(Dispatchers.IO) {
                nextGenCouponsRepo.getNextGenCartOffers(nextGenCouponsUseCase.getHeaders(), url)
            }

            try {
                when (response.status) {
                    ResponseStatus.SUCCESS -> {
                        if (response.data != null) {
                            // The timestamp is read on the main thread before the mapping
                            // coroutine starts, so it can be newer than baseModel for a short
                            // time.
                            timestamp = (response.data as BaseNextGenCouponsModelV2).timestamp
                            viewModelScope.launch(Dispatchers.Default) {
                                baseModel = response.data
                                offerModulesLiveData.postValue(
                                    nextGenCouponsUseCase.getOfferModules(response.data)
                                )
                            }
                        } else {
                            errorLiveData.value = response.error
                        }
                        setLoading(false, isCartFlow)
                    }

                    ResponseStatus.FAILURE -> {
                        errorLiveData.value = response.error
                        setLoading(false, isCartFlow)
                    }

                    ResponseStatus.NO_NETWORK -> {
                        networkErrorLiveData.value = response.error
                        setLoading(false, isCartFlow)
                    }

                    else -> {}
                }
            } catch (e: Exception) {
                errorLiveData.value = response.error
                setLoading(false, isCartFlow)
                DominosLog.log("NextGenCoupons", e.message)
            }
        }
    }

    /**
     * Copies the payment option of the given offer and saves it to shared preferences.
     */
    fun savePaymentOption(offerData: OffersResponseData): PaymentOptions {
        val paymentData = PaymentOptions()
        // If reading the offer fields throws, the exception is logged and the partly filled object
        // is still saved and returned.
        try {
            paymentData.label = offerData.paymentLabel
            paymentData.paymentId = offerData.paymentId
            paymentData.paymentMode = offerData.paymentMode
            paymentData.img_url = offerData.paymentIcon
        } catch (e: Exception) {
            DominosLog.log("NextGenCoupons", e.message)
        }

        // Stored as Gson JSON under the selected-payment key, which savePaymentOptionSelection
        // writes as well. Whichever runs last wins.
        PrefsUtil.putString(
            MyApplication.getInstance(),
            "pref_selected_payment_option",
            Util.getGson().toJson(paymentData)
        )
        return paymentData
    }

    /**
     * Copies the given payment option and saves it to shared preferences
     * as the selected one when a coupon is entered manually.
     */
    fun savePaymentOptionSelection(paymentOptions: PaymentOptions): PaymentOptions {
        val paymentData = PaymentOptions()
        try {
            paymentData.label = paymentOptions.label
            paymentData.paymentId = paymentOptions.paymentId
            paymentData.paymentMode = paymentOptions.paymentMode
            // The source field imgUrl maps to img_url on the copy. Only label, id, mode and image
            // are carried over.
            paymentData.img_url = paymentOptions.imgUrl
        } catch (e: Exception) {
            DominosLog.log("NextGenCoupons", e.message)
        }
        PrefsUtil.putString(
            MyApplication.getInstance(),
            "pref_selected_payment_option",
            Util.getGson().toJson(paymentData)
        )
        return paymentData
    }

    /**
     * Checks a typed coupon against the cart endpoint. The URL has "xxx" replaced by the stored
     * cart id and "yyy" by the raw code, with no encoding. Success stores the code, flags a cart
     * change and may save a payment option and confetti text. Every outcome except NO_NETWORK also
     * sends a manual-coupon event and a coupon error event.
     */
    fun validateManualCouponCode(couponCode: String) {
        var url = Constants.cartPromoApplyUrl
        url = url.replace("xxx", PrefsUtil.getString(MyApplication.getInstance(), "pref_cart_id", ""))
        url = url.replace("yyy", couponCode)
        loaderCall.value = true
        viewModelScope.launch(Dispatchers.Main) {
            // This repository call receives null headers and is not wrapped in
            // withContext(Dispatchers.IO), unlike the other network calls here.
            val response = nextGenCouponsRepo.validateCoupon(null, url)

            try {
                // Hidden first inside the try so every branch, including the catch, leaves the
                // loader off.
                getLoaderCall().value = false
                when (response.status) {
                    ResponseStatus.SUCCESS -> {
                        // Both a body and no error are needed. A body that comes with an error is
                        // treated as an invalid code.
                        if (response.data != null && response.error == null) {
                            PrefsUtil.putString(
                                MyApplication.getInstance(),
                                "pref_selected_deal_id",
                                (response.data as BaseOffersModel).explicitPromo.promoCode
                            )
                            PrefsUtil.putBoolean(
                                MyApplication.getInstance(),
                                "pref_cart_change",
                                true
                            )

                            var paymentOptions: PaymentOptions? = null
                            // Only the first payment option is used. When there are none,
                            // paymentOptionsLiveData receives null, which tells the observer that
                            // no payment option is tied to the coupon.
                            if ((response.data as BaseOffersModel).explicitPromo.paymentOptions != null && !(response.data as BaseOffersModel).explicitPromo.paymentOptions.isEmpty()) {
                                paymentOptions =
                                    (response.data as BaseOffersModel).explicitPromo.paymentOptions[0]
                                savePaymentOptionSelection(paymentOptions)
                            }
                            if ((response.data as BaseOffersModel).explicitPromo != null) {
                                showConfetti((response.data as BaseOffersModel).explicitPromo)
                            }
                            paymentOptionsLiveData.value = paymentOptions
                            NextGenCouponsEventManager.getInstance().sendManualCouponEvent(
                                "Manual Coupon",
                                "Coupon entry application success",
                                eventLabel = "Manual Coupon Search",
                                couponCode = couponCode,
                                analyticsParams = CouponAnalyticsUtils.getAnalyticsParams(params)
                            )
                            // errorType 1 marks a successful application and 2 a failure. The same
                            // error-event call is sent on both paths.
                            NextGenCouponsEventManager.getInstance().sendCouponErrorEvent(
                                couponCode,
                                errorType = 1
                            )
                        } else {
                            messageLiveData.value = MyApplication.getInstance()
                                .getString(R.string.invalid_coupon_code_please_try_again)
                            NextGenCouponsEventManager.getInstance().sendManualCouponEvent(
                                "Manual Coupon",
                                "Coupon entry application failed",
                                eventLabel = "Manual Coupon Search",
                                couponCode = couponCode,
                                status = "FAILURE",
                                errorMessage = MyApplication.getInstance()
                                    .getString(R.string.invalid_coupon_code_please_try_again),
                                analyticsParams = CouponAnalyticsUtils.getAnalyticsParams(params)
                            )
                            NextGenCouponsEventManager.getInstance().sendCouponErrorEvent(
                                couponCode,
                                errorMessage = MyApplication.getInstance()
                                    .getString(R.string.invalid_coupon_code_please_try_again),
                                errorType = 2
                            )
                        }
                    }

                    // The server's displayMsg is shown when present, otherwise the generic
                    // invalid-code text. The same choice is repeated for both analytics events.
                    ResponseStatus.FAILURE -> if (response.error != null) {
                        messageLiveData.value = if (response.error!!.displayMsg.isNotNullOrEmpty())
                            response.error!!.displayMsg else
                            MyApplication.getInstance()
                                .getString(R.string.invalid_coupon_code_please_try_again)

                        NextGenCouponsEventManager.getInstance().sendManualCouponEvent(
                            "Manual Coupon", "Coupon entry application failed",
                            eventLabel = "Manual Coupon Search", couponCode = couponCode, status = "FAILURE",
                            errorMessage = if (response.error!!.displayMsg.isNotNullOrEmpty())
                                response.error!!.displayMsg else
                                MyApplication.getInstance()
                                    .getString(R.string.invalid_coupon_code_please_try_again),
                            analyticsParams = CouponAnalyticsUtils.getAnalyticsParams(params)
                        )

                        NextGenCouponsEventManager.getInstance().sendCouponErrorEvent(
                            couponCode, errorMessage = if (response.error!!.displayMsg.isNotNullOrEmpty())
                                response.error!!.displayMsg else MyApplication.getInstance()
                                .getString(R.string.invalid_coupon_code_please_try_again),
                            errorType = 2
                        )
                    } else {
                        messageLiveData.value = MyApplication.getInstance()
                            .getString(R.string.invalid_coupon_code_please_try_again)

                        NextGenCouponsEventManager.getInstance().sendManualCouponEvent(
                            "Manual Coupon", "Coupon entry application failed",
                            eventLabel = "Manual Coupon Search", couponCode = couponCode, status = "FAILURE",
                            errorMessage = MyApplication.getInstance().getString(R.string.invalid_coupon_code_please_try_again),
                            analyticsParams = CouponAnalyticsUtils.getAnalyticsParams(params)
                        )

                        NextGenCouponsEventManager.getInstance().sendCouponErrorEvent(
                            couponCode, errorMessage = MyApplication.getInstance()
                                .getString(R.string.invalid_coupon_code_please_try_again),
                            errorType = 2
                        )
                    }
                    // No network shows the generic invalid-code message and sends no analytics.
                    ResponseStatus.NO_NETWORK -> messageLiveData.value = MyApplication.getInstance()
                        .getString(R.string.invalid_coupon_code_please_try_again)
                    else -> {
                    }
                }
            } catch (e: Exception) {
                messageLiveData.value = MyApplication.getInstance()
                    .getString(R.string.invalid_coupon_code_please_try_again)
                NextGenCouponsEventManager.getInstance().sendManualCouponEvent(
                    "Manual Coupon",
                    "Coupon entry application failed",
                    eventLabel = "Manual Coupon Search",
                    couponCode = couponCode,
                    status = "FAILURE",
                    errorMessage = MyApplication.getInstance().getString(R.string.invalid_coupon_code_please_try_again),
                    analyticsParams = CouponAnalyticsUtils.getAnalyticsParams(params)
                )
                NextGenCouponsEventManager.getInstance().sendCouponErrorEvent(
                    couponCode,
                    errorMessage = MyApplication.getInstance().getString(R.string.invalid_coupon_code_please_try_again),
                    errorType = 2
                )
                DominosLog.log("NextGenCoupons", e.message)
            }
        }
    }

    /**
     * Dry-runs the code against the cart promos endpoint with the body
     * {"promos":[{"code":"<couponCode>"}]}. On failure, in the exclusive-coupon A/B variant, it
     * may first emit an unlock event before showing the failure.
     */
    fun validateManualCouponCodeForNextGenCart(couponCode: String) {
        val url = Constants.cartPromosDryRunUrl
        val bodyParams = JsonObject()
        val promoArray = JsonArray()
        val promoObject = JsonObject()
        promoObject.addProperty("code", couponCode)
        promoArray.add(promoObject)
        bodyParams.add("promos", promoArray)
        loaderCall.value = true
        viewModelScope.launch(Dispatchers.Main) {
            val response = withContext(Dispatchers.IO) {
                nextGenCouponsRepo.validateCouponForCart(
                    nextGenCouponsUseCase.getHeaders(), url, bodyParams
                )
            }
            try {
                getLoaderCall().value = false
                when (response.status) {
                    ResponseStatus.SUCCESS -> {
                        // On success, the metadata value of the first discount allocation becomes
                        // the selected deal id. A null allocation list makes !! throw and an empty
                        // one makes get(0) throw; both land in the catch, which reports a generic
                        // failure.
                        if (CouponAnalyticsUtils.isSuccess(response)) {
                            PrefsUtil.putString(
                                MyApplication.getInstance(),
                                "pref_selected_deal_id",
                                response.data!!.discountAllocations
                                    ?.get(0)!!
                                    .discountAllocationMetadata
                                    ?.value
                            )
                            // Saves the offer details from the same allocation list, then marks
                            // the cart as changed.
                            offersRepository.saveOfferDetails(
                                (response.data as CartItemsResponse).discountAllocations
                            )
                            PrefsUtil.putBoolean(MyApplication.getInstance(), "pref_cart_change", true)
                            // The cart flow carries no payment option, so null is posted to clear
                            // any earlier selection.
                            paymentOptionsLiveData.value = null
                            NextGenCouponsEventManager.getInstance().sendManualCouponEvent(
                                "Manual Coupon",
                                "Coupon entry application success",
                                eventLabel = "Manual Coupon Search",
                                couponCode = couponCode,
                                analyticsParams = CouponAnalyticsUtils.getAnalyticsParams(params)
                            )
                            NextGenCouponsEventManager.getInstance().sendCouponErrorEvent(
                                couponCode,
                                errorType = 1
                            )
                        } else {
                            // Only the exclusive-coupon variant tries an unlock. It passes the
                            // rejected allocations, the offers stored in baseModel and the
                            // response timestamp. If baseModel is still null, the result depends
                            // on how unlockExclusiveCoupon handles null.
                            if (NextGenCartABExperimentUtils.isExclusiveCouponVariant()) {
                                val unlockResult = checkIfTriggerExclusiveCouponFlow.unlockExclusiveCoupon(
                                    (response.data as CartItemsResponse?)?.discountAllocations,
                                    baseModel,
                                    (response.data as CartItemsResponse?)?.timestamp
                                )
                                if (unlockResult.isUnlocked) {
                                    val offerData = unlockResult.offerData
                                    if (offerData != null) {
                                        saveOfferDataToCart(
                                            couponCode,
                                            CouponAnalyticsUtils.getErrorMessage(response),
                                            offerData,
                                            (response.data as CartItemsResponse?)?.timestamp
                                        )
                                    }
                                }
                            }
                            // The failure is reported even when an exclusive coupon was unlocked.
                            // Because of the rendezvous send, this runs only after the UI has
                            // taken the unlock event.
                            showCouponFailure(couponCode, CouponAnalyticsUtils.getErrorMessage(response))
                        }
                    }

                    ResponseStatus.FAILURE -> {
                        showCartFailure(couponCode, response)
                    }

                    ResponseStatus.NO_NETWORK -> {
                        messageLiveData.value =
                            MyApplication.getInstance().getString(R.string.invalid_coupon_code_please_try_again)
                    }

                    else -> {
                    }
                }
            } catch (e: Exception) {
                showCouponFailure(
                    couponCode,
                    MyApplication.getInstance().getString(R.string.invalid_coupon_code_please_try_again)
                )
                DominosLog.log("NextGenCoupons", e.message)
            }
        }
    }

    /**
     * Uses the server's error message when an error object exists, otherwise the generic
     * invalid-code text.
     */
    private fun showCartFailure(
        couponCode: String,
        response: ApiResponse<CartItemsResponse>
    ) {
        if (response.error != null) {
            showCouponFailure(couponCode, CouponAnalyticsUtils.getErrorMessage(response))
        } else {
            showCouponFailure(
                couponCode,
                MyApplication.getInstance().getString(R.string.invalid_coupon_code_please_try_again)
            )
        }
    }

    /**
     * Shared by every failing cart coupon path. It sets the toast text and sends both failure
     * analytics events with errorType 2. A null message is passed through to both.
     */
    private fun showCouponFailure(couponCode: String, errorMessage: String?) {
        messageLiveData.value = errorMessage
        NextGenCouponsEventManager.getInstance().sendManualCouponEvent(
            "Manual Coupon",
            "Coupon entry application failed",
            eventLabel = "Manual Coupon Search",
            couponCode = couponCode,
            status = "FAILURE",
            errorMessage = errorMessage,
            analyticsParams = CouponAnalyticsUtils.getAnalyticsParams(params)
        )
        NextGenCouponsEventManager.getInstance().sendCouponErrorEvent(
            couponCode,
            errorMessage = errorMessage,
            errorType = 2
        )
    }

    fun getLoaderCall(): SingleLiveEvent<Boolean> {
        return loaderCall
    }

    /**
     * Builds the cart request on IO and posts it to the base URL plus the cart-create path. On
     * success it stores the response in params and LiveData, then rebuilds the local cart. Two
     * loaders are driven: loaderCall is hidden as soon as the response arrives, and cartLoader
     * only after the rebuild.
     */
    fun doCartApiPostCall() {
        loaderCall.value = true
        viewModelScope.launch(Dispatchers.Main) {
            cartLoader.value = true
            val response = withContext(Dispatchers.IO) {
                val request = prepareCartItemsRequestUseCase.buildCartRequest()
                val cartCreateUrl = Constants.baseUrl + "/nxg-middleware/ext/cart/v1/create"

                val nextGenCouponParams = nextGenCouponsUseCase.getHeaders()
                nextGenCouponsRepo.createCart(
                    request,
                    cartCreateUrl,
                    nextGenCouponParams
                )
            }
            try {
                getLoaderCall().value = false
                when (response.status) {
                    ResponseStatus.SUCCESS -> {
                        if (response.data != null) {
                            params.nextGenCartResponse = response.data
                            cartResponseLiveData.value = response.data
                        }
                        // Runs even when the body is null. In that case repopulateCart receives
                        // the lists of the previously stored cart response, or null when none
                        // exists.
                        withContext(Dispatchers.IO) { prepareMenuCache(null) }
                        cartLoader.value = false
                    }

                    ResponseStatus.FAILURE -> {
                        errorLiveData.value = response.error
                        cartLoader.value = false
                    }

                    ResponseStatus.NO_NETWORK -> {
                        networkErrorLiveData.value = response.error
                        cartLoader.value = false
                    }

                    else -> {}
                }
            } catch (e: Exception) {
                // Only the error is reported here; neither loader is reset in this branch.
                errorLiveData.value = response.error
            }
        }
    }

    /**
     * Adds one unit of a cross-sell product to the local cart. It uses the menu entry for the
     * parent product, or builds a minimal model from the product when the menu entry has no sku.
     */
    fun saveCartItem(parentProductId: String, product: Product) {
        var menuItem = MenuORM.getMenuItem(
            MyApplication.getInstance(),
            parentProductId
        )
        // A menu lookup with a null skuId is treated as "not in the local menu".
        if (menuItem.skuId == null) {
            menuItem = createMenuItemModel(product)
        }

        CartORM.addItem(
            MyApplication.getInstance(),
            "",
            Gson().toJson(
                menuItem,
                MenuItemModel::class.java
            ),
            parentProductId,
            Util.getCartItemKey(menuItem, ""),
            "1",
            "",
            "",
            true,
            false
        )
    }

    /**
     * Fills only the fields the cart needs from the product's valid item. potpFreeItem is forced
     * to false, so prepareMenuCache will not move free crust or size values for it.
     */
    private fun createMenuItemModel(product: Product): MenuItemModel {
        val item = product.validItem
        val menuItem = MenuItemModel().apply {
            skuId = item.skuId
            id = item.productMetadata?.parentSkuId
            name = item.productMetadata?.name
            description = item.productMetadata?.description
            isCustomizable = CartAnalyticsMapper.isCustomizable(item)
            potpFreeItem = false
            defaultPrice = CartAnalyticsMapper.getDefaultPrice(item)
        }
        return menuItem
    }

    /**
     * Requests cross-sell items with "&variant=Add_Item_CTA_First_N" appended to
     * params.crossSellUrl. The result is matched against the current cart response when building
     * the list.
     */
    fun getCrossSellData() {
        crossSellLoader.value = true
        viewModelScope.launch(Dispatchers.Main) {
            val csUrl = params.crossSellUrl + "&variant=Add_Item_CTA_First_N"

            val response = withContext(Dispatchers.IO) {
                nextGenCouponsRepo.fetchCrossSell(
                    nextGenCouponsUseCase.getHeaders(), csUrl
                )
            }
            try {
                crossSellLoader.value = false
                when (response.status) {
                    ResponseStatus.SUCCESS -> {
                        if (response.data != null) {
                            val crossSellList = OfferUtils.buildCrossSellList(
                                response.data as CrossSellResponse,
                                params.nextGenCartResponse
                            )
                            // Stored in params as well, so other readers see the same list that
                            // was shown.
                            params.crossSellResponse = crossSellList
                            crossSellLiveData.value = crossSellList
                        } else {
                            // A null value tells the observer that there is nothing to show,
                            // rather than that an error occurred.
                            crossSellLiveData.value = null
                        }
                    }

                    ResponseStatus.FAILURE -> {
                        errorLiveData.value = response.error
                    }

                    ResponseStatus.NO_NETWORK -> {
                        networkErrorLiveData.value = response.error
                    }

                    else -> {}
                }
            } catch (e: Exception) {
                errorLiveData.value = response.error
            }
        }
    }

    companion object {
        private val TAG: String = NextGenCouponViewModel::class.java.simpleName
    }
}
