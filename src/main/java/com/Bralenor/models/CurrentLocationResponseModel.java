package com.Bralenor.models;

import java.io.Serializable;

/** A location chosen on the location screens: how it was found (status, e.g. "location_found"), the point and its address. */
public class CurrentLocationResponseModel implements Serializable {
    public String status;
    public double latitude;
    public double longitude;
    public String formattedAddress;
    public String locality;
}
