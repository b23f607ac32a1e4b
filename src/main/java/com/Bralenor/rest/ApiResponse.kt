package com.Bralenor.rest

import com.Bralenor.models.ErrorResponseModel

/** The end of one request: its status, the body on SUCCESS, the server's error model on FAILURE. */
class ApiResponse<T>(val status: ResponseStatus, val data: T?, val error: ErrorResponseModel?)
