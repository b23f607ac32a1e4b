package com.Bralenor.nextGenCart.repository

import com.Bralenor.Constants
import com.Bralenor.MyApplication
import com.Bralenor.models.ErrorResponseModel
import com.Bralenor.models.PickUpStation
import com.Bralenor.models.reward.PotpEnrollResponse
import com.Bralenor.nextGenCart.data.models.CrossSellResponse
import com.Bralenor.nextGenCart.data.models.PickUpStationsResponse
import com.Bralenor.nextGenCart.data.models.PromoDryRunResponse
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.CartItemsResponse
import com.Bralenor.nextGenCart.data.models.cmsModels.CartCMSModulesResponse
import retrofit2.Call
import com.Bralenor.rest.API
import com.Bralenor.rest.ApiResponse
import com.Bralenor.rest.ResponseStatus
import com.Bralenor.rest.toApiResponse
import com.Bralenor.utils.PrefsUtil
import com.Bralenor.utils.Util
import com.google.gson.JsonObject

/**
 * The next-generation screens' calls about the user's loyalty enrollment (the cart's other calls
 * join it with the next-generation cart). Calls block: run them off the main thread.
 */
class CartRepository {

    /** Enrolls the user into the loyalty programme the app config names (Constants.loyaltyRegisterUrl). */
    fun enrollInLoyalty(): ApiResponse<PotpEnrollResponse> {
        if (!Util.isNetworkAvailable(MyApplication.getInstance())) return ApiResponse(ResponseStatus.NO_NETWORK, null, null)
        val body = JsonObject()
        body.addProperty("loyaltyCardCode", PrefsUtil.getString(MyApplication.getInstance(), "pref_loyalty_program", "POTP2"))
        return try {
            val response = API.getApiService(false, false).enrollPotp(body, Util.getHeaders(null, false), Constants.loyaltyRegisterUrl).execute()
            if (response.isSuccessful) ApiResponse(ResponseStatus.SUCCESS, response.body(), null)
            else ApiResponse(ResponseStatus.FAILURE, null, null)
        } catch (e: Exception) {
            ApiResponse(ResponseStatus.FAILURE, null, null)
        }
    }

    /** Keeps the enrollment the server answered. */
    fun storeEnrollment(response: PotpEnrollResponse) {
        PrefsUtil.putString(MyApplication.getInstance(), "pref_loyalty_status", response.enrollmentStatus ?: "")
        PrefsUtil.putString(MyApplication.getInstance(), "pref_loyalty_card", response.loyaltyCardCode ?: "")
    }

    fun isEnrolled(): Boolean =
        "ENROLLED".equals(PrefsUtil.getString(MyApplication.getInstance(), "pref_loyalty_status", ""), ignoreCase = true)

    fun enrollLoyalty(): ApiResponse<PotpEnrollResponse> = enrollInLoyalty()

    fun saveEnrollResponse(response: PotpEnrollResponse) = storeEnrollment(response)

    // next-gen cart: the cart's content modules, the cart, its cross-sell items, coupons' dry runs,
    // reorders and pick-up stations (Constants.NEXT_GEN_*)

    /** The cart being built (its id is kept when the cart is made). */
    fun getCartId(): String? =
        PrefsUtil.getString(MyApplication.getInstance(), "pref_cart_id", "").takeIf { !it.isNullOrEmpty() }

    /** The server's cart made from the local cart's body (the classic cart's call); the id it answers is kept. */
    fun buildCart(body: JsonObject): ApiResponse<com.Bralenor.models.cart.ServerCartItem> =
        execute(API.getApiService(false, false).updateServerCart(body, headers(), Constants.cartItemsUrl.replace("xxx", getCartId() ?: ""), emptyMap()))
            .also { response -> response.data?.cartId?.let { PrefsUtil.putString(context, "pref_cart_id", it) } }

    /** The local cart's line of this key (the server line's skuId) follows a change the server took: change more (or fewer, down to none) of it. */
    fun changeLocalQuantity(itemKey: String?, change: Int) {
        val line = getCartItems()?.firstOrNull { it.itemKey == itemKey } ?: return
        if (change > 0) repeat(change) { increaseQuantity(line, line.dealId, null, true) }
        else repeat(-change) { com.Bralenor.database.CartORM.removeItem(context, line.dealId, null, line.itemId, line.itemKey) }
    }

