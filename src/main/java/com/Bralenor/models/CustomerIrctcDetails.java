package com.Bralenor.models;

import java.io.Serializable;

/** A train delivery's details sent with the order: when the order is delivered (epoch millis). */
public class CustomerIrctcDetails implements Serializable {
    public long deliveryDate;
}
