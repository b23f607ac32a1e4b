package com.Bralenor.models.orders;

/** Where an order stands: stage "9" is delivered. */
public class Tracker implements java.io.Serializable {
    public String stage;
    public boolean trackOnMap;
    public long orderTime;
}