    /** The cart's layout; null when it cannot be had. */
    fun fetchCmsModules(): CartCMSModulesResponse? = fetchCmsModulesResult().data

    /** The cart's layout with how the call went (success, failure with the server's error, no network). */
    fun fetchCmsModulesResult(): ApiResponse<CartCMSModulesResponse> =
        execute(API.getApiService(false, false).getNextGenCartModules(headers(), Constants.NEXT_GEN_CART_CMS_URL))

    /** The layout to use when the cart's own one cannot be had. */
    fun fetchFallbackCmsModules(): CartCMSModulesResponse? =
        execute(API.getApiService(false, false).getNextGenCartModules(headers(), Constants.NEXT_GEN_CART_CMS_URL + "?fallback=true")).data

    /** The cart as the server holds it: its lines, totals, tip, wallet and loyalty. */
    fun fetchCartItems(): ApiResponse<CartItemsResponse> {
        val cartId = getCartId() ?: return ApiResponse(ResponseStatus.FAILURE, null, null)
        return execute(API.getApiService(false, false).getNextGenCart(headers(), Constants.NEXT_GEN_CART_URL + cartId))
    }

    /** Sets the quantity of the cart's line at index (0 takes it out); the cart as it then is. */
    fun updateQuantity(index: Int, quantity: Int): ApiResponse<CartItemsResponse> {
        val cartId = getCartId() ?: return ApiResponse(ResponseStatus.FAILURE, null, null)
        return execute(API.getApiService(false, false).setNextGenCartQuantity(headers(), Constants.NEXT_GEN_CART_URL + cartId + "/items/" + index + "?quantity=" + quantity))
    }

    /** Adds one of a cross-sell item to the cart. */
    fun addProductToCart(skuId: String): ApiResponse<CartItemsResponse> {
        val cartId = getCartId() ?: return ApiResponse(ResponseStatus.FAILURE, null, null)
        val body = JsonObject()
        body.addProperty("skuId", skuId)
        return execute(API.getApiService(false, false).addNextGenCartItem(body, headers(), Constants.NEXT_GEN_CART_URL + cartId + "/items"))
    }

    /** Items offered with the cart, less those it holds. */
    fun fetchCrossSellItems(): ApiResponse<CrossSellResponse> {
        val cartId = getCartId() ?: return ApiResponse(ResponseStatus.FAILURE, null, null)
        return execute(API.getApiService(false, false).getNextGenCrossSell(headers(), Constants.NEXT_GEN_CART_URL + cartId + "/cross-sell"))
    }

    /** Whether the coupon would apply to the cart, and the items it needs. */
    fun dryRunPromo(promoCode: String): ApiResponse<PromoDryRunResponse> {
        val body = JsonObject()
        body.addProperty("cartId", getCartId())
        body.addProperty("promoCode", promoCode)
        return execute(API.getApiService(false, false).nextGenPromoDryRun(body, headers(), Constants.cartPromosDryRunUrl))
    }

    /** Applies the coupon to the cart (Constants.cartPromoUrl). */
    fun applyPromo(promoCode: String): ApiResponse<com.Bralenor.models.BaseResponseModel> {
        val cartId = getCartId() ?: return ApiResponse(ResponseStatus.FAILURE, null, null)
        val url = Constants.cartPromoUrl.replace("xxx", cartId).replace("yyy", promoCode)
        return execute(API.getApiService(false, false).applyNextGenCartPromo(JsonObject(), headers(), url))
    }

    /** Puts an earlier order's items into the cart. */
    fun reorderCart(orderId: String): ApiResponse<CartItemsResponse> {
        val cartId = getCartId()
        val url = Constants.NEXT_GEN_REORDER_URL + orderId + Constants.NEXT_GEN_REORDER_SUFFIX + (if (cartId != null) "?cartId=$cartId" else "")
        return execute(API.getApiService(false, false).nextGenReorder(JsonObject(), headers(), url))
    }

    /** The store that delivers to the point (Constants.nearestStoreUrl). */
    fun fetchNearestStore(latitude: Double, longitude: Double): ApiResponse<com.Bralenor.models.BaseStoreResponse> =
        execute(API.getApiService(false, false).getNearestStore(headers(), Constants.nearestStoreUrl + "?latitude=" + latitude + "&longitude=" + longitude))

