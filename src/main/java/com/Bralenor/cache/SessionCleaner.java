package com.Bralenor.cache;

import android.database.sqlite.SQLiteDatabase;

import com.Bralenor.MyApplication;
import com.Bralenor.database.DatabaseHelper;

/** Clears what the app cached for the previous store once the store changes. */
public final class SessionCleaner {
    private SessionCleaner() {
    }

    public static final class AppCacheManager {
        private static final AppCacheManager INSTANCE = new AppCacheManager();

        public static AppCacheManager getInstance() {
            return INSTANCE;
        }

        /** Drops the cached menu, which belongs to the store it was loaded for. */
        public void clear() {
            SQLiteDatabase db = DatabaseHelper.getInstance(MyApplication.getInstance()).getWritableDatabase();
            db.delete(DatabaseHelper.TABLE_MENU, null, null);
        }
    }
}
