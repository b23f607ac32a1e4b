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

    /** Whether a coupon running out at expireTime (server time, ms) has run out, the server being serverOffset ms ahead. */
    public static boolean isExpired(long expireTime, long serverOffset) {
        return System.currentTimeMillis() + serverOffset >= expireTime;
    }

    /** A total as the events send it: whole amounts without decimals ("985"), else two ("985.50"). */
    public static String formatTotal(double total) {
        return total % 1 == 0 ? String.valueOf((long) total) : String.format(java.util.Locale.ENGLISH, "%.2f", total);
    }

    /** A deal's item as a cart line of its own. */
    public static ValidItem toValidItem(com.Bralenor.nextGenCart.data.models.cartItemsResponse.ChildLineItem child) {
        return CartModelExtensionsKt.toValidItem(child);
    }

    /** A cart line can be customised when it is a pizza. */
    public static boolean isCustomizable(ValidItem item) {
        return item.getProductMetadata() != null && "PIZZA".equalsIgnoreCase(item.getProductMetadata().getType());
    }
}