    /** The pick-up stations of the store. */
    fun fetchPickUpStations(storeId: String): ApiResponse<List<PickUpStation>> {
        val response = execute(API.getApiService(false, false).getNextGenPickUpStations(headers(), Constants.NEXT_GEN_PICKUP_STATIONS_URL + storeId + Constants.NEXT_GEN_PICKUP_STATIONS_SUFFIX))
        return ApiResponse(response.status, response.data?.storeStationDetails, response.error)
    }

    /** Tags the user to an exclusive offer's campaign (Constants.validateAndTagUrl). */
    fun tagExclusiveOffer(campaignId: String): ApiResponse<com.Bralenor.models.BaseResponseModel> {
        val body = JsonObject()
        body.addProperty("programCampaignId", campaignId)
        return execute(API.getApiService(false, false).nextGenTagExclusiveOffer(body, headers(), Constants.validateAndTagUrl))
    }

    /** The store's base toppings (the app keeps the map for the cart's customisations). */
    fun getBaseToppings(): ApiResponse<com.Bralenor.models.BaseToppingMapResponse> {
        val url = Constants.toppingsDataUrl.replace("xxx", PrefsUtil.getString(context, "pref_store_id", "") ?: "")
        val response = execute(API.getApiService(false, false).getToppingMap(headers(), url))
        response.data?.let { MyApplication.getInstance().toppingMapResponse = it }
        return response
    }

    /** The cart's discount allocations, as the server gives them with the cart. */
    fun getDiscountAllocation(): ApiResponse<com.Bralenor.nextGenCart.domain.DiscountAllocationData> {
        val response = fetchCartItems()
        return ApiResponse(response.status, response.data?.let { com.Bralenor.nextGenCart.domain.DiscountAllocationData(it.discountAllocations) }, response.error)
    }

    /** Whether the cart holds a discount to allocate. */
    fun isDiscountAvailable(): Boolean = !getDiscountAllocation().data?.allocations.isNullOrEmpty()

    /** The payment option last paid with, as the app saved it; the empty-payment-option error without one. */
    fun getLastSuccessfulPayment(showError: Boolean): ApiResponse<com.Bralenor.nextGenCart.data.models.LastSuccessfulPaymentApiResponse> {
        val saved = getSavedPaymentOption()?.let { Util.getGson().fromJson(it, com.Bralenor.models.payment.PaymentOptions::class.java) }
        if (saved != null) return ApiResponse(ResponseStatus.SUCCESS, com.Bralenor.nextGenCart.data.models.LastSuccessfulPaymentApiResponse(saved), null)
        val error = ErrorResponseModel()
        error.errorCode = "EMPTY_PAYMENT_OPTION"
        return ApiResponse(ResponseStatus.FAILURE, null, error)
    }

    /** Whether the same order was just placed (Constants.duplicateOrderCheckUrl). */
    fun getDuplicateOrder(): androidx.lifecycle.LiveData<com.Bralenor.models.cart.DuplicateOrderResponse> {
        val result = androidx.lifecycle.MutableLiveData<com.Bralenor.models.cart.DuplicateOrderResponse>()
        val body = JsonObject()
        body.addProperty("cartId", getCartId())
        body.addProperty("storeId", PrefsUtil.getString(context, "pref_store_id", ""))
        result.postValue(execute(API.getApiService(false, false).checkDuplicateOrder(body, Util.getHeaders(null, true), Constants.duplicateOrderCheckUrl)).data)
        return result
    }

    /** The app's own copy of the cart (CartORM), each line with its menu item (read from the line's JSON). */
    fun getCartItems(): List<com.Bralenor.models.cart.CartItemModel>? =
        com.Bralenor.database.CartORM.getCartItems(context).onEach { item ->
            if (item.menuItemModel == null) {
                item.menuItemModel = item.menuItemJson?.let {
                    try {
                        Util.getGson().fromJson(it, com.Bralenor.models.MenuItemModel::class.java)
                    } catch (e: Exception) {
                        null
                    }
                } ?: com.Bralenor.models.MenuItemModel()
            }
            if (item.productId == null) item.productId = item.menuItemModel.id ?: item.itemId
            if (item.qty == 0) item.qty = item.quantity
            if (item.promoGroupId.isNullOrEmpty() && !item.dealId.isNullOrEmpty()) item.promoGroupId = item.dealId
        }

