package com.Bralenor.rest

/** How a request ended: answered (SUCCESS), refused by the server (FAILURE), not sent (NO_NETWORK), or still running. */
enum class ResponseStatus {
    SUCCESS, FAILURE, NO_NETWORK, LOADING
}
