package com.Bralenor.models.payment;

import java.io.Serializable;

/** A banner on the saved cards list (its message) or on the cart's wallet (text and images). */
public class Banner implements Serializable {
    public String message;
    public String text;
    public String leftImage;
    public String rightImage;
}
