package com.Bralenor.models;

import com.Bralenor.models.cart.ServerCartItem;

import java.util.HashMap;

/** A confirmed order: its transaction id, the delivery address, the store and the cart it was made of. */
public class ConfirmOrderModel extends BaseResponseModel {
    public String orderTransactionId;
    public MyAddress address;
    public StoreDetails storeDetails;
    public ServerCartItem cartResponse;
    // a train order's body (cash on delivery on a train)
    public CustomerIrctcDetails customerIrctcDetails;
    public Long cartId;
    public String deliveryType;
    public double price;
    public UserDetail userDetails;
    public String otp;

    /** The store that takes the order (its errors when it cannot). */
    public static class StoreDetails extends BaseResponseModel {
        public String id;
        public String city;
        public String displayAddress;
        public int online;
        public HashMap<String, String> addressComponent;
    }
}
