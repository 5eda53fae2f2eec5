package com.free.privacy.smart.clean.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Values the cleaner writes, in the app's default SharedPreferences, where the app lock reads
 * them.
 */
public class CleanPrefs {
    private static final CleanPrefs INSTANCE = new CleanPrefs();
    private SharedPreferences prefs;

    public static CleanPrefs getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
