package com.Bralenor.interfaces;

/** The order could not be placed. */
public interface OrderFailureListener {
    void onFailure();
}
