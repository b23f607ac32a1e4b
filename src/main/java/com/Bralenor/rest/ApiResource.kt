package com.Bralenor.rest

import com.Bralenor.models.ErrorResponseModel

/** A call's outcome as the next-generation cart reads it: its status, its body and the server's error. */
class ApiResource<T>(
    val status: ResponseStatus,
    val data: T?,
    val errorResponse: ErrorResponseModel?
)
