package com.Bralenor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Bralenor.models.MyAddress;
import com.Bralenor.utils.Util;

import java.util.ArrayList;

/** The addresses saved on this device (a guest's, and a signed-in user's that the server also keeps), oldest first. */
public class SavedAddressORM {
    static final String TABLE = "saved_addresses";

    private static final class Helper extends SQLiteOpenHelper {
        private static Helper instance;

        static synchronized Helper get(Context context) {
            if (instance == null) {
                instance = new Helper(context.getApplicationContext());
            }
            return instance;
        }

        private Helper(Context context) {
            super(context, "saved_addresses.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, address_id TEXT UNIQUE, address_json TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    /** Saves the address, replacing the one with the same address_id. */
    public static void saveAddress(Context context, MyAddress address) {
        SQLiteDatabase db = Helper.get(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("address_id", address.address_id);
        values.put("address_json", Util.getGson().toJson(address));
        if (db.update(TABLE, values, "address_id = ?", new String[]{address.address_id}) == 0) {
            db.insert(TABLE, null, values);
        }
    }

    public static ArrayList<MyAddress> getAddresses(Context context) {
        ArrayList<MyAddress> list = new ArrayList<>();
        Cursor cursor = Helper.get(context).getReadableDatabase().rawQuery("SELECT address_json FROM " + TABLE + " ORDER BY _id", null);
        try {
            while (cursor.moveToNext()) {
                list.add(Util.getGson().fromJson(cursor.getString(0), MyAddress.class));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public static void deleteAddress(Context context, String addressId) {
        Helper.get(context).getWritableDatabase().delete(TABLE, "address_id = ?", new String[]{addressId});
    }

    /** As deleteAddress; the guest flag and delivery type name the list the address was in (one table here). */
    public static void deleteAddress(Context context, String addressId, boolean isGuest, String deliveryType) {
        deleteAddress(context, addressId);
    }

    /** Saves the address given as JSON under addressId. */
    public static void saveAddress(Context context, String addressId, String addressJson, boolean isGuest, String deliveryType) {
        MyAddress address = Util.getGson().fromJson(addressJson, MyAddress.class);
        address.address_id = addressId;
        saveAddress(context, address);
    }

    /** The saved address with this id (null for none); the guest flag names the list (one table here). */
    public static MyAddress getSavedAddress(Context context, boolean isGuest, String addressId) {
        if (addressId == null) return null;
        for (MyAddress address : getAddresses(context)) {
            if (addressId.equals(address.address_id)) return address;
        }
        return null;
    }

    public static MyAddress getAddress(Context context, boolean isGuest, String addressId) {
        return getSavedAddress(context, isGuest, addressId);
    }
}
