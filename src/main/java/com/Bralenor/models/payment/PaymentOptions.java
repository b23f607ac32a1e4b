package com.Bralenor.models.payment;

import java.io.Serializable;
import java.util.ArrayList;

/** A payment option ("CC", "DC" …) as an offer names it and as it is saved for checkout. */
public class PaymentOptions implements Serializable {
    public String paymentId;
    public String paymentMode;
    public String label;
    public String img_url;
    public String imgUrl;

    // payment options list (activity/fragment/PaymentOption*)
    /** The saved card this option pays with (saved-card rows), else null. */
    public Cards card;
    /** The option's offer and its terms link. */
    public Offers offers;
    /** The app a wallet or UPI option opens; listed only when that app is installed. */
    public PackageName packageName;
    /** Set by the app: the parent list's image and title of a sub-option. */
    public String parentImageUrl;
    public String parentLabel;
    public ArrayList<Promo> promos;
    /** Position in the list, ascending. */
    public int sortOrder;
    /** The options under this one (net banking banks, card types, wallets …). */
    public ArrayList<PaymentOptions> subOptions;
    public String offerId;
    public String subLabel;
    /** The option's state (the cart sets "E" on the forced cash option). */
    public String status;
    // next-gen cart: the option was the one last paid with
    public boolean isFromLastSuccessfulAPI;

    public static class Offers implements Serializable {
        public Promo.Tnc tnc;
    }

    public static class PackageName implements Serializable {
        public String android;
    }
}
