package com.Bralenor.rest

/** The outcome of a call made through a use case: an answer, an error answer, or no network. */
enum class ResponseStatus {
    SUCCESS,
    FAILURE,
    NO_NETWORK
}
