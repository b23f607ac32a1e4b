package com.Bralenor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Bralenor.MyApplication;
import com.Bralenor.models.MenuItemModel;
import com.Bralenor.models.ToppingModel;
import com.google.gson.Gson;
import com.Bralenor.models.cart.CartItemModel;
import com.Bralenor.models.cart.ServerCartItem;

import java.util.ArrayList;

/**
 * The local cart: one row per cart line, keyed by the item key (item id plus its chosen options).
 */
public class CartORM {

    /**
     * Adds quantity of the item to the cart. A line with the same item key and deal is raised by
     * that quantity when its quantity may change, and left as it is otherwise; a new key adds a
     * line. Afterwards the cart's total quantity is posted to the app's cart count.
     */
    public static void addItem(Context context, String dealId, String menuItemJson, String itemId,
                               String itemKey, String quantity, String customization, String parentKey,
                               boolean qtyModifiable, boolean isFree) {
        int qty = parseQuantity(quantity);
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        String deal = dealId == null ? "" : dealId;
        Cursor cursor = db.rawQuery("SELECT _id, qty_modifiable FROM " + DatabaseHelper.TABLE_CART
                        + " WHERE item_key = ? AND IFNULL(deal_id, '') = ?",
                new String[]{itemKey == null ? "" : itemKey, deal});
        try {
            if (cursor.moveToFirst()) {
                if (cursor.getInt(1) != 0) {
                    db.execSQL("UPDATE " + DatabaseHelper.TABLE_CART + " SET quantity = quantity + ?, menu_item_json = ? WHERE _id = ?",
                            new Object[]{qty, menuItemJson, cursor.getLong(0)});
                }
            } else {
                ContentValues values = new ContentValues();
                values.put("deal_id", deal);
                values.put("menu_item_json", menuItemJson);
                values.put("item_id", itemId);
                values.put("item_key", itemKey == null ? "" : itemKey);
                values.put("quantity", qty);
                values.put("customization", customization);
                values.put("parent_key", parentKey);
                values.put("qty_modifiable", qtyModifiable ? 1 : 0);
                values.put("is_free", isFree ? 1 : 0);
                db.insert(DatabaseHelper.TABLE_CART, null, values);
            }
        } finally {
            cursor.close();
        }
        MyApplication.getInstance().getCartCountLiveData().postValue(getTotalQuantity(db));
    }

    /** Every line of the local cart, in the order added. */
    public static ArrayList<CartItemModel> getCartItems(Context context) {
        ArrayList<CartItemModel> items = new ArrayList<>();
        Cursor cursor = DatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT deal_id, menu_item_json, item_id, item_key, quantity, customization, parent_key, qty_modifiable, is_free FROM "
                        + DatabaseHelper.TABLE_CART + " ORDER BY _id", null);
        try {
            while (cursor.moveToNext()) {
                CartItemModel item = new CartItemModel();
                item.dealId = cursor.getString(0);
                item.menuItemJson = cursor.getString(1);
                item.itemId = cursor.getString(2);
                item.itemKey = cursor.getString(3);
                item.quantity = cursor.getInt(4);
                item.customization = cursor.getString(5);
                item.parentKey = cursor.getString(6);
                item.qtyModifiable = cursor.getInt(7) != 0;
                item.isFree = cursor.getInt(8) != 0;
                items.add(item);
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /** The same lines as getCartItems (deal lines included). */
    public static ArrayList<CartItemModel> getAllItems(Context context) {
        return getCartItems(context);
    }

    /** The menu item JSON of the cart line with this item id, else the menu's copy, else null. */
    public static String getMenuItemJson(Context context, String itemId) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT menu_item_json FROM " + DatabaseHelper.TABLE_CART
                + " WHERE item_id = ? AND menu_item_json IS NOT NULL ORDER BY _id LIMIT 1", new String[]{itemId});
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        cursor = db.rawQuery("SELECT json FROM " + DatabaseHelper.TABLE_MENU + " WHERE id = ?", new String[]{itemId});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Empties the local cart; the cart count becomes 0. */
    public static void clearCart(Context context) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        db.delete(DatabaseHelper.TABLE_CART, null, null);
        MyApplication.getInstance().getCartCountLiveData().postValue(0);
    }