    fun deleteAllCartItems() = com.Bralenor.database.CartORM.clearCart(context)

    /** The saving strip's animation is shown again on the next cart. */
    fun removeSavingStripAnimationStatus() = PrefsUtil.remove(context, "pref_saving_strip_animated")

    /** The cart as the server holds it now (the held cart again). */
    fun refreshCart(): ApiResponse<CartItemsResponse> = fetchCartItems()

    /** The cart is valid while the server still holds it. */
    fun isCartValid(): Boolean = fetchCartItems().status == ResponseStatus.SUCCESS

    /** The cart again, its sync flag cleared so the next cart screen brings it up to the server's. */
    fun reloadCart(): ApiResponse<CartItemsResponse> {
        PrefsUtil.putBoolean(context, "pref_next_gen_cart_synced", false)
        return fetchCartItems()
    }

    /** The cart's layout, kept for the next cart screen. */
    fun loadModules(): CartCMSModulesResponse? = fetchCmsModules()?.also { saveCmsModules(it) }

    /** The saving strip's animation has been shown for this cart. */
    fun updateSavingStripStatus() = PrefsUtil.putBoolean(context, "pref_saving_strip_animated", true)

    // the cart's own state, as the app keeps it

    private val context get() = MyApplication.getInstance()

    fun isLoggedIn(): Boolean = PrefsUtil.getBoolean(context, "is_login", false)

    fun getCustomerId(): String? = PrefsUtil.getString(context, "user_id", "").takeIf { !it.isNullOrEmpty() }

    /** A cart exists once it has an id. */
    fun isCartAvailable(): Boolean = getCartId() != null

    /** The payment option chosen for this cart (its JSON). */
    fun savePaymentOption(paymentOptionJson: String) = PrefsUtil.putString(context, "pref_selected_payment_option", paymentOptionJson)

    fun getSavedPaymentOption(): String? = PrefsUtil.getString(context, "pref_selected_payment_option", "").takeIf { !it.isNullOrEmpty() }

    /** Whether a coupon is applied to the cart. */
    fun isOfferApplied(): Boolean = !PrefsUtil.getString(context, "pref_applied_promo", "").isNullOrEmpty()

    /** The cart's layout as last loaded, kept for the next opening. */
    fun saveCmsModules(response: CartCMSModulesResponse) =
        PrefsUtil.putString(context, "pref_next_gen_cart_cms", Util.getGson().toJson(response))

    /** The cart is reloaded from the server unless it was synced since it last changed. */
    fun shouldSyncCart(): Boolean = !isCartSynced()

    fun isCartSynced(): Boolean = PrefsUtil.getBoolean(context, "pref_next_gen_cart_synced", false)

    /** Whether the order's address was chosen for this cart. */
    fun isAddressAddedToCart(): Boolean = !PrefsUtil.getString(context, "pref_address", "").isNullOrEmpty()

    /** Forgets the cart's choices: payment option, coupon, pick-up station. */
    fun clearData() {
        listOf("pref_selected_payment_option", "pref_applied_promo", "pref_pickup_station_id", "pref_pickup_station_store_id")
            .forEach { PrefsUtil.remove(context, it) }
    }

    /** Whether the order's store promises delivery on time (the delivery guarantee). */
    fun checkEligibility(): Boolean = PrefsUtil.getBoolean(context, "pref_sg_eligible", false)

    /** The guarantee strip's message and label, as the store's answer gave them. */
    fun fetchStickyMessage(): String? = PrefsUtil.getString(context, "pref_sg_sticky_message", "").takeIf { !it.isNullOrEmpty() }

    fun fetchStickyLabel(): String? = PrefsUtil.getString(context, "pref_sg_sticky_label", "").takeIf { !it.isNullOrEmpty() }

    /** How many times the guarantee message was shown. */
    fun getGuaranteeCount(): Int = PrefsUtil.prefs(context).getInt("pref_sg_guarantee_count", 0)

    /** Cash is offered when the app config does not turn it off. */
    fun isCashEligible(): Boolean = PrefsUtil.getBoolean(context, "pref_cash_eligible", false)

