package com.Bralenor.activity.cart;

/** One second of the cart's order timer: shows the seconds left. */
class CountdownTickRunnable implements Runnable {
    private final CartActivity activity;

    CountdownTickRunnable(CartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.tvTimer.setText(String.valueOf(activity.maxItemCount));
    }
}
