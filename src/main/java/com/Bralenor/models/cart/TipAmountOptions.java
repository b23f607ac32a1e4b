package com.Bralenor.models.cart;

import java.io.Serializable;

/** One tip amount offered on the cart; the editable one takes a custom amount. */
public class TipAmountOptions implements Serializable {
    public String amount;
    public String text;
    public boolean isSelected;
    public boolean isEditable;
    public boolean mostTipped;
    /** Set by the app while a custom amount is being typed. */
    public boolean isTemp;
}