    /**
     * Adds the server cart's valid lines to the local cart (one line per item with its quantity, its
     * deal and key as the app sent them, and the menu's JSON of the item), so the local cart follows
     * what the server holds.
     */
    public static void saveCart(Context context, ServerCartItem cart) {
        if (cart == null || cart.validItems == null) {
            return;
        }
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        for (ServerCartItem.Product p : cart.validItems) {
            String itemId = p.itemId != null ? p.itemId : (p.product != null ? p.product.id : "");
            String key = p.itemKey != null ? p.itemKey : itemId + (p.size != null ? "_" + p.size.id : "") + (p.crust != null ? "_" + p.crust.id : "");
            Cursor cursor = db.rawQuery("SELECT json FROM " + DatabaseHelper.TABLE_MENU + " WHERE id = ?", new String[]{itemId});
            String json;
            try {
                json = cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                cursor.close();
            }
            if (json != null) {
                // the line's chosen size and crust, as the menu item carries them when added
                com.Bralenor.models.MenuItemModel item = com.Bralenor.utils.Util.getGson().fromJson(json, com.Bralenor.models.MenuItemModel.class);
                if (p.size != null) item.selectedSizeId = p.size.id;
                if (p.crust != null) item.selectedCrustId = p.crust.id;
                json = com.Bralenor.utils.Util.getGson().toJson(item);
            }
            db.delete(DatabaseHelper.TABLE_CART, "item_key = ? AND IFNULL(deal_id, '') = ?",
                    new String[]{key, p.dealId == null ? "" : p.dealId});
            ContentValues values = new ContentValues();
            values.put("deal_id", p.dealId == null ? "" : p.dealId);
            values.put("menu_item_json", json);
            values.put("item_id", itemId);
            values.put("item_key", key);
            values.put("quantity", parseQuantity(p.quantity));
            values.put("qty_modifiable", 1);
            values.put("is_free", p.potpFreeItem ? 1 : 0);
            db.insert(DatabaseHelper.TABLE_CART, null, values);
        }
        MyApplication.getInstance().getCartCountLiveData().postValue(getTotalQuantity(db));
    }

