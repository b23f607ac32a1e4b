package com.Bralenor.models.payment;

import java.io.Serializable;
import java.util.ArrayList;

/** A bank or wallet offer on a payment option or saved card: its code, title and terms link. */
public class Promo implements Serializable {
    public String promoCode;
    public String title;
    public String paymentPartnerName;
    public Tnc tnc;

    /** The terms of an offer, fetched from the first link's href. */
    public static class Tnc implements Serializable {
        public ArrayList<Link> links;
    }

    public static class Link implements Serializable {
        public String href;
    }
}
