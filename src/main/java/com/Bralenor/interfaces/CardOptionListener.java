package com.Bralenor.interfaces;

/** Taps in the payment options and saved cards lists: a row (or one of its views) and a row's offer. */
public interface CardOptionListener {
    void onPromoClicked(int position, int promoPosition, int view);

    void onItemClicked(int position, int clickedView);
}
