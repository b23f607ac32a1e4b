package com.Bralenor.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A pick-up point: a store that takes pick-up (takeaway) orders near the user's point (distance in km),
 * or one of a store's own stations (a curbside station, a food court counter …).
 */
public class PickUpStation implements Serializable {
    public String id;
    public String storeId;
    public String name;
    public String address;
    public String city;
    public String region;
    public double latitude;
    public double longitude;
    public double distance;
    public int online;
    public ArrayList<String> allowedDeliveryTypeCodes;
    /** Its curbside pick-up points (none for most stores). */
    public ArrayList<PickUpStation> curbsideStations;
    /** A station's pick-up time slots. */
    public com.Bralenor.models.cart.AdvanceOrderTime timeSlots;
}
