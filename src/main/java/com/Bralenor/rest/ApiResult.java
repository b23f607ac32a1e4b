package com.Bralenor.rest;

/** A call's outcome for the screens: its status and, on success, the answer. */
public class ApiResult {

    public enum Status {
        SUCCESS,
        FAILURE
    }

    private final Status status;
    private final Object data;

    public ApiResult(Status status, Object data) {
        this.status = status;
        this.data = data;
    }

    public Status getStatus() {
        return status;
    }

    public Object getData() {
        return data;
    }
}
