package com.Bralenor.models;

import java.io.Serializable;
import java.util.HashMap;

/** A saved address of the user, or a location searched recently (formatted_address, city, point). */
public class MyAddress implements Serializable {
    public String address_id;
    // next-gen cart: how the address was had (saved, current location)
    public String sourceType;
    public String customer_address_name;
    public String latitude;
    public String longitude;
    public boolean isSelected;
    public String building_number;
    public String street_name;
    public String landmark;
    public String city;
    public String city_region;
    public String formatted_address;
    public String discovery_source;
    public String address_type;
    public String recipient_name;
    public String recipient_number;
    public String storeCode;
    public HashMap<String, String> address_components;
    public UserDetail userDetail;
    public String area_level0;
    public String area_level1;
    public String area_level2;
    public String mobile_no;
    public String addressId;
}
