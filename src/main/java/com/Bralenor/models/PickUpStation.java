package com.Bralenor.models;

import java.io.Serializable;
import java.util.ArrayList;

/** A store that takes pick-up (takeaway) orders, near the user's point: distance in km. */
public class PickUpStation implements Serializable {
    public String id;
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
}
