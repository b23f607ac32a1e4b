package com.Bralenor.network;

/** Marks a screen that makes network calls of its own (the payment options list). */
public interface NetworkCallback {
}
