/*
 * Stores the chosen language code under one key in MilnGMMEsNSharePrfs and builds a context whose
 * resources use that language. onAttach reads the stored code, or the given default, and passes it
 * to setLocale. setLocale saves the code again, sets the process default locale and returns a new
 * configuration context, which the caller must use in place of the old one.
 */
package com.rendaza.milangames.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Keeps the chosen language in preferences and applies it to a context.
 */
public class LocaleHelper {
    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    /**
     * Applies the stored language, or defaultLanguage when none is stored.
     */
    public static Context onAttach(Context context, String defaultLanguage) {
        return setLocale(context, getPersistedData(context, defaultLanguage));
    }

    public static String getLanguage(Context context) {
        // With nothing stored, this returns the language of the current default locale, which
        // setLocale may already have changed, and does not save it.
        return getPersistedData(context, Locale.getDefault().getLanguage());
    }

    public static Context setLocale(Context context, String language) {
        persist(context, language);
        Locale locale = new Locale(language);
        // This also changes the process-wide default, so locale-dependent formatting elsewhere
        // follows the chosen language.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    private static String getPersistedData(Context context, String defaultLanguage) {
        SharedPreferences preferences = context.getSharedPreferences("MilnGMMEsNSharePrfs", Context.MODE_PRIVATE);
        return preferences.getString(SELECTED_LANGUAGE, defaultLanguage);
    }

    private static void persist(Context context, String language) {
        SharedPreferences preferences = context.getSharedPreferences("MilnGMMEsNSharePrfs", Context.MODE_PRIVATE);
        preferences.edit().putString(SELECTED_LANGUAGE, language).apply();
    }
}
