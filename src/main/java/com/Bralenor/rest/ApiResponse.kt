package com.Bralenor.rest

import com.Bralenor.MyApplication
import com.Bralenor.models.ErrorResponseModel
import com.Bralenor.utils.Util
import retrofit2.Call

/**
 * The result of a call made through a use case: its [status], the body on success (or the error
 * answer's body when it reads as T), and the server's error on failure. Callers read both the
 * properties and the status()/data()/error() forms.
 */
class ApiResponse<T>(
    val status: ResponseStatus,
    val data: T?,
    val error: ErrorResponseModel?
) {
    fun status(): ResponseStatus = status
    fun data(): T? = data
    fun error(): ErrorResponseModel? = error
}

/** Runs the call: SUCCESS with the body, FAILURE with the server's error, NO_NETWORK offline. */
fun <T> Call<T>.toApiResponse(): ApiResponse<T> {
    if (!Util.isNetworkAvailable(MyApplication.getInstance())) return ApiResponse(ResponseStatus.NO_NETWORK, null, null)
    return try {
        val response = execute()
        if (response.isSuccessful) {
            ApiResponse(ResponseStatus.SUCCESS, response.body(), null)
        } else {
            val error = response.errorBody()?.string()?.let {
                try {
                    Util.getGson().fromJson(it, ErrorResponseModel::class.java)
                } catch (e: Exception) {
                    null
                }
            }
            ApiResponse(ResponseStatus.FAILURE, null, error)
        }
    } catch (e: Exception) {
        ApiResponse(ResponseStatus.FAILURE, null, null)
    }
}
