package com.Bralenor.models;

/** EventBus event: an offer was applied (true) from the cart's offers screen. */
public class OfferPointerEventBus {
    public boolean isOfferApplied;
    /** Stop the offer pointer's animation. */
    public boolean cancelAnimation;

    public OfferPointerEventBus(boolean isOfferApplied) {
        this.isOfferApplied = isOfferApplied;
    }
}
