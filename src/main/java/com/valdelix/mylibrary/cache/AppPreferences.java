/*
 * Reads and writes boolean flags in one named preferences file obtained through
 * SharedPreferenceUtils; every call looks the file up again, and writes go through apply, so they
 * return before reaching disk.
 */
package com.valdelix.mylibrary.cache;

import android.content.SharedPreferences;

import com.valdelix.mylibrary.utils.SharedPreferenceUtils;

/**
 * App-wide flags kept in one private preferences file.
 */
public class AppPreferences {

    /**
     * Every flag of this class is stored under this file name, so changing it leaves earlier
     * values unread.
     */
    private static final String PREFERENCE_NAME = "app_preferences";

    private static SharedPreferences getPreferences() {
        return SharedPreferenceUtils.getPreferences(PREFERENCE_NAME);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }
}
