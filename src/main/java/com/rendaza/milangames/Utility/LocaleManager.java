/*
 * Returns the first locale in the given resources' current configuration, which is the one Android
 * ranks highest.
 */
package com.rendaza.milangames.Utility;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleManager {

    public static Locale getLocale(Resources res) {
        Configuration config = res.getConfiguration();
        return config.getLocales().get(0);
    }
}
