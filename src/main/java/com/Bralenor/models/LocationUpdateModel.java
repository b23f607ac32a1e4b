package com.Bralenor.models;

/**
 * What a place or point lookup found: status ("location_label_update", "update_label",
 * "store_found", "store_not_found", "address_not_found", "location_error" …), the point, its address line and its locality.
 */
public class LocationUpdateModel {
    public String status;
    public double lat;
    public double lon;
    public String locationText;
    public String locality;
    /** The store serving the point ("store_found"). */
    public BaseStoreResponse storeResponse;
    /** The store map's texts for the point: its address (title), tag, full and footer lines, street. */
    public String displayAddress;
    public String addressTag;
    public String formattedAddress;
    public String footerAddress;
    public String addressLocationField;
}
