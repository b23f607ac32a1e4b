package com.Bralenor.nextGenCart.util;

import com.Bralenor.models.orders.OrderResponse;
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem;

/** Cart and order totals. */
public final class CartItemUtils {
    private CartItemUtils() {
    }

    /** What the order cost, in whole currency units (its net price, rounded). */
    public static long getOrderTotal(OrderResponse order) {
        return Math.round(order.netPrice);
    }

    /** A cart line can be customised when it is a pizza. */
    public static boolean isCustomizable(ValidItem item) {
        return item.getProductMetadata() != null && "PIZZA".equalsIgnoreCase(item.getProductMetadata().getType());
    }
}
