package com.Bralenor.nextGenPostOrderTracking.domain.usecase

import com.Bralenor.MyApplication
import com.Bralenor.models.BaseResponseModel
import com.Bralenor.models.ErrorResponseModel
import com.Bralenor.models.orders.TrackOrderResponse
import com.Bralenor.nextGenPostOrderTracking.data.MapRouteDetails
import com.Bralenor.nextGenPostOrderTracking.data.NextGenOrderTrackingApiData
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderCMSResponse
import com.Bralenor.rest.API
import com.Bralenor.rest.ApiResponse
import com.Bralenor.rest.ResponseStatus
import com.Bralenor.utils.Util
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import retrofit2.Call

/**
 * The tracking screen's calls to the server. Each blocks (run it off the main thread) and gives
 * an ApiResponse: NO_NETWORK when offline, SUCCESS with the body read as the model, FAILURE with
 * the server's error (and the error body read as the model, for its message).
 */
class AlternateNumberUseCase {

    /** The order's status (Constants.trackerStatusRiderUrl). */
    fun fetch(headers: Map<String, String>?, url: String): ApiResponse<NextGenOrderTrackingApiData>? =
        call(NextGenOrderTrackingApiData::class.java) { API.getApiService(false, false).getJson(Util.getHeaders(headers, false), url) }

    /** A change to the order asked by [action] (for example "number remove"). */
    fun fetch(headers: Map<String, String>?, url: String, action: String?): ApiResponse<BaseResponseModel>? {
        val body = JsonObject()
        body.addProperty("action", action)
        return call(BaseResponseModel::class.java) { API.getApiService(false, false).postJson(body, Util.getHeaders(headers, false), url) }
    }

    /** Saves [altNumber] as the number the rider may call. */
    fun updateAlternateNumber(headers: Map<String, String>?, url: String, altNumber: String?): ApiResponse<BaseResponseModel>? {
        val body = JsonObject()
        body.addProperty("altNumber", altNumber)
        return call(BaseResponseModel::class.java) { API.getApiService(false, false).postJson(body, Util.getHeaders(headers, false), url) }
    }

    /** The order's summary (Constants.trackerDetailsUrl). */
    fun getApiResponse(headers: Map<String, String>?, url: String): ApiResponse<TrackOrderResponse>? =
        call(TrackOrderResponse::class.java) { API.getApiService(false, false).getJson(Util.getHeaders(headers, false), url) }

    /** The delivery instructions kept for the order. */
    fun getDeliveryInstructions(headers: Map<String, String>?, url: String): ApiResponse<*>? =
        call(BaseResponseModel::class.java) { API.getApiService(false, false).getJson(Util.getHeaders(headers, false), url) }

    /** The tracking page's content. */
    fun getPostOrderCms(headers: Map<String, String>?, url: String): ApiResponse<*>? =
        call(PostOrderCMSResponse::class.java) { API.getApiService(false, false).getJson(Util.getHeaders(headers, false), url) }

    /** The rider's route (Constants.trackerRouteUrl). */
    fun getMapRoute(headers: Map<String, String>?, url: String): ApiResponse<MapRouteDetails>? =
        call(MapRouteDetails::class.java) { API.getApiService(false, false).getJson(Util.getHeaders(headers, false), url) }

    private fun <T> call(type: Class<T>, request: () -> Call<JsonElement>): ApiResponse<T> {
        if (!Util.isNetworkAvailable(MyApplication.getInstance())) return ApiResponse(ResponseStatus.NO_NETWORK, null, null)
        return try {
            val response = request().execute()
            if (response.isSuccessful) {
                ApiResponse(ResponseStatus.SUCCESS, response.body()?.let { Util.getGson().fromJson(it, type) }, null)
            } else {
                val text = response.errorBody()?.string()
                val error = parse(text, ErrorResponseModel::class.java) ?: ErrorResponseModel()
                error.responseStatusCode = response.code()
                error.message = response.message()
                ApiResponse(ResponseStatus.FAILURE, parse(text, type), error)
            }
        } catch (e: Exception) {
            ApiResponse(ResponseStatus.FAILURE, null, ErrorResponseModel(e.message, 0, null))
        }
    }

    private fun <T> parse(text: String?, type: Class<T>): T? =
        try {
            if (text.isNullOrEmpty()) null else Util.getGson().fromJson(text, type)
        } catch (e: Exception) {
            null
        }
}
