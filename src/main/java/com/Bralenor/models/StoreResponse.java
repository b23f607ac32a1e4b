package com.Bralenor.models;

import java.util.ArrayList;
import java.util.HashMap;

/** A store: its id, name and where it is. */
public class StoreResponse {
    public String id;
    public String name;
    public String city;
    public String region;
    /** The loyalty programs the store takes part in (e.g. "POTP2"). */
    public ArrayList<String> loyaltyProgramCodes;
    /** The store's address and the address line shown for it in the header. */
    public String address;
    public String footerAddress;
    public String displayAddress;
    /** 1 while the store takes orders. */
    public int online;
    public boolean handleStoreOffline;
    public String offlineMessage;
    public boolean edvMixMatch;
    public String advanceOrderStoreId;
    public ArrayList<String> allowedDeliveryTypeCodes;
    public double latitude;
    public double longitude;
    /** The parts of the point's address (city, locality …), when the server knows them. */
    public HashMap<String, String> addressComponent;
    /** A locality served by the store (localities list): its name. */
    public String locality;

    public StoreResponse() {
    }

    public StoreResponse(String locality) {
        this.locality = locality;
    }

    /** The message shown while the store is offline. */
    public String getMessage() {
        return offlineMessage;
    }

    @Override
    public String toString() {
        return locality != null ? locality : name;
    }
}
