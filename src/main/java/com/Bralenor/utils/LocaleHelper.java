package com.Bralenor.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Switches the app's language.
 */
public final class LocaleHelper {

    private LocaleHelper() {
    }

    /**
     * Makes languageCode (for example "en" or "bn") the default locale and applies it to the
     * context's resources, so strings loaded from now on come in that language. Returns a context
     * configured for the locale.
     */
    @SuppressWarnings("deprecation")
    public static Context setLocale(Context context, String languageCode) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context.createConfigurationContext(configuration);
    }
}
