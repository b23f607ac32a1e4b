package com.Bralenor.models.payment;

import java.io.Serializable;
import java.util.ArrayList;

/** A saved card (masked number, scheme, type, issuing bank) and the offers on it. */
public class Cards implements Serializable {
    public String cardId;
    public String cardNumber;
    public String cardScheme;
    /** "CREDIT_CARD", "DEBIT_CARD" … */
    public String cardType;
    // next-gen cart: a meal card's balance
    public Double balance;
    public String issuerDisplayName;
    public ArrayList<Promo> promos;
    /** Set by the app: the row that shows the banner (link again / consent) instead of a card. */
    public transient boolean isShowLikeBanner;
    // a card typed in for this payment (next-gen payment's payload)
    public String cardName;
    public String cvv;
    public String month;
    public String year;
    /** The user asked to keep the card for later payments. */
    public boolean isSaveCard;
}
