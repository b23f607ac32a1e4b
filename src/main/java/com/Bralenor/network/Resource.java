package com.Bralenor.network;

import com.Bralenor.models.ErrorResponseModel;

/**
 * The outcome of a network call: its status, the body on success (and the error body's data on
 * failure, where there is one) and the server's error message.
 */
public class Resource<T> {
    public final ResourceStatus status;
    public final T data;
    public final ErrorResponseModel error;

    private Resource(ResourceStatus status, T data, ErrorResponseModel error) {
        this.status = status;
        this.data = data;
        this.error = error;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(ResourceStatus.SUCCESS, data, null);
    }

    public static <T> Resource<T> failure(T data, ErrorResponseModel error) {
        return new Resource<>(ResourceStatus.FAILURE, data, error);
    }

    public ResourceStatus status() {
        return status;
    }

    public T data() {
        return data;
    }

    public ErrorResponseModel error() {
        return error;
    }
}
