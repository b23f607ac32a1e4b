package com.jubilantfoodworks.androidnetworking;

/**
 * Stand-in for the app maker's networking library (not on Maven Central): the kind of request an
 * error belongs to (the members the app names).
 */
public enum RequestType {
    REQUEST_STORE_ADVANCE_ORDER_TIME
}
