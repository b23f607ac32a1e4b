/*
 * Records recently confirmed locations in its own SQLite file, recent_addresses.db, through a
 * private helper instead of the shared DatabaseHelper. insertRecentAddress first removes any row
 * with the same formatted address and then appends a fresh row. getRecentAddresses reads the rows
 * back by descending _id, which puts the latest insert first.
 */
package com.Bralenor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Bralenor.models.MyAddress;

import java.util.ArrayList;

/**
 * The locations the user confirmed (recent searches), newest first. Confirming the same address
 * again moves it to the top instead of adding a second row.
 */
public class RecentAddressORM {
    static final String TABLE = "recent_addresses";

    /**
     * One helper per process, built on the application context so holding it does not keep an
     * Activity alive. The synchronized get stops two threads from creating two helpers over the
     * same file.
     */
    private static final class Helper extends SQLiteOpenHelper {
        private static Helper instance;

        static synchronized Helper get(Context context) {
            if (instance == null) {
                instance = new Helper(context.getApplicationContext());
            }
            return instance;
        }

        private Helper(Context context) {
            super(context, "recent_addresses.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, city TEXT, latitude TEXT,"
                    + " longitude TEXT, formatted_address TEXT, address_component TEXT, discovery_source TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops the table, so every stored recent address is lost on
            // upgrade.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    public static void insertRecentAddress(Context context, String city, String latitude, String longitude,
                                           String formattedAddress, String addressComponent, String discoverySource) {
        SQLiteDatabase db = Helper.get(context).getWritableDatabase();
        // IFNULL lets a null address match rows stored with null. It also makes null and an empty
        // string count as the same address, so confirming "" after null replaces that row instead
        // of adding a second one.
        db.delete(TABLE, "IFNULL(formatted_address, '') = ?", new String[]{formattedAddress == null ? "" : formattedAddress});
        ContentValues values = new ContentValues();
        values.put("city", city);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("formatted_address", formattedAddress);
        values.put("address_component", addressComponent);
        values.put("discovery_source", discoverySource);
        // AUTOINCREMENT never reuses an _id, so this row gets an id above any used before, and the
        // DESC order in getRecentAddresses lists it first.
        db.insert(TABLE, null, values);
    }

    public static ArrayList<MyAddress> getRecentAddresses(Context context) {
        ArrayList<MyAddress> list = new ArrayList<>();
        Cursor cursor = Helper.get(context).getReadableDatabase().rawQuery(
                "SELECT city, latitude, longitude, formatted_address, discovery_source FROM " + TABLE + " ORDER BY _id DESC", null);
        try {
            while (cursor.moveToNext()) {
                MyAddress address = new MyAddress();
                // Column indexes follow the SELECT list: city 0, latitude 1, longitude 2,
                // formatted_address 3, discovery_source 4. Changing the query means shifting these
                // indexes with it.
                address.city = cursor.getString(0);
                address.latitude = cursor.getString(1);
                address.longitude = cursor.getString(2);
                address.formatted_address = cursor.getString(3);
                address.discovery_source = cursor.getString(4);
                list.add(address);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
