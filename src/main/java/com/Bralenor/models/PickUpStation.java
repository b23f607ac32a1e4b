package com.Bralenor.models;

import java.io.Serializable;
import java.util.ArrayList;

/** A pick-up point of a store (a curbside station, a food court counter …) and its own stations. */
public class PickUpStation implements Serializable {
    public String id;
    public String storeId;
    public String name;
    public ArrayList<PickUpStation> curbsideStations;
}
