package com.Bralenor.models.orders;

/** The contact an order was placed for. */
public class UserDetail implements java.io.Serializable {
    public String firstName;
    public String lastName;
    public String email;
    public String mobile;
}
