package com.Bralenor.models;

import java.io.Serializable;

/** The user's contact details sent with an address. */
public class UserDetail implements Serializable {
    public String email;
    public String firstName;
    public String lastName;
    public String mobile;
}
