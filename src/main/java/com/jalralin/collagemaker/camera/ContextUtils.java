package com.jalralin.collagemaker.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.jalralin.collagemaker.appdata.AppPreferences;

import java.util.Locale;

/**
 * The language the user chose in the settings (stored by its own name, e.g. "Dansk"), applied to
 * the screens' contexts, and the bookkeeping of each app start.
 */
public final class ContextUtils {
    private ContextUtils() {
    }

    /** A context whose resources use the chosen language; the system's when none was chosen. */
    public static Context wrap(Context context) {
        Locale locale = findLocale(AppPreferences.getLanguage(context));
        if (locale == null) {
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    /** The chosen language's name, or the system language named in itself. */
    public static String getLanguageName(Context context) {
        String language = AppPreferences.getLanguage(context);
        if (!TextUtils.isEmpty(language)) {
            return language;
        }
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getDisplayLanguage(locale);
    }

    /** Records the first start time and counts the starts. */
    public static void onAppLaunch(Context context) {
        SharedPreferences.Editor editor = AppPreferences.getPreferences(context).edit().putInt("OpenTime", AppPreferences.getOpenTime(context) + 1);
        if (AppPreferences.getFirstEnterTime(context) == 0) {
            editor.putLong("FirstEnterTime", System.currentTimeMillis());
        }
        editor.apply();
    }

    /** The locale whose language is called name in itself ("Bahasa Indonesia" and the like too). */
    private static Locale findLocale(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (Locale locale : Locale.getAvailableLocales()) {
            String own = locale.getDisplayLanguage(locale);
            if (!TextUtils.isEmpty(own) && (name.equalsIgnoreCase(own) || name.toLowerCase(locale).endsWith(own.toLowerCase(locale)))) {
                return new Locale(locale.getLanguage());
            }
        }
        return null;
    }
}
