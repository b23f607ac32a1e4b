package com.Bralenor.models.payment;

import java.io.Serializable;

/** A payment option ("CC", "DC" …) as an offer names it and as it is saved for checkout. */
public class PaymentOptions implements Serializable {
    public String paymentId;
    public String paymentMode;
    public String label;
    public String img_url;
    public String imgUrl;
}
