package com.Bralenor.repository

import com.Bralenor.MyApplication
import com.Bralenor.models.BaseCityResponse
import com.Bralenor.models.BasePickUpStoreResponse
import com.Bralenor.models.BaseResponseModel
import com.Bralenor.models.BaseStoreResponse
import com.Bralenor.models.ErrorResponseModel
import com.Bralenor.models.PickUpStoreResponse
import com.Bralenor.rest.API
import com.Bralenor.rest.ApiResponse
import com.Bralenor.rest.ResponseStatus
import com.Bralenor.utils.PrefsUtil
import com.Bralenor.utils.Util
import com.Bralenor.Constants
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The pick-up store calls, made at once on the caller's thread: not sent without a network
 * (NO_NETWORK); an answer is SUCCESS with its body, an error answer with a readable body is
 * SUCCESS with that body and its errorResponseModel set; anything else FAILURE.
 */
class PickUpLocationListRepository {

    fun getPickUpStores(headers: Map<String, String>, url: String): ApiResponse<BasePickUpStoreResponse> =
        execute({ BasePickUpStoreResponse().also { r -> r.errorResponseModel = it } }) { API.getApiService(false, false).getPickUpStores(headers, url) }

    fun getPickUpStore(headers: Map<String, String>, url: String): ApiResponse<PickUpStoreResponse> =
        execute({ PickUpStoreResponse().also { r -> r.errorResponseModel = it } }) { API.getApiService(false, false).getPickUpStore(headers, url) }

    fun getCities(headers: Map<String, String>, url: String): ApiResponse<BaseCityResponse> =
        execute({ BaseCityResponse().also { r -> r.errorResponseModel = it } }) { API.getApiService(false, false).getCities(headers, url) }

    /** The cart's store changed to this one (an advance order's store): its details are loaded and kept. */
    fun updateSelectedStore(storeId: String) = loadStoreDetails(storeId)

    /** As loadStoreDetails (the cart going back to the previous store). */
    fun fetchStoreDetails(storeId: String) = loadStoreDetails(storeId)

    /**
     * Fetches the store with this id in the background and keeps its details (Util.setStoreData, its
     * online status and offline message) for the screens that show the store; a failed call changes nothing.
     */
    fun loadStoreDetails(storeId: String) {
        API.getApiService(false, false).getStore(Util.getHeaders(null, false), Constants.storeUrl.replace("xxx", storeId))
            .enqueue(object : Callback<BaseStoreResponse> {
                override fun onResponse(call: Call<BaseStoreResponse>, response: Response<BaseStoreResponse>) {
                    val store = response.body()?.data ?: return
                    Util.setStoreData(store)
                    PrefsUtil.putInt(MyApplication.getInstance(), "pref_store_online_status", store.online)
                    PrefsUtil.putString(MyApplication.getInstance(), "pref_store_offline_msg", store.getMessage())
                }

                override fun onFailure(call: Call<BaseStoreResponse>, t: Throwable) {}
            })
    }

    /** refused: the answer to hand back for an error answer, holding the server's error. */
    private fun <T> execute(refused: (ErrorResponseModel) -> T, call: () -> Call<T>): ApiResponse<T> {
        if (!Util.isNetworkAvailable(MyApplication.getInstance())) return ApiResponse(ResponseStatus.NO_NETWORK, null, null)
        return try {
            val response = call().execute()
            if (response.isSuccessful) return ApiResponse(ResponseStatus.SUCCESS, response.body(), null)
            val body = response.errorBody()?.string()?.let { Util.getGson().fromJson(it, BaseResponseModel::class.java) }
                ?: return ApiResponse(ResponseStatus.FAILURE, null, null)
            val error = ErrorResponseModel(body.displayMsg, response.code(), body.displayMsg).apply { header = body.header }
            ApiResponse(ResponseStatus.SUCCESS, refused(error), error)
        } catch (e: Exception) {
            ApiResponse(ResponseStatus.FAILURE, null, null)
        }
    }
}
