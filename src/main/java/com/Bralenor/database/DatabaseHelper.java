package com.Bralenor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite database. The ORMs (CartORM, MenuORM, FavItemORM) read and write its tables
 * through the shared instance.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "bralenor.db";
    public static final int DATABASE_VERSION = 1;

    public static final String TABLE_MENU = "menu_items";
    public static final String TABLE_FAV = "fav_items";
    public static final String TABLE_CART = "cart_items";

    private static DatabaseHelper instance;

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A menu item is kept as the JSON of its MenuItemModel, keyed by the item id.
        db.execSQL("CREATE TABLE " + TABLE_MENU + " (id TEXT PRIMARY KEY, json TEXT NOT NULL)");
        db.execSQL("CREATE TABLE " + TABLE_FAV + " (item_id TEXT PRIMARY KEY)");
        // One row per cart line; item_key tells apart the same item with other crust/size/toppings.
        db.execSQL("CREATE TABLE " + TABLE_CART + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "deal_id TEXT, "
                + "menu_item_json TEXT, "
                + "item_id TEXT, "
                + "item_key TEXT, "
                + "quantity INTEGER NOT NULL DEFAULT 0, "
                + "customization TEXT, "
                + "parent_key TEXT, "
                + "qty_modifiable INTEGER NOT NULL DEFAULT 1, "
                + "is_free INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MENU);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAV);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART);
        onCreate(db);
    }
}
