package com.Bralenor.models;

import java.util.ArrayList;

/** A store: its id, name and where it is. */
public class StoreResponse {
    public String id;
    public String name;
    public String city;
    public String region;
    /** The loyalty programs the store takes part in (e.g. "POTP2"). */
    public ArrayList<String> loyaltyProgramCodes;
}
