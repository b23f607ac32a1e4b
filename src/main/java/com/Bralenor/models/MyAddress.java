package com.Bralenor.models;

/** A saved address of the user. */
public class MyAddress {
    public String address_id;
    public String customer_address_name;
    public String latitude;
    public String longitude;
    public boolean isSelected;
}
