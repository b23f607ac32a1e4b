package com.Bralenor.nextGenCart.util;

import com.Bralenor.models.orders.OrderResponse;

/** Cart and order totals. */
public final class CartItemUtils {
    private CartItemUtils() {
    }

    /** What the order cost, in whole currency units (its net price, rounded). */
    public static long getOrderTotal(OrderResponse order) {
        return Math.round(order.netPrice);
    }
}
