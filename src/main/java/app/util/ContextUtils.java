/*
 * Returns a base context whose configuration carries the language saved in the private
 * "lang_prefs" preferences, so resources load in that language. The saved code is read fresh on
 * each wrap call.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/** Gives a screen's base context the language chosen on the language screen. */
public final class ContextUtils {
    private ContextUtils() {
    }

    /** The language code saved in "lang_prefs" (e.g. "hi"), or null while none was chosen. */
    public static String savedLanguage(Context context) {
        return context.getSharedPreferences("lang_prefs", Context.MODE_PRIVATE).getString("language", null);
    }

    /** The base context with the saved language as its locale; unchanged when none is saved. */
    public static Context wrap(Context base) {
        String language = savedLanguage(base);
        if (language == null || language.isEmpty()) {
            return base;
        }
        Locale locale = new Locale(language);
        // The base configuration is copied first, so the base context itself never changes;
        // createConfigurationContext builds a separate context from the copy.
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }
}
