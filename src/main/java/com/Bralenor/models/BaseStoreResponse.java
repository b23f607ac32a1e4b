package com.Bralenor.models;

/** The store that serves a location (nearest store) or a store asked for by id. */
public class BaseStoreResponse extends BaseResponseModel {
    public StoreResponse data;
    /** The localities the store serves, when asked for them. */
    public java.util.ArrayList<StoreResponse> localities;
}
