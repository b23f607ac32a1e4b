package com.Bralenor.database;

import android.content.Context;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Bralenor.models.FavAddandDelete;
import com.Bralenor.models.MenuItemModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourite items: their ids, resolved against the stored menu.
 */
public class FavItemORM {
    private static final Gson GSON = new Gson();

    /**
     * The favourite items that the stored menu holds, as MenuItemModels; none gives an empty list.
     */
    public static List<MenuItemModel> getFavItems(Context context) {
        ArrayList<MenuItemModel> result = new ArrayList<>();
        Cursor cursor = DatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT m.json FROM " + DatabaseHelper.TABLE_FAV + " f JOIN " + DatabaseHelper.TABLE_MENU
                        + " m ON m.id = f.item_id ORDER BY f.rowid", null);
        try {
            while (cursor.moveToNext()) {
                MenuItemModel model = GSON.fromJson(cursor.getString(0), MenuItemModel.class);
                if (model != null) {
                    result.add(model);
                }
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** Favourites changed on the device and not yet sent: item id and "add" or "delete". */
    private static final String TABLE_PENDING = "fav_pending";

    private static SQLiteDatabase pendingDb(Context context) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PENDING + " (item_id TEXT PRIMARY KEY, action TEXT NOT NULL)");
        return db;
    }

    /** Replaces the stored favourites with the server's ids (null or empty leaves none). */
    public static void saveFavItems(Context context, List<String> productIds) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(DatabaseHelper.TABLE_FAV, null, null);
            if (productIds != null) {
                for (String id : productIds) {
                    ContentValues values = new ContentValues();
                    values.put("item_id", id);
                    db.insertWithOnConflict(DatabaseHelper.TABLE_FAV, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The favourites added and removed on the device since the last upload. */
    public static FavAddandDelete getFavAddAndDelete(Context context) {
        FavAddandDelete result = new FavAddandDelete();
        Cursor cursor = pendingDb(context).rawQuery("SELECT item_id, action FROM " + TABLE_PENDING + " ORDER BY rowid", null);
        try {
            while (cursor.moveToNext()) {
                if ("delete".equals(cursor.getString(1))) {
                    result.delete.add(cursor.getString(0));
                } else {
                    result.add.add(cursor.getString(0));
                }
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** Forgets the changes the server has taken. */
    public static void clearSyncedFavItems(Context context) {
        pendingDb(context).delete(TABLE_PENDING, null, null);
    }
}
