package com.DortaVel.AndroidNative;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * String values kept in the app's default shared preferences.
 */
public class SharedPreferencesUtils {

    public static void savePreference(Context context, String key, String value) {
        // apply() writes to disk in the background, but a load in the same process already sees
        // the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Returns null when nothing is saved under the key.
     */
    public static String loadStringPreference(Context context, String key) {
        // Callers must check for null; an empty string is a saved value, not a missing one.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void removePreference(Context context, String key) {
        // Removing a key that is not there changes nothing; later loads give null.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
    }
}
