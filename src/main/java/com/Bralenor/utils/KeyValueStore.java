package com.Bralenor.utils;

import prefs.PrefStore;

/** Key-value storage of the app (over the app's preferences). */
public class KeyValueStore {
    private static KeyValueStore instance;

    public static synchronized KeyValueStore getInstance() {
        if (instance == null) instance = new KeyValueStore();
        return instance;
    }

    public void putString(String key, String value) {
        PrefStore.getInstance().putString(key, value);
    }
}
