package com.Bralenor.repository

import com.Bralenor.MyApplication
import com.Bralenor.models.BaseCityResponse
import com.Bralenor.models.BasePickUpStoreResponse
import com.Bralenor.models.BaseResponseModel
import com.Bralenor.models.ErrorResponseModel
import com.Bralenor.models.PickUpStoreResponse
import com.Bralenor.rest.API
import com.Bralenor.rest.ApiResponse
import com.Bralenor.rest.ResponseStatus
import com.Bralenor.utils.Util
import retrofit2.Call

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
