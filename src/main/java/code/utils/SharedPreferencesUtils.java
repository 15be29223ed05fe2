/*
 * Saves single values to the app's "VWMS" preferences with apply. apply updates memory at once and
 * writes to disk in the background.
 */
package code.utils;

import android.content.Context;

/**
 * Writes the app's "VWMS" preferences.
 */
public class SharedPreferencesUtils {

    public static void putBooleanPreferences(Context context, String key, boolean value) {
        context.getSharedPreferences("VWMS", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static void putStringPreferences(Context context, String key, String value) {
        context.getSharedPreferences("VWMS", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
