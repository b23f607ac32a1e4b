package com.Bralenor.models;

import java.io.Serializable;

/** A topping that can be put on (or taken off) a menu item. */
public class ToppingModel implements Serializable {
    public String id;
    public String name;
    public float price;
    public boolean isVeg;
}
