package com.Bralenor.cart;

import android.content.Context;
import android.database.Cursor;

import com.Bralenor.database.DatabaseHelper;

import java.util.ArrayList;

/** Reads the local cart (the cart table CartORM writes). */
public final class CartHelper {
    private CartHelper() {
    }

    /** The item keys of the cart's lines, one per line. */
    public static ArrayList<String> getCartItems(Context context) {
        ArrayList<String> keys = new ArrayList<>();
        Cursor cursor = DatabaseHelper.getInstance(context).getReadableDatabase()
                .rawQuery("SELECT item_key FROM " + DatabaseHelper.TABLE_CART, null);
        try {
            while (cursor.moveToNext()) {
                keys.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return keys;
    }
}
