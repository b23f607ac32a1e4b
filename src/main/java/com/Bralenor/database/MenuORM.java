/*
 * Keeps a local copy of a store's menu and looks items up in it. loadMenu fetches the menu over
 * the network. When the response has a data array, it swaps the whole menu_items table inside one
 * transaction, so readers see either the old menu or the new one and never a half-written mix.
 * getMenuItem and getMenuItemsByIds read rows from that same table through the shared
 * DatabaseHelper, and Gson turns each stored JSON back into a MenuItemModel.
 */
package com.Bralenor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Bralenor.Constants;
import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.MenuItemModel;
import com.Bralenor.rest.API;
import com.Bralenor.rest.ResponseCallback;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The stored menu: each item's MenuItemModel as JSON, keyed by its id.
 */
public class MenuORM {
    /**
     * Gson is thread-safe, so this one instance serves both the network callback and the reads.
     */
    private static final Gson GSON = new Gson();

    /** Loads the store's menu (Constants.menuDataUrl) and keeps it in place of the menu held; a failed load keeps that. */
    public static void loadMenu(Context context, String storeId) {
        // When StringUtils.isEmpty reports the store id as empty, no request is made and the
        // stored menu stays as it is.
        if (StringUtils.isEmpty(storeId)) {
            return;
        }
        // Every "xxx" in the URL template is replaced by the store id. enqueue runs the request
        // asynchronously, so loadMenu returns before anything is stored and the table changes only
        // later, inside onSuccess.
        Call<JsonObject> call = API.getApiService(false, false).getMenuData(Util.getHeaders(null, false), Constants.menuDataUrl.replace("xxx", storeId));
        call.enqueue(new ResponseCallback<JsonObject>(call) {
            @Override
            public void onSuccess(Response<JsonObject> response) {
                // A null body, or a body without a data key, returns before the table is touched,
                // so the current menu is not cleared.
                if (response.body() == null || !response.body().has("data")) {
                    return;
                }
                SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
                db.beginTransaction();
                try {
                    // Deleting first and then inserting inside the transaction replaces the menu
                    // wholesale: items dropped from the new menu vanish. If any step throws, for
                    // example an element with no id, setTransactionSuccessful is never reached and
                    // endTransaction rolls back to the old menu.
                    db.delete(DatabaseHelper.TABLE_MENU, null, null);
                    for (JsonElement item : response.body().getAsJsonArray("data")) {
                        ContentValues row = new ContentValues();
                        row.put("id", item.getAsJsonObject().get("id").getAsString());
                        row.put("json", item.toString());
                        // SQLiteDatabase.insert returns -1 instead of throwing on a primary-key
                        // clash. So when data repeats an id, the first element with that id is the
                        // one kept.
                        db.insert(DatabaseHelper.TABLE_MENU, null, row);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }

            @Override
            public void onError(BaseResponseModel error) {
            }
        });
    }

    /**
     * An id that is not stored gives an empty model (no id, no skuId), so callers check the id
     * rather than null.
     */
    public static MenuItemModel getMenuItem(Context context, String id) {
        Cursor cursor = DatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT json FROM " + DatabaseHelper.TABLE_MENU + " WHERE id = ?", new String[]{id});
        try {
            if (cursor.moveToFirst()) {
                MenuItemModel model = GSON.fromJson(cursor.getString(0), MenuItemModel.class);
                if (model != null) {
                    return model;
                }
            }
        } finally {
            cursor.close();
        }
        return new MenuItemModel();
    }

    /**
     * The stored items among ids, in the order of ids. Unknown ids are left out; no ids gives an
     * empty list.
     */
    public static List<MenuItemModel> getMenuItemsByIds(Context context, List<String> ids) {
        ArrayList<MenuItemModel> result = new ArrayList<>();
        if (ids == null || ids.isEmpty()) {
            return result;
        }
        // Builds one placeholder per id; three ids give "?,?,?". The ids are then bound as
        // arguments and never spliced into the SQL text.
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            placeholders.append(i == 0 ? "?" : ",?");
        }
        Map<String, MenuItemModel> byId = new HashMap<>();
        Cursor cursor = DatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT id, json FROM " + DatabaseHelper.TABLE_MENU + " WHERE id IN (" + placeholders + ")",
                ids.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                byId.put(cursor.getString(0), GSON.fromJson(cursor.getString(1), MenuItemModel.class));
            }
        } finally {
            cursor.close();
        }
        // IN returns rows in table order, so the map is used to restore the caller's order. An id
        // given twice appears twice in the result, and an id with no stored row is skipped.
        for (String id : ids) {
            MenuItemModel model = byId.get(id);
            if (model != null) {
                result.add(model);
            }
        }
        return result;
    }
}
