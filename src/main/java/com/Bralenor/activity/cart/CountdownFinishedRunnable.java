package com.Bralenor.activity.cart;

/** The cart's order timer ran out: the timer is hidden. */
class CountdownFinishedRunnable implements Runnable {
    private final CartActivity activity;

    CountdownFinishedRunnable(CartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideTimer(true);
    }
}
