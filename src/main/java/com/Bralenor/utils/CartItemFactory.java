/*
 * Packs one product's details into an analytics Bundle under fixed keys, with no state kept
 * between calls.
 */
package com.Bralenor.utils;

import android.content.Context;
import android.os.Bundle;

/** Builds the analytics bundle of one product added to the cart. */
public final class CartItemFactory {
    private CartItemFactory() {
    }

    /**
     * The context is not used. Price, quantity and position are stored as strings, as passed, and
     * null values are stored as null.
     */
    public static Bundle buildProductBundle(Context context, String id, String name, String category, String variant,
                                            String brand, String size, String price, String quantity, String crust,
                                            String coupon, String position, boolean isDeal) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", id);
        bundle.putString("item_name", name);
        bundle.putString("item_category", category);
        bundle.putString("item_variant", variant);
        bundle.putString("item_brand", brand);
        bundle.putString("size", size);
        bundle.putString("price", price);
        bundle.putString("quantity", quantity);
        bundle.putString("crust", crust);
        bundle.putString("coupon", coupon);
        // The position goes under the key "index".
        bundle.putString("index", position);
        // The only non-string value.
        bundle.putBoolean("deal", isDeal);
        return bundle;
    }
}
