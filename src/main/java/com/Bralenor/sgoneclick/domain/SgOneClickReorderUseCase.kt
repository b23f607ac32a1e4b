/*
 * Builds a JSON body from the order id and the widget id, posts it with execute() on the calling
 * thread, and turns the outcome into an ApiResponse. The status tells the caller which other field
 * to read. SUCCESS carries the parsed OneClickOrder. FAILURE carries an ErrorResponseModel, for a
 * non-2xx reply or an exception while posting or parsing. NO_NETWORK carries neither.
 */
package com.Bralenor.sgoneclick.domain

import com.Bralenor.Constants
import com.Bralenor.MyApplication
import com.Bralenor.models.ErrorResponseModel
import com.Bralenor.rest.API
import com.Bralenor.rest.ApiResponse
import com.Bralenor.rest.ResponseStatus
import com.Bralenor.utils.Util
import com.google.gson.JsonObject

/** Claims a one-click guarantee widget: the order is placed again at once (Constants.oneClickCreateUrl). Blocks. */
class SgOneClickReorderUseCase {

    /** The new order: its id (orderId) and tracking id (id). */
    class OneClickOrder {
        var status: String? = null
        var orderId: String? = null
        var id: String? = null
        var displayMsg: String? = null
    }

    fun create(orderId: String?, widgetId: String?): ApiResponse<OneClickOrder> {
        // The check comes first, so nothing is built or sent while offline.
        if (!Util.isNetworkAvailable(MyApplication.getInstance())) return ApiResponse(ResponseStatus.NO_NETWORK, null, null)
        val body = JsonObject()
        // Gson's addProperty writes a null id as JSON null rather than leaving the key out.
        body.addProperty("orderId", orderId)
        body.addProperty("widgetId", widgetId)
        return try {
            val response = API.getApiService(false, false).postJson(body, Util.getHeaders(null, true), Constants.oneClickCreateUrl).execute()
            if (response.isSuccessful) {
                ApiResponse(ResponseStatus.SUCCESS, Util.getGson().fromJson(response.body(), OneClickOrder::class.java), null)
            } else {
                // A missing, empty or unreadable error body ends as null here, and the elvis below
                // replaces it with an empty model, so error is non-null from here on.
                val error = try {
                    Util.getGson().fromJson(response.errorBody()?.string(), ErrorResponseModel::class.java)
                } catch (e: Exception) {
                    null
                } ?: ErrorResponseModel()
                // The HTTP status, e.g. 404, is put on the model in every non-2xx case, even when
                // the body gave nothing.
                error.responseStatusCode = response.code()
                ApiResponse(ResponseStatus.FAILURE, null, error)
            }
        } catch (e: Exception) {
            // An exception from the request or from parsing a reply lands here and is reported
            // with its message, without an HTTP status.
            ApiResponse(ResponseStatus.FAILURE, null, ErrorResponseModel(e.message, 0, null))
        }
    }
}
