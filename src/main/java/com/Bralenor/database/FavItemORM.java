package com.Bralenor.database;

import android.content.Context;
import android.database.Cursor;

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
}
