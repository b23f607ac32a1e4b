package com.Bralenor.models;

/** One pick-up store (a curbside station's store); errorResponseModel when the server refused. */
public class PickUpStoreResponse extends BaseResponseModel {
    public PickUpStation data;
    /** The pick-up store with its stations (a station's own time slots), and whether the cart must be reloaded. */
    public Store store;
    public boolean refreshCart;

    public static class Store implements java.io.Serializable {
        public boolean handleStoreOffline;
        public java.util.ArrayList<PickUpStation> stations;
    }
}
