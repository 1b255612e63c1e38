package com.example.cutestickynoteswidgetmba.helpers;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the language saved under "Language" in the "Locale" preferences to an activity's base
 * context.
 */
public class LocaleHelper {

    /**
     * Returns a context whose resources use the given language code, for example "de".
     */
    public static Context wrap(Context context, String language) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }
}
