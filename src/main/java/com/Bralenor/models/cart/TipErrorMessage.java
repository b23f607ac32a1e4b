package com.Bralenor.models.cart;

import java.io.Serializable;

/** The messages shown when a custom tip is below the minimum or above the maximum. */
public class TipErrorMessage implements Serializable {
    public String minErrorMsg;
    public String maxErrorMsg;
}
