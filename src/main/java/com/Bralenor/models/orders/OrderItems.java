package com.Bralenor.models.orders;

/** One line of an order: the item's name and how many. */
public class OrderItems implements java.io.Serializable {
    public String name;
    public int quantity;
}
