package com.Bralenor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The app's preferences: one SharedPreferences file (the package's default name), read and
 * written by key. Writes are applied asynchronously; commit writes synchronously.
 */
public final class PrefsUtil {

    private PrefsUtil() {
    }

    /** The one preferences file, also used by prefs.PrefStore. */
    public static SharedPreferences prefs(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** The stored string, else defValue; never null (a null result becomes ""). */
    public static String getString(Context context, String key, String defValue) {
        String value = prefs(context).getString(key, defValue);
        return value == null ? "" : value;
    }

    /** The stored string, else defValue, which may be null. */
    public static String getNullableString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /**
     * A list stored as a JSON array string (for example ["POTP2"]). Returns defValue when the key
     * is missing or its value is not such an array.
     */
    public static ArrayList<String> getStringList(Context context, String key, ArrayList<String> defValue) {
        String json = prefs(context).getString(key, null);
        if (json == null) {
            return defValue;
        }
        try {
            ArrayList<String> list = Util.getGson().fromJson(json, new TypeToken<ArrayList<String>>() { }.getType());
            return list != null ? list : defValue;
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    /** Writes all pending changes to disk now, so they survive an immediate restart. */
    public static boolean commit(Context context) {
        return prefs(context).edit().commit();
    }

    // location and addresses

    /** Stores the list as JSON (read back with getStringList); null removes it. */
    public static void putList(Context context, String key, ArrayList<String> list) {
        if (list == null) {
            remove(context, key);
        } else {
            putString(context, key, Util.getGson().toJson(list));
        }
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /** Stores an int, boolean, long, float or text value as that type; anything else as its JSON. */
    public static void putObject(Context context, String key, Object value) {
        if (value instanceof Integer) {
            putInt(context, key, (Integer) value);
        } else if (value instanceof Boolean) {
            putBoolean(context, key, (Boolean) value);
        } else if (value instanceof Long) {
            prefs(context).edit().putLong(key, (Long) value).apply();
        } else if (value instanceof Float) {
            prefs(context).edit().putFloat(key, (Float) value).apply();
        } else if (value instanceof String) {
            putString(context, key, (String) value);
        } else if (value == null) {
            remove(context, key);
        } else {
            putString(context, key, Util.getGson().toJson(value));
        }
    }

    /** A double stored as its long bits (the form PrefStore.putDouble writes). */
    public static double getDouble(Context context, String key, double defValue) {
        if (!prefs(context).contains(key)) {
            return defValue;
        }
        return Double.longBitsToDouble(prefs(context).getLong(key, Double.doubleToRawLongBits(defValue)));
    }

    // menu
    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    // cart

    /** Stores a double as its long bits (the form getDouble and PrefStore read). */
    public static void putDouble(Context context, String key, double value) {
        prefs(context).edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /** Stores a text value (as putString). */
    public static void putValue(Context context, String key, String value) {
        putString(context, key, value);
    }

    /** Whether the flag stored under key is set (false when never stored). */
    public static boolean isFlagSet(Context context, String key) {
        return getBoolean(context, key, false);
    }
}
