package com.Bralenor.network;

/** How a network call ended. */
public enum ResourceStatus {
    SUCCESS, FAILURE
}
