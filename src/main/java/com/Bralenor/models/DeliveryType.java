package com.Bralenor.models;

/** Order types as stored under "order_type": delivery, takeaway, dine-in, curbside. */
public enum DeliveryType {
    D,
    P,
    DINEIN,
    CURBSIDE
}
