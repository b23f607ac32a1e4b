package com.Bralenor.utils;

import android.content.Context;

/** The city of the store chosen, kept for the screens that show or send it. */
public final class CityUtils {
    private CityUtils() {
    }

    public static void updateCity(String city, Context context) {
        saveCity(city, context);
    }

    public static void saveCity(String city, Context context) {
        if (city == null) {
            PrefsUtil.remove(context, "pref_store_city");
        } else {
            PrefsUtil.putString(context, "pref_store_city", city);
        }
    }
}
