package com.Bralenor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Bralenor.models.MenuItemModel;
import com.google.gson.Gson;

/**
 * The customisations (toppings added, replaced or taken off, extra cheese, crust and size) the user
 * last chose for a menu item, kept per item id so a list shows them again when it is reopened.
 */
public class CustomizedMenuItemORM {
    private static final String TABLE = "customized_items";
    private static final Gson GSON = new Gson();

    private static SQLiteDatabase db(Context context) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (item_id TEXT PRIMARY KEY, json TEXT NOT NULL)");
        return db;
    }

    /** Keeps the item's customisation (the item as it is now) under its id. */
    public static void updateCustomizedItem(Context context, MenuItemModel item) {
        if (item == null || item.id == null) return;
        ContentValues values = new ContentValues();
        values.put("item_id", item.id);
        values.put("json", GSON.toJson(item));
        db(context).insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * A copy of item carrying the customisation kept for its id (toppings, extra cheese and, when
     * withCrust, crust and size); the item itself when none is kept.
     */
    public static MenuItemModel getCustomizedItem(Context context, MenuItemModel item, boolean withCrust) {
        if (item == null || item.id == null) return item;
        Cursor cursor = db(context).rawQuery("SELECT json FROM " + TABLE + " WHERE item_id = ?", new String[]{item.id});
        try {
            if (!cursor.moveToFirst()) return item;
            MenuItemModel saved = GSON.fromJson(cursor.getString(0), MenuItemModel.class);
            MenuItemModel copy = GSON.fromJson(GSON.toJson(item), MenuItemModel.class);
            copy.addToppings = saved.addToppings;
            copy.replaceToppings = saved.replaceToppings;
            copy.deleteToppings = saved.deleteToppings;
            copy.isExtraCheeseAdded = saved.isExtraCheeseAdded;
            if (withCrust) {
                copy.selectedCrustId = saved.selectedCrustId;
                copy.selectedSizeId = saved.selectedSizeId;
            }
            return copy;
        } finally {
            cursor.close();
        }
    }

    /** The item with the customisation kept for it (crust and size too when withCrust). */
    public static MenuItemModel getItemByProduct(Context context, MenuItemModel item, boolean withCrust) {
        return getCustomizedItem(context, item, withCrust);
    }

    /** Ids of the items a customisation is kept for. */
    public static java.util.HashSet<String> getCustomizedIds(Context context) {
        java.util.HashSet<String> ids = new java.util.HashSet<>();
        Cursor cursor = db(context).rawQuery("SELECT item_id FROM " + TABLE, null);
        try {
            while (cursor.moveToNext()) ids.add(cursor.getString(0));
        } finally {
            cursor.close();
        }
        return ids;
    }
}