    private static int getTotalQuantity(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT IFNULL(SUM(quantity), 0) FROM " + DatabaseHelper.TABLE_CART, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    // A missing or unreadable quantity counts as 1.
    private static int parseQuantity(String quantity) {
        try {
            return Integer.parseInt(quantity.trim());
        } catch (Exception e) {
            return 1;
        }
    }

    // menu (EDV deals)

    /**
     * Adds the two picks of an EDV deal as one combo: two lines under their deal ids that share a
     * parent key made from the time the first pick was made, whose quantity cannot change on its
     * own. A deal needs both picks: with either missing nothing is added and false is returned.
     */
    public static boolean addEdvItems(Context context, MenuItemModel first, MenuItemModel second,
                                      String firstDealId, String secondDealId, long firstItemSelectedTime) {
        if (first == null || second == null || first.id == null || second.id == null) {
            return false;
        }
        String parentKey = "edv_" + firstItemSelectedTime;
        Gson gson = new Gson();
        addItem(context, firstDealId, gson.toJson(first), first.id, parentKey + "_1_" + itemKey(first), "1",
                customization(first), parentKey, false, false);
        addItem(context, secondDealId, gson.toJson(second), second.id, parentKey + "_2_" + itemKey(second), "1",
                customization(second), parentKey, false, false);
        return true;
    }

    /** The item id with its chosen crust, size and added toppings. */
    static String itemKey(MenuItemModel item) {
        StringBuilder key = new StringBuilder(item.id);
        key.append('|').append(item.selectedCrustId == null ? "" : item.selectedCrustId);
        key.append('|').append(item.selectedSizeId == null ? "" : item.selectedSizeId);
        if (item.addToppings != null) {
            for (ToppingModel t : item.addToppings) key.append('|').append(t.id);
        }
        return key.toString();
    }

    private static String customization(MenuItemModel item) {
        return new Gson().toJson(new Object[]{item.addToppings, item.replaceToppings, item.deleteToppings, item.isExtraCheeseAdded});
    }

    // menu (product cards)

    /** How many of the item (all its lines) the cart holds. */
    public static int getItemQuantity(Context context, String itemId) {
        Cursor cursor = DatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT IFNULL(SUM(quantity), 0) FROM " + DatabaseHelper.TABLE_CART + " WHERE item_id = ?",
                new String[]{itemId == null ? "" : itemId});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Each item id in the cart with its quantity (all its lines together). */
    public static java.util.HashMap<String, Integer> getItemQuantities(Context context) {
        java.util.HashMap<String, Integer> quantities = new java.util.HashMap<>();
        Cursor cursor = DatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT item_id, SUM(quantity) FROM " + DatabaseHelper.TABLE_CART + " GROUP BY item_id", null);
        try {
            while (cursor.moveToNext()) quantities.put(cursor.getString(0), cursor.getInt(1));
        } finally {
            cursor.close();
        }
        return quantities;
    }

    /** The cart's total quantity. */
    public static int getCartCount(Context context) {
        return getTotalQuantity(DatabaseHelper.getInstance(context).getReadableDatabase());
    }

    /**
     * Takes one of the item off its cart line with this key (the line goes at 0). False when the
     * cart has no such line. The cart's total quantity is posted to the app's cart count.
     */
    public static boolean removeItem(Context context, String dealId, String menuItemJson, String itemId, String itemKey) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT _id, quantity FROM " + DatabaseHelper.TABLE_CART + " WHERE item_key = ? AND item_id = ?",
                new String[]{itemKey == null ? "" : itemKey, itemId == null ? "" : itemId});
        try {
            if (!cursor.moveToFirst()) return false;
            if (cursor.getInt(1) > 1) {
                db.execSQL("UPDATE " + DatabaseHelper.TABLE_CART + " SET quantity = quantity - 1 WHERE _id = ?", new Object[]{cursor.getLong(0)});
            } else {
                db.delete(DatabaseHelper.TABLE_CART, "_id = ?", new String[]{String.valueOf(cursor.getLong(0))});
            }
        } finally {
            cursor.close();
        }
        MyApplication.getInstance().getCartCountLiveData().postValue(getTotalQuantity(db));
        return true;
    }

    /** What the cart's lines cost together: each line's item at its total price times its quantity. */
    public static float getCartTotal(Context context) {
        Gson gson = new Gson();
        float total = 0;
        Cursor cursor = DatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT menu_item_json, quantity FROM " + DatabaseHelper.TABLE_CART, null);
        try {
            while (cursor.moveToNext()) {
                MenuItemModel item = cursor.isNull(0) ? null : gson.fromJson(cursor.getString(0), MenuItemModel.class);
                if (item != null) total += item.totalPriceValue() * cursor.getInt(1);
            }
        } finally {
            cursor.close();
        }
        return total;
    }

    // next-gen cart (EDV deal lines)

    /**
     * One more of the line with this key under this deal, whether or not its quantity may change on
     * its own (an EDV combo's lines change together). False when the cart has no such line.
     */
    public static boolean increaseQuantity(Context context, String itemKey, String dealId) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        db.execSQL("UPDATE " + DatabaseHelper.TABLE_CART + " SET quantity = quantity + 1 WHERE item_key = ? AND IFNULL(deal_id, '') = ?",
                new Object[]{itemKey == null ? "" : itemKey, dealId == null ? "" : dealId});
        Cursor cursor = db.rawQuery("SELECT changes()", null);
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }
}
