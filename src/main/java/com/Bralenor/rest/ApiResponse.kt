package com.Bralenor.rest

import com.Bralenor.models.ErrorResponseModel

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
