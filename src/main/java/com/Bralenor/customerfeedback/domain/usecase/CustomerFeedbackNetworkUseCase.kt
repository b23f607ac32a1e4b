/*
 * Runs the customer feedback calls synchronously with Retrofit's execute, which blocks the calling
 * thread, and turns each outcome into an ApiResponse. A success carries the body, a non-2xx reply
 * carries the error body parsed as ErrorResponseModel, and an IOException gives NO_NETWORK.
 */
package com.Bralenor.customerfeedback.domain.usecase

import com.Bralenor.customerfeedback.data.CustomerFeedbackResponse
import com.Bralenor.customerfeedback.data.CustomerFeedbackSubmitResponse
import com.Bralenor.models.ErrorResponseModel
import com.Bralenor.rest.API
import com.Bralenor.rest.ApiResponse
import com.Bralenor.rest.ResponseStatus
import com.Bralenor.utils.Util
import com.google.gson.Gson
import com.google.gson.JsonObject
import retrofit2.Call
import java.io.IOException

/**
 * The customer feedback requests, run on the caller's thread: the form's questions and the
 * answers' submission. params travel as headers beside the app's own.
 */
class CustomerFeedbackNetworkUseCase {

    fun fetchFeedbackQuestion(params: Map<String, String>, url: String): ApiResponse<CustomerFeedbackResponse> =
        execute(API.getApiService(false, false).getCustomerFeedbackQuestion(Util.getHeaders(params, false), url))

    fun sendFeedback(feedback: JsonObject, params: Map<String, String>, url: String): ApiResponse<CustomerFeedbackSubmitResponse> =
        execute(API.getApiService(false, false).sendCustomerFeedback(feedback, Util.getHeaders(params, false), url))

    private fun <T> execute(call: Call<T>): ApiResponse<T> {
        return try {
            val response = call.execute()
            if (response.isSuccessful) {
                // A successful reply with no body gives SUCCESS with a null body.
                ApiResponse(ResponseStatus.SUCCESS, response.body(), null)
            } else {
                // A missing or unparsable error body gives a null error instead of an exception.
                val error = try {
                    response.errorBody()?.charStream()?.let { Gson().fromJson(it, ErrorResponseModel::class.java) }
                } catch (e: Exception) {
                    null
                }
                ApiResponse(ResponseStatus.FAILURE, null, error)
            }
        } catch (e: IOException) {
            // Only IOException is caught here; any other exception thrown by execute reaches the
            // caller.
            ApiResponse(ResponseStatus.NO_NETWORK, null, null)
        }
    }
}
