package com.Bralenor.nexgencoupons.domain.repository

import com.Bralenor.models.BaseOffersModel
import com.Bralenor.models.reward.TermsConditionResponse
import com.Bralenor.nexgencoupons.data.models.BaseNextGenCouponsModelV2
import com.Bralenor.nexgencoupons.data.models.BaseNextGenOfferModel
import com.Bralenor.nextGenCart.data.models.CrossSellResponse
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.CartItemsResponse
import com.Bralenor.rest.API
import com.Bralenor.rest.ApiResponse
import com.Bralenor.rest.toApiResponse
import com.Bralenor.utils.Util
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call

/**
 * The coupons page's calls: the offers (outside or for the cart), checking a typed code, creating
 * the cart, cross-sell items and an offer's terms. Each runs on the IO dispatcher; SUCCESS with the
 * body, FAILURE with the server's error, NO_NETWORK offline.
 */
class NextGenCouponsRepository {

    private val api get() = API.getApiService(false, false)

    suspend fun getNextGenOffers(headers: Map<String, String>?, url: String): ApiResponse<BaseNextGenOfferModel> =
        execute(BaseNextGenOfferModel::class.java) { api.getJson(headers.orEmpty(), url) }

    suspend fun getNextGenCartOffers(headers: Map<String, String>?, url: String): ApiResponse<BaseNextGenCouponsModelV2> =
        execute(BaseNextGenCouponsModelV2::class.java) { api.getJson(headers.orEmpty(), url) }

    /** Applies the code to the cart the url names (its promo answer). */
    suspend fun validateCoupon(headers: Map<String, String>?, url: String): ApiResponse<BaseOffersModel> =
        execute(null) { api.getItemOffers(headers.orEmpty(), url) }

    suspend fun validateCouponForCart(headers: Map<String, String>?, url: String, body: JsonObject): ApiResponse<CartItemsResponse> =
        execute(CartItemsResponse::class.java) { api.postJson(body, headers.orEmpty(), url) }

    suspend fun createCart(request: JsonObject, url: String, headers: Map<String, String>?): ApiResponse<CartItemsResponse> =
        execute(CartItemsResponse::class.java) { api.postJson(request, headers.orEmpty(), url) }

    suspend fun fetchCrossSell(headers: Map<String, String>?, url: String): ApiResponse<CrossSellResponse> =
        execute(CrossSellResponse::class.java) { api.getJson(headers.orEmpty(), url) }

    suspend fun getTncData(headers: Map<String, String>?, url: String): ApiResponse<TermsConditionResponse> =
        execute(TermsConditionResponse::class.java) { api.getJson(headers.orEmpty(), url) }

    /** Runs the call; a JSON answer is read as type (a typed call's body is taken as it is). */
    @Suppress("UNCHECKED_CAST")
    private suspend fun <T> execute(type: Class<T>?, call: () -> Call<*>): ApiResponse<T> = withContext(Dispatchers.IO) {
        val answer = call().toApiResponse()
        val body = answer.data
        ApiResponse(answer.status, if (type != null && body is JsonElement) Util.getGson().fromJson(body, type) else body as T?, answer.error)
    }
}
