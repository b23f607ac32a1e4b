package prefs;

import android.content.SharedPreferences;

import com.Bralenor.MyApplication;
import com.Bralenor.utils.PrefsUtil;

/**
 * Instance access to the app's preferences (the same file as PrefsUtil), for callers without a
 * Context at hand. Doubles are stored as the long bits of the value.
 */
public final class PrefStore {

    private static PrefStore instance;

    private PrefStore() {
    }

    public static synchronized PrefStore getInstance() {
        if (instance == null) {
            instance = new PrefStore();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return PrefsUtil.prefs(MyApplication.getInstance());
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public double getDouble(String key, double defValue) {
        SharedPreferences prefs = prefs();
        if (!prefs.contains(key)) {
            return defValue;
        }
        return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToRawLongBits(defValue)));
    }

    /** Stores the value as its long bits, the form getDouble reads. */
    public void putDouble(String key, double value) {
        prefs().edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    /** Stores a boolean, a double or (any other value) its text under key, by the value's type. */
    public void set(String key, Object value) {
        if (value instanceof Boolean) putBoolean(key, (Boolean) value);
        else if (value instanceof Double) putDouble(key, (Double) value);
        else putString(key, value == null ? null : String.valueOf(value));
    }
}
