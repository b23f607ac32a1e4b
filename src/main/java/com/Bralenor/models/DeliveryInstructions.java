package com.Bralenor.models;

/** One delivery instruction the user can tick on the cart. */
public class DeliveryInstructions {
    public String instructions;
    public boolean isChecked;
}
