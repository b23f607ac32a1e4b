package com.Bralenor.models;

/** The store that serves a location (nearest store) or a store asked for by id. */
public class BaseStoreResponse extends BaseResponseModel {
    public StoreResponse data;
    /** The advance-order slots (answer of the advance order time call) and whether the cart must reload. */
    public com.Bralenor.models.cart.AdvanceOrderTime timeSlots;
    public boolean refreshCart;
    /** The localities the store serves, when asked for them. */
    public java.util.ArrayList<StoreResponse> localities;
}