    /** The app's wallet is on and applied to this cart by default. */
    fun isPiggybankWalletActive(): Boolean? = Util.getAppConfig()?.let { it.useWallet && it.isDefaultWalletApplied }

    /** A payment option of an earlier paid order is kept. */
    fun hasValidLastSuccessfulPayment(): Boolean = getSavedPaymentOption() != null

    /** The order follows the device's location rather than a saved address. */
    fun isCurrentLocationFlow(): Boolean = PrefsUtil.getBoolean(context, "pref_current_location_flow", false)

    private fun headers(): Map<String, String> = Util.getHeaders(null, false)

    /** Runs the call: SUCCESS with the body, FAILURE with the server's error, NO_NETWORK offline. */
    private fun <T> execute(call: Call<T>): ApiResponse<T> = call.toApiResponse()

    // next-gen coupons

    /** The cart layout's coupons module props (the coupons page reads its timer flag); null without one. */
    suspend fun fetchModuleProps(): com.Bralenor.nextGenCart.data.models.cmsModels.ModuleProps? =
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            fetchCmsModules()?.modules.orEmpty()
                .mapNotNull { it.getAsJsonObject("moduleProps") }
                .firstOrNull { it.get("type")?.asString == "MODULE_CART_COUPON" }
                ?.let { Util.getGson().fromJson(it, com.Bralenor.nextGenCart.data.models.cmsModels.ModuleProps::class.java) }
        }

    // the next-gen cart's helper files
    /** The order is delivered (not picked up), as the app's cart keeps it. */
    fun isDelivery(): Boolean = PrefsUtil.getBoolean(context, "pref_is_delivery", false)

    /** The cart's layout as last loaded and kept (saveCmsModules); null before one. */
    fun currentState(): CartCMSModulesResponse? =
        PrefsUtil.getString(context, "pref_next_gen_cart_cms", "").takeIf { !it.isNullOrEmpty() }
            ?.let { Util.getGson().fromJson(it, CartCMSModulesResponse::class.java) }

    // the next-gen cart's helper files
    /** The current location as the app keeps it: its latitude, longitude and address line. */
    fun fetchLatitude(): Double = PrefsUtil.getDouble(context, "lat", 0.0)

    fun fetchLongitude(): Double = PrefsUtil.getDouble(context, "long", 0.0)

    fun fetchFormattedAddress(): String? = PrefsUtil.getString(context, "address", "")

    /** The wallet's applied flag starts from the app config's default until the user sets it. */
    fun loadWalletDefaults() {
        if (!PrefsUtil.contains(context, "is_cart_wallet_applied")) {
            Util.getAppConfig()?.let { PrefsUtil.putBoolean(context, "is_cart_wallet_applied", it.isDefaultWalletApplied) }
        }
    }

    /** Whether the wallet pays for this cart, as the cart screen keeps it. */
    fun fetchWalletChecked(): Boolean = PrefsUtil.getBoolean(context, "is_cart_wallet_applied", true)

    /**
     * One more of the local cart's deal line (its key under its deal; the local table keeps no
     * promo group, so the deal id tells the line apart). With updateUi the app's cart count is
     * posted. False when the cart has no such line.
     */
    fun increaseQuantity(item: com.Bralenor.models.cart.CartItemModel, dealId: String?, promoGroupId: String?, updateUi: Boolean): Boolean {
        val increased = com.Bralenor.database.CartORM.increaseQuantity(context, item.itemKey, dealId)
        if (updateUi) MyApplication.getInstance().cartCountLiveData.postValue(com.Bralenor.database.CartORM.getCartCount(context))
        return increased
    }

    /**
     * One more of the line in the local cart (a new line when its key is not there yet); the local
     * cart's line as it now stands is returned, with its menu item (the argument when not found).
     */
    fun addCartItem(item: com.Bralenor.models.cart.CartItemModel): com.Bralenor.models.cart.CartItemModel {
        com.Bralenor.database.CartORM.addItem(context, item.dealId, item.menuItemJson ?: Util.getGson().toJson(item.menuItemModel), item.itemId,
            item.itemKey, "1", item.customization, item.parentKey, item.qtyModifiable, item.isFree)
        return getCartItems()?.firstOrNull { it.itemKey == item.itemKey && (it.dealId ?: "") == (item.dealId ?: "") } ?: item
    }
}
