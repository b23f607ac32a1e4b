package com.Bralenor.models;

/** The location found from the device's IP address. */
public class IpLocationModel {
    public LocationModel location;

    public static class LocationModel {
        public double latitude;
        public double longitude;
    }
}
