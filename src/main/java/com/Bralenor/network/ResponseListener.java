package com.Bralenor.network;

/** Told the outcome of a request. */
public interface ResponseListener {
    void onResponse(Object response);
}
