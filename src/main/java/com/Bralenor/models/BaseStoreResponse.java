package com.Bralenor.models;

/** The store that serves a location (nearest store) or a store asked for by id. */
public class BaseStoreResponse extends BaseResponseModel {
    public StoreResponse data;
    /** Set by the store map when this answer should switch its panels to the store found. */
    public transient boolean updateView;
    /** The advance-order slots (answer of the advance order time call) and whether the cart must reload. */
    public com.Bralenor.models.cart.AdvanceOrderTime timeSlots;
    public boolean refreshCart;
    /** The localities the store serves, when asked for them. */
    public java.util.ArrayList<StoreResponse> localities;
}
