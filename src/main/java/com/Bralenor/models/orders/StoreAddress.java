package com.Bralenor.models.orders;

/** The store of an order: its id, name, place and phone, and the store's own order number. */
public class StoreAddress implements java.io.Serializable {
    public String id;
    public String name;
    public String city;
    public String city_region;
    public String phoneNumber;
    public String orderId;
    public String latitude;
    public String longitude;
}
