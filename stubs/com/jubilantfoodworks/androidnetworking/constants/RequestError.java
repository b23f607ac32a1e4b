package com.jubilantfoodworks.androidnetworking.constants;

import com.jubilantfoodworks.androidnetworking.RequestType;

/**
 * Stand-in for the app maker's networking library (not on Maven Central): a failed request, by
 * its kind and what went wrong (no connection, or the server's error).
 */
public class RequestError {

    public enum ErrorType {
        INTERNET,
        SERVER
    }

    private final ErrorType errorType;
    private final RequestType requestType;

    public RequestError(ErrorType errorType, RequestType requestType) {
        this.errorType = errorType;
        this.requestType = requestType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public RequestType getRequestType() {
        return requestType;
    }
}
